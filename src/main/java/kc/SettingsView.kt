/*
 * The screen SettingsPresenter drives: spinners filled from the loaded lists, a warning for each
 * missing choice, and the main screen after a save.
 */
package kc

import hu.syvedex.syvedex_lib.network.model.SettingsResponse

interface SettingsView {
    fun populateSpinners(
        qualificationList: List<SettingsResponse.Data.Qualification>,
        settlementList: List<SettingsResponse.Data.Settlement>,
        countyList: List<SettingsResponse.Data.County>,
        genderList: List<SettingsResponse.Data.Gender>
    )

    fun hideProgress()

    /**
     * Null when the error body's data is not an Int or the request got no answer.
     */
    fun showError(errorCode: Int?)

    fun showGenderWarning()

    fun showAgeWarning()

    fun showQualificationWarning()

    fun showSettlementWarning()

    fun showCountyWarning()

    fun openMainScreen()
}

package kc

import a2.AppInitializer
import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.SettingsResponse
import hu.syvedex.syvedex_lib.network.model.User
import vb.AppComponent

/**
 * Holds the profile choices as the spinners' display texts and turns them into the backend's
 * values on save.
 */
class SettingsPresenter {

    private var view: SettingsView? = null

    /** In edit-profile mode gender and birth year are hidden, so they are not required. */
    private var editProfile = false

    // Display name to backend value, per list.
    private var genders = emptyMap<String, String>()
    private var qualifications = emptyMap<String, String>()
    private var settlements = emptyMap<String, String>()
    private var counties = emptyMap<String, String>()

    private var gender: String? = null
    private var birthYear: String? = null
    private var qualification: String? = null
    private var settlement: String? = null
    private var county: String? = null

    fun attach(view: SettingsView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    fun getGender() = gender
    fun setGender(gender: String?) { this.gender = gender }
    fun getBirthYear() = birthYear
    fun setBirthYear(birthYear: String?) { this.birthYear = birthYear }
    fun getQualification() = qualification
    fun setQualification(qualification: String?) { this.qualification = qualification }
    fun getSettlement() = settlement
    fun setSettlement(settlement: String?) { this.settlement = settlement }
    fun getCounty() = county

    /** Takes a county's display text, or a backend value such as "budapest". */
    fun setCounty(county: String?) { this.county = county }

    fun loadSettings() {
        AppComponent.client.enqueue(AppComponent.api.settings(), object : ApiCallback<SettingsResponse> {
            override fun onSuccess(result: SettingsResponse) {
                val data = result.data ?: SettingsResponse.Data()
                genders = data.genders.associate { it.displayName to it.value }
                qualifications = data.qualifications.associate { it.displayName to it.value }
                settlements = data.settlements.associate { it.displayName to it.value }
                counties = data.counties.associate { it.displayName to it.value }
                view?.populateSpinners(data.qualifications, data.settlements, data.counties, data.genders)
                view?.hideProgress()
            }

            override fun onError(errorResponse: ErrorResponse) {
                view?.hideProgress()
                view?.showError(errorResponse.data as? Int)
            }

            override fun onFailure(t: Throwable?) {
                view?.hideProgress()
                view?.showError(null)
            }
        })
    }

    /**
     * Edit-profile mode: fills the choices from the stored profile, as display texts of the loaded
     * lists.
     */
    fun loadProfile() {
        editProfile = true
        val user = AppInitializer.preferences.user() ?: return
        gender = displayName(genders, user.gender)
        birthYear = user.birthYear
        qualification = displayName(qualifications, user.educationLevel)
        settlement = displayName(settlements, user.settlementType)
        county = displayName(counties, user.county)
    }

    /** Shows the first missing choice's warning, or saves the profile and opens the main screen. */
    fun saveSettings() {
        val view = view ?: return
        when {
            !editProfile && gender == null -> view.showGenderWarning()
            !editProfile && birthYear == null -> view.showAgeWarning()
            qualification == null -> view.showQualificationWarning()
            settlement == null -> view.showSettlementWarning()
            county == null -> view.showCountyWarning()
            else -> updateUser()
        }
    }

    private fun updateUser() {
        val body = mapOf(
            "gender" to value(genders, gender),
            "birthYear" to birthYear,
            "educationLevel" to value(qualifications, qualification),
            "settlementType" to value(settlements, settlement),
            "county" to value(counties, county)
        )
        AppComponent.client.enqueue(AppComponent.api.updateUser(body), object : ApiCallback<User> {
            override fun onSuccess(result: User) {
                AppInitializer.preferences.saveUser(result)
                view?.openMainScreen()
            }

            override fun onError(errorResponse: ErrorResponse) {
                view?.showError(errorResponse.data as? Int)
            }

            override fun onFailure(t: Throwable?) {
                view?.showError(null)
            }
        })
    }

    /** A text that is no display name is taken as a backend value already. */
    private fun value(options: Map<String, String>, text: String?) = text?.let { options[it] ?: it }

    private fun displayName(options: Map<String, String>, value: String?) =
        options.entries.find { it.value == value }?.key
}

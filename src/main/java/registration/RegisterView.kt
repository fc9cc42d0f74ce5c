package registration

import mvp.CredentialsView

interface RegisterView : CredentialsView {
    fun showPasswordMismatchError()

    fun showProgress()

    fun hideProgress()

    /** The account exists; confirming moves on through presenter.onRegistrationConfirmed. */
    fun showRegistrationSuccess()

    fun showEmailValidationDialog(email: String)

    /** Fetches the push device token and hands it to presenter.setDeviceToken. */
    fun fetchDeviceToken()

    /** Opens the profile settings, which pass the deep link ("" when none) on to main. */
    fun openSettingsPopup(deeplink: String)
}

package presentation

import presentation.SplashPresenter.Companion.ForwardDestination

interface SplashView {
    /** The presenter waits for the backend before it routes the user on. */
    fun onIdle()

    /** The presenter has decided where the user goes. */
    fun onDone()

    /** Resumes the stored Facebook session through presenter.resume. */
    fun resumeSession()

    /** Signs in silently with the Google account through presenter.signIn. */
    fun checkGoogleAccount()

    fun showEmailValidation(email: String)

    /** Fetches the push device token and hands it to presenter.forward with the destination. */
    fun fetchDeviceToken(forwardDestination: ForwardDestination)

    fun navigateToLaunch()

    fun navigateToMain()

    fun navigateToSettings()
}

package mvp

import hu.syvedex.syvedex_lib.network.model.ErrorResponse

interface LoginView : CredentialsView {
    fun showProgress()

    fun hideProgress()

    fun showServerError(errorResponse: ErrorResponse)

    /** The request got no usable answer (a NetworkException when the server was not reached). */
    fun handleError(error: Throwable)

    /** The address is not validated yet: asks the user to confirm it (or to register). */
    fun sendPasswordReset(email: String)

    /** Fetches the push device token and hands it to presenter.sendDeviceToken. */
    fun fetchDeviceToken()

    fun navigateToMain()

    fun showPasswordResetSuccess()

    fun showPasswordResetError()
}

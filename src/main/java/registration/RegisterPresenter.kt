package registration

import a2.AppInitializer
import a2.Preferences
import mvp.validateCredentials
import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.LoginResponse
import hu.syvedex.syvedex_lib.network.model.User
import presentation.SplashPresenter
import vb.AppComponent

/**
 * Registration: validates and registers the account, waits for the email validation, then signs
 * in, sends the device token and opens the profile settings with the kept deep link.
 */
class RegisterPresenter {
    private var view: RegisterView? = null
    private var email = ""
    private var password = ""
    private var passwordConfirmation = ""

    fun attachView(view: RegisterView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun onEmailChanged(email: String) {
        this.email = email
    }

    fun onPasswordChanged(password: String) {
        this.password = password
    }

    fun onPasswordConfirmationChanged(passwordConfirmation: String) {
        this.passwordConfirmation = passwordConfirmation
    }

    /** A refused registration (e.g. a taken address) only hides the progress: the view has no place for it. */
    fun onRegisterClicked() {
        view?.clearErrors()
        if (!validate()) return

        view?.showProgress()
        val body = mapOf("email" to email, "password" to password)
        AppComponent.client.enqueue(AppComponent.api.register(body), object : ApiCallback<User> {
            override fun onSuccess(result: User) {
                view?.hideProgress()
                view?.showRegistrationSuccess()
            }
            override fun onError(errorResponse: ErrorResponse) {
                view?.hideProgress()
            }
            override fun onFailure(t: Throwable?) {
                view?.hideProgress()
            }
        }, authenticated = false)
    }

    fun onRegistrationConfirmed() {
        view?.showEmailValidationDialog(email)
    }

    /** Signs in; while the address is still not validated the dialog comes back. */
    fun onEmailValidated() {
        view?.showProgress()
        val body = mapOf("email" to email, "password" to password, "deviceId" to AppInitializer.preferences.deviceId())
        AppComponent.client.enqueue(AppComponent.api.login(body), object : ApiCallback<LoginResponse> {
            override fun onSuccess(result: LoginResponse) {
                if (result.user.isValid != true) {
                    view?.hideProgress()
                    view?.showEmailValidationDialog(email)
                    return
                }
                AppInitializer.preferences.saveSession(result.token, Preferences.LOGIN_EMAIL, result.user)
                view?.fetchDeviceToken()
            }
            override fun onError(errorResponse: ErrorResponse) {
                view?.hideProgress()
            }
            override fun onFailure(t: Throwable?) {
                view?.hideProgress()
            }
        }, authenticated = false)
    }

    /** Sends the device token, if any, then opens the profile settings whatever the backend answers. */
    fun setDeviceToken(token: String?) {
        val openSettings: () -> Unit = {
            view?.openSettingsPopup(SplashPresenter.deepLink ?: "")
            SplashPresenter.deepLink = null
        }
        AppComponent.sendDeviceToken(token, openSettings)
    }

    /** Shows an error under each field that is missing, malformed or not matching. */
    private fun validate(): Boolean {
        val view = view ?: return false
        val valid = view.validateCredentials(email, password)
        if (password.isBlank() || passwordConfirmation == password) return valid
        view.showPasswordMismatchError()
        return false
    }
}

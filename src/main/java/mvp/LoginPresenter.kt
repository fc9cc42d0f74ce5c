package mvp

import a2.AppInitializer
import a2.Preferences
import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.LoginResponse
import network.NetworkException
import vb.AppComponent

/**
 * Email login: validates the credentials pushed by the view, signs in, stores the session and
 * sends the device token before the main screen opens; also asks for password resets.
 */
class LoginPresenter {
    private var view: LoginView? = null
    private var email = ""
    private var password = ""

    fun attachView(view: LoginView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun updateEmail(email: String) {
        this.email = email
    }

    fun updatePassword(password: String) {
        this.password = password
    }

    /** The email of the last sign-in attempt, else the one of the stored session. */
    fun getSavedEmail(): String = email.ifEmpty { AppInitializer.preferences.email() ?: "" }

    /** Signs in with the held email and password; an address not validated yet stores no session. */
    fun login(deviceId: String) {
        view?.clearErrors()
        if (view?.validateCredentials(email, password) != true) return

        view?.showProgress()
        val body = mapOf("email" to email, "password" to password, "deviceId" to deviceId)
        AppComponent.client.enqueue(AppComponent.api.login(body), object : ApiCallback<LoginResponse> {
            override fun onSuccess(result: LoginResponse) {
                view?.hideProgress()
                if (result.user.isValid != true) {
                    view?.sendPasswordReset(email)
                    return
                }
                AppInitializer.preferences.saveSession(result.token, Preferences.LOGIN_EMAIL, result.user)
                view?.fetchDeviceToken()
            }

            override fun onError(errorResponse: ErrorResponse) {
                view?.hideProgress()
                view?.showServerError(errorResponse)
            }

            override fun onFailure(t: Throwable?) {
                view?.hideProgress()
                view?.handleError(t ?: NetworkException(null))
            }
        }, authenticated = false)
    }

    /** Sends the device token, if any, then opens main whatever the backend answers. */
    fun sendDeviceToken(token: String?) {
        AppComponent.sendDeviceToken(token) { view?.navigateToMain() }
    }

    fun resetPassword(email: String) {
        AppComponent.client.enqueue(AppComponent.api.resetPassword(mapOf("email" to email)), object : ApiCallback<Void?> {
            override fun onSuccess(result: Void?) {
                view?.showPasswordResetSuccess()
            }
            override fun onError(errorResponse: ErrorResponse) {
                view?.showPasswordResetError()
            }
            override fun onFailure(t: Throwable?) {
                view?.showPasswordResetError()
            }
        }, authenticated = false)
    }
}

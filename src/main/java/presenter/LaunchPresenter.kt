package presenter

import a2.Preferences
import android.app.Application
import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.LoginResponse
import retrofit2.Call
import vb.AppComponent

/**
 * Signs in at the backend with a Facebook or Google token, stores the session and sends the
 * device token before the main screen opens.
 */
class LaunchPresenter(application: Application) {
    private val preferences = Preferences(application)
    private var view: LaunchView? = null

    fun attachView(view: LaunchView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun clearSession() {
        preferences.clearSession()
    }

    fun onFacebookLogin(token: String) {
        signIn(AppComponent.api.facebookLogin(mapOf("token" to token)), Preferences.LOGIN_FACEBOOK)
    }

    /** A missing id token is a failed sign-in. */
    fun onGoogleSignIn(idToken: String?) {
        if (idToken == null) {
            view?.hideLoading()
            return
        }
        signIn(AppComponent.api.googleLogin(mapOf("token" to idToken)), Preferences.LOGIN_GOOGLE)
    }

    /** Sends the device token, if any, then opens main whatever the backend answers. */
    fun sendDeviceToken(token: String?) {
        AppComponent.sendDeviceToken(token) { view?.navigateToMain() }
    }

    private fun signIn(call: Call<LoginResponse>, loginType: Int) {
        view?.showLoading()
        AppComponent.client.enqueue(call, object : ApiCallback<LoginResponse> {
            override fun onSuccess(result: LoginResponse) {
                preferences.saveSession(result.token, loginType, result.user)
                view?.fetchDeviceToken()
            }
            override fun onError(errorResponse: ErrorResponse) {
                view?.hideLoading()
            }
            override fun onFailure(t: Throwable?) {
                view?.hideLoading()
            }
        }, authenticated = false)
    }
}

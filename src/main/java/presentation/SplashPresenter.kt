package presentation

import a2.AppInitializer
import a2.Preferences
import android.location.Location
import callback.ApiCallback
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.LocationResponse
import hu.syvedex.syvedex_lib.network.model.LoginResponse
import hu.syvedex.syvedex_lib.network.model.User
import retrofit2.Call
import vb.AppComponent

/**
 * Routes a start by the stored session: to the launch screen, the email validation, or, once the
 * session is confirmed at the backend, to main or to the profile settings.
 */
class SplashPresenter {
    private var view: SplashView? = null

    fun attach(view: SplashView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    /** Keeps the link (e.g. "invite/ABC") for the registration that may follow. */
    fun handleDeepLink(param: String) {
        deepLink = param
    }

    /** Sends a known location to the backend without waiting for it, then routes by the session. */
    fun onLocation(location: Location?) {
        if (location != null) {
            val body = mapOf("latitude" to location.latitude, "longitude" to location.longitude)
            AppComponent.client.enqueue(AppComponent.api.sendLocation(body), object : ApiCallback<LocationResponse> {
                override fun onSuccess(result: LocationResponse) {}
                override fun onError(errorResponse: ErrorResponse) {}
                override fun onFailure(t: Throwable?) {}
            }, authenticated = false)
        }

        val preferences = AppInitializer.preferences
        if (preferences.token() == null) {
            view?.navigateToLaunch()
            return
        }
        when (preferences.loginType()) {
            Preferences.LOGIN_FACEBOOK -> view?.resumeSession()
            Preferences.LOGIN_GOOGLE -> view?.checkGoogleAccount()
            else -> {
                view?.onIdle()
                AppComponent.client.enqueue(AppComponent.api.user(), orLaunch { user ->
                    preferences.saveUser(user)
                    if (user.isValid == true) goOn(user) else view?.showEmailValidation(user.email)
                })
            }
        }
    }

    /** Signs in at the backend with the kept Facebook access token. */
    fun resume(token: String) {
        signIn(AppComponent.api.facebookLogin(mapOf("token" to token)), Preferences.LOGIN_FACEBOOK)
    }

    /** Signs in at the backend with the Google id token of the silent sign-in. */
    fun signIn(idToken: String) {
        signIn(AppComponent.api.googleLogin(mapOf("token" to idToken)), Preferences.LOGIN_GOOGLE)
    }

    /** Sends the device token, if any, then navigates whatever the backend answers. */
    fun forward(token: String?, destination: ForwardDestination) {
        val navigate: () -> Unit = {
            view?.onDone()
            when (destination) {
                ForwardDestination.MAIN -> view?.navigateToMain()
                ForwardDestination.SETTINGS -> view?.navigateToSettings()
            }
        }
        AppComponent.sendDeviceToken(token, navigate)
    }

    private fun signIn(call: Call<LoginResponse>, loginType: Int) {
        view?.onIdle()
        AppComponent.client.enqueue(call, orLaunch { response ->
            AppInitializer.preferences.saveSession(response.token, loginType, response.user)
            goOn(response.user)
        }, authenticated = false)
    }

    /** The profile settings come first while the profile lacks any of its data. */
    private fun goOn(user: User) {
        val profile = listOf(user.gender, user.birthYear, user.educationLevel, user.settlementType, user.county)
        val destination = if (profile.any { it == null }) ForwardDestination.SETTINGS else ForwardDestination.MAIN
        view?.fetchDeviceToken(destination)
    }

    /** A callback that hands a result on, and sends the user to the launch screen on any failure. */
    private fun <T> orLaunch(onResult: (T) -> Unit) = object : ApiCallback<T> {
        override fun onSuccess(result: T) = onResult(result)
        override fun onError(errorResponse: ErrorResponse) {
            view?.navigateToLaunch()
        }
        override fun onFailure(t: Throwable?) {
            view?.navigateToLaunch()
        }
    }

    companion object {
        enum class ForwardDestination { MAIN, SETTINGS }

        /**
         * The last deep link the splash received, kept app-wide until registration passes it on to
         * the profile settings (and from there to main).
         */
        var deepLink: String? = null
    }
}

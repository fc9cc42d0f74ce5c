package vb

import a2.AppInitializer
import android.app.Application
import callback.ApiCallback
import cc.GiftListPresenter
import ec.HistoryDetailsPresenter
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.ApiClient
import hu.syvedex.syvedex_lib.network.SyvedexApi
import kc.SettingsPresenter
import mvp.LoginPresenter
import presentation.MainPresenter
import presentation.SplashPresenter
import tb.SessionListener
import zb.CouponListPresenter

/**
 * Holds the backend client and creates the screens' presenters.
 */
object AppComponent {
    /** Overrides the backend's base URL, so that a run can point the app at another server. */
    const val BASE_URL_PROPERTY = "syvedex.api.url"

    lateinit var client: ApiClient
        private set

    val api: SyvedexApi
        get() = client.api

    fun initialize(application: Application, baseUrl: String, sessionListener: SessionListener) {
        val url = System.getProperty(BASE_URL_PROPERTY) ?: baseUrl
        client = ApiClient(application, url, sessionListener, AppInitializer.preferences)
    }

    fun component(): AppComponent = this

    fun couponListPresenter() = CouponListPresenter()

    fun giftListPresenter() = GiftListPresenter()

    fun historyDetailsPresenter() = HistoryDetailsPresenter()

    fun loginPresenter() = LoginPresenter()

    fun settingsPresenter() = SettingsPresenter()

    fun splashPresenter() = SplashPresenter()

    fun mainPresenter() = MainPresenter()

    /** The signed-in user's invite code: their id. */
    fun getInviteCode(): String = AppInitializer.preferences.user()?.id ?: ""

    /** Sends the push device token, if any, to the backend, then runs [then] whatever it answers. */
    fun sendDeviceToken(token: String?, then: () -> Unit) {
        if (token == null) return then()
        client.enqueue(api.sendDeviceToken(mapOf("token" to token)), object : ApiCallback<Void?> {
            override fun onSuccess(result: Void?) = then()
            override fun onError(errorResponse: ErrorResponse) = then()
            override fun onFailure(t: Throwable?) = then()
        })
    }

    fun confirmPush(title: String, surveyId: Int, callback: ApiCallback<Void?>) {
        client.enqueue(api.confirmPush(mapOf("title" to title, "surveyId" to surveyId)), callback)
    }
}

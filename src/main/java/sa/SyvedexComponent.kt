/*
 * A Dagger component built from the three modules in sa; each inject overload fills the @Inject
 * members of one service or activity type. Because the component is @Singleton, everything
 * injected through one component instance shares the same LocationProvider and EventBus, and the
 * Context and Application are the ones the modules were built with.
 */
package sa

import hu.syvedex.syvedex_app.notification.MessageServiceFCM
import hu.syvedex.syvedex_app.notification.MyFirebaseInstanceIDService
import hu.syvedex.syvedex_app.view.coupon.CouponListActivity
import hu.syvedex.syvedex_app.view.gift.list.GiftListActivity
import hu.syvedex.syvedex_app.view.history_details.HistoryDetailsActivity
import hu.syvedex.syvedex_app.view.invite_friend.InviteFriendActivity
import hu.syvedex.syvedex_app.view.launch.LaunchActivity
import hu.syvedex.syvedex_app.view.login.LoginActivity
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_app.view.settings_popup.SettingsPopupActivity
import hu.syvedex.syvedex_app.view.splash.SplashActivity
import dagger.Component
import javax.inject.Singleton

/** Injects the shared services (location, event bus) into the classes that ask for them. */
@Singleton
@Component(modules = [ContextModule::class, AppModule::class, DataModule::class])
interface SyvedexComponent {
    /**
     * Dagger picks the overload by the argument's declared type, so a subclass of a listed class
     * gets only the members of that listed type unless it has its own overload.
     */
    fun inject(service: MessageServiceFCM)
    fun inject(service: MyFirebaseInstanceIDService)
    fun inject(activity: CouponListActivity)
    fun inject(activity: GiftListActivity)
    fun inject(activity: HistoryDetailsActivity)
    fun inject(activity: InviteFriendActivity)
    fun inject(activity: LaunchActivity)
    fun inject(activity: LoginActivity)
    fun inject(activity: MainActivity)
    fun inject(activity: SettingsPopupActivity)
    fun inject(activity: SplashActivity)
}

/*
 * Runs the splash screen's startup. After injection it attaches a SplashPresenter, gives it a
 * location (cached, freshly requested or null), and hands over any deep link found in the launch
 * intent, a deferred app link or a dynamic link. The SplashView overrides are what the presenter
 * can call back into: resume a Facebook session, try a silent Google sign-in, fetch a messaging
 * token, show the email-validation dialog or navigate. Each navigation starts the next activity
 * and finishes this one. The presenter is attached in onCreate and detached in onDestroy.
 */
package hu.syvedex.syvedex_app.view.splash

import android.content.Intent
import android.location.Location
import android.os.Bundle
import base.BaseActivity
import com.facebook.AccessToken
import com.facebook.applinks.AppLinkData
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.messaging.FirebaseMessaging
import databinding.SplashBinding
import vb.AppComponent
import dialogs.EmailValidationDialog
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.launch.LaunchActivity
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_app.view.register.RegisterActivity
import hu.syvedex.syvedex_app.view.settings_popup.SettingsPopupActivity
import location.LocationProvider
import presentation.SplashPresenter
import presentation.SplashPresenter.Companion.ForwardDestination
import presentation.SplashView

class SplashActivity : BaseActivity(), SplashView {
    /**
     * Taken from the component when the activity is constructed, so it exists before onCreate
     * runs.
     */
    private var presenter: SplashPresenter = AppComponent.component().splashPresenter()
    private lateinit var binding: SplashBinding
    /**
     * Rebuilt by initGoogleSignIn on each checkGoogleAccount call.
     */
    private var googleSignInClient: GoogleSignInClient? = null


    /**
     * The 'core'
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Injection must come before the locationProvider reads below.
        SyvedexApplication.syvedexComponent.inject(this)
        // Attaching first means the presenter has its view before any location or deep-link
        // callback reaches it.
        presenter.attach(this)

        // A cached fix skips a new request. Otherwise the presenter waits for the callback, and a
        // failure still reaches onLocation, with null.
        if (locationProvider.lastLocation == null) {
            locationProvider.requestLocation(this, object : LocationProvider.LocationCallback() {

                override fun onSuccess(location: Location?) {
                    presenter.onLocation(location)
                }

                override fun onFailure() {
                    presenter.onLocation(null)
                }

            })
        } else {
            presenter.onLocation(locationProvider.lastLocation)
        }

        // Runs right after the location step is started, so a link can reach the presenter before
        // the location does.
        handleIncomingLink()
    }

    /**
     * Uses the Facebook access token. If it is absent or expired, the app goes to the launch
     * screen. Otherwise its token string is passed on to the presenter.
     */
    override fun resumeSession() {
        val session = AccessToken.getCurrentAccessToken()

        if (session == null || session.isExpired) {
            navigateToLaunch()
        } else {
            presenter.resume(session.token)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy so the presenter no longer holds this finished activity.
        presenter.detach()
    }


    override fun onIdle() {

    }

    override fun onDone() {

    }

    /**
     * Navigate
     */
    override fun navigateToLaunch() {
        startActivity(Intent(this, LaunchActivity::class.java))
        // Finishing removes the splash from the back stack, so Back does not return here.
        finish()
    }

    override fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun navigateToRegister() {
        val intent = Intent(this, RegisterActivity::class.java)
        val bundle = Bundle()
        // Tells RegisterActivity it was opened from the launch flow.
        bundle.putString("register_nav_from", "launch")
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    override fun navigateToSettings() {
        startActivity(Intent(this, SettingsPopupActivity::class.java))
        finish()
    }

    /**
     * Gives the dialog listener below access to the presenter.
     */
    fun getPresenter(): SplashPresenter {
        return presenter
    }

    /**
     * Display
     */
    override fun showEmailValidation(email: String) {
        val dialog: EmailValidationDialog = EmailValidationDialog.newInstance(email, object : EmailValidationDialog.EmailValidationListener {
            override fun onRegisterSelected() {
                navigateToRegister()
            }

            override fun onEmailValidated() {
                // Sends the cached location, which may be null, back through onLocation so the
                // presenter continues its flow.
                getPresenter().onLocation(locationProvider.lastLocation)
            }
        })
        dialog.show(supportFragmentManager, "email_validation")
    }

    /**
     * The messaging token arrives asynchronously. The presenter's forward is called once, from the
     * completion listener, with the token or null.
     */
    override fun fetchDeviceToken(forwardDestination: ForwardDestination) {
        // A failed fetch forwards without a token.
        FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val token: String = task.result
                        presenter.forward(token, forwardDestination)
                    } else {
                        presenter.forward(null, forwardDestination)
                    }
                }
    }

    /**
     * Google sign in
     */
    override fun checkGoogleAccount() {
        // Requests an ID token for the backend client ID and the email, so the account yields the
        // idToken used below.
        initGoogleSignIn()
        val task = googleSignInClient?.silentSignIn()
        if (task != null) {
            // A silent sign-in can already be complete, for example from a cached account, and is
            // then used at once. Any missing idToken leads to the launch screen.
            if (task.isSuccessful) {
                val idToken: String? = task.result.idToken
                if (idToken != null) {
                    presenter.signIn(idToken)
                } else {
                    navigateToLaunch()
                }
            } else {
                // Covers both a pending task and one that already failed. A failed task's listener
                // runs right away, and handleSignInResult then navigates to launch.
                task.addOnCompleteListener { task -> handleSignInResult(this, task) }
            }
        } else {
            navigateToLaunch()
        }
    }

    fun initGoogleSignIn() {
        googleSignInClient = GoogleSignIn.getClient(
                this,
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.google_backend_client_id))
                        .requestEmail()
                        .build()
        )
    }

    /**
     * Deep link handling
     */
    private fun handleIncomingLink() {
        val data = intent.data
        if (data != null) {
            if (data.toString().startsWith("sampleapp://")) {
                if (data.toString().contains("?")) {
                    val index = data.toString().indexOf("?")
                    val queryParam = data.toString().substring(12, index)
                    presenter.handleDeepLink(queryParam)
                } else {
                    val queryParam = data.toString().substring(12, data.toString().length)
                    presenter.handleDeepLink(queryParam)
                }
            }

            if (data.toString().startsWith("https://lnk.app.example/")) {
                val queryParam = data.toString().substring(24, data.toString().length)
                presenter.handleDeepLink(queryParam)
            }
        }

        // The deferred app-link lookup runs on every launch. The dynamic-link lookup below runs
        // only when the intent carries data.
        AppLinkData.fetchDeferredAppLinkData(this) { data -> handleAppLinkData(this, data) }
        if (intent.data != null) {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnSuccessListener { data -> handlePendingDynamicLink(this, data) }
                    .addOnFailureListener { e -> reportDynamicLinkError(e) }
                    .addOnCompleteListener { task -> ignoreTask(task) }
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the app as backgrounded whenever this screen stops being in the foreground;
        // onResume reverses it.
        SyvedexApplication.markBackground()
    }

    override fun onResume() {
        super.onResume()
        SyvedexApplication.markForeground()
    }

    companion object {
        private fun reportDynamicLinkError(e: Exception) {
            // Dynamic-link failures are only recorded in Crashlytics, and startup goes on without
            // the link.
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        /**
         * Every outcome ends in signIn with the ID token or in navigateToLaunch. getResult throws
         * ApiException for a failed task, and that is caught as a launch fallback.
         */
        private fun handleSignInResult(activity: SplashActivity, completedTask: Task<GoogleSignInAccount>) {
            try {
                if (completedTask.isComplete && completedTask.isSuccessful) {
                    val account = completedTask.getResult(ApiException::class.java)
                    val idToken = account.idToken
                    if (idToken != null) {
                        activity.presenter.signIn(idToken)
                    } else {
                        activity.navigateToLaunch()
                    }
                } else {
                    activity.navigateToLaunch()
                }
            } catch (e: ApiException) {
                activity.navigateToLaunch()
            }
        }

        private fun handleAppLinkData(activity: SplashActivity, data: AppLinkData?) {
            if (data != null && data.targetUri != null) {
                if (data.targetUri.toString().startsWith("sampleapp://")) {
                    if (data.targetUri.toString().contains("?")) {
                        val index = data.targetUri.toString().indexOf("?")
                        val queryParam = data.targetUri.toString().substring(12, index)
                        activity.presenter.handleDeepLink(queryParam)
                    } else {
                        val queryParam = data.targetUri.toString().substring(12, data.targetUri.toString().length)
                        activity.presenter.handleDeepLink(queryParam)
                    }
                }
            }
        }

        private fun handlePendingDynamicLink(activity: SplashActivity, data: PendingDynamicLinkData?) {
            // With no data or no link, the callback does nothing.
            val deepLink = data?.link ?: return
            val queryParam = deepLink.toString().substring(24, deepLink.toString().length)
            activity.presenter.handleDeepLink(queryParam)
        }

        /**
         * Support
         */
        private fun ignoreTask(task: Task<PendingDynamicLinkData>) {}

    }
}

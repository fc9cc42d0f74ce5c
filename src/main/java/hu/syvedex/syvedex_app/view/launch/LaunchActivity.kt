/*
 * Runs the entry screen, where the user chooses to sign in, register, or log in through Facebook
 * or Google. Social login tokens and the device push token are handed to a LaunchPresenter. The
 * presenter is created and attached in onCreate and detached in onDestroy, and later calls to it
 * go through a null-safe reference. A Google sign-in result comes back through onActivityResult
 * under request code 1; every other result is passed to the Facebook CallbackManager, which
 * invokes the callback registered in onCreate. Each navigation to login, register or main finishes
 * this activity.
 */
package hu.syvedex.syvedex_app.view.launch

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.login.LoginActivity
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_app.view.register.RegisterActivity
import presenter.LaunchPresenter
import presenter.LaunchView
import base.BaseActivity
import databinding.ActivityLaunchBinding
import common.LinkOpener

class LaunchActivity : BaseActivity(), LaunchView, View.OnClickListener {
    private lateinit var binding: ActivityLaunchBinding
    /**
     * Null until onCreate builds it; calls made through ?. are skipped while it is null.
     */
    private var presenter: LaunchPresenter? = null
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Created together with the object, so it exists before registerFacebookCallback uses it and
     * before any activity result is routed to it.
     */
    private var callbackManager: CallbackManager = CallbackManager.Factory.create()

    init {
        // Runs at construction, before onCreate, so this injection does not depend on any view
        // setup.
        SyvedexApplication.syvedexComponent.inject(this)
    }

    private fun handleClearSessionExtra() {
        val launchIntent = this.intent
        // The session is cleared only when the extra is present and true; a missing or false extra
        // leaves it untouched.
        if (launchIntent.hasExtra("key_clear_session")
            && launchIntent.getBooleanExtra("key_clear_session", false)
        ) {
            presenter?.clearSession()
        }
    }

    fun navigateToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        // finish removes this screen from the back stack, so pressing back on the next screen does
        // not return here.
        finish()
    }

    fun navigateToRegister() {
        val intent = Intent(this, RegisterActivity::class.java)
        val bundle = Bundle()
        // Tells RegisterActivity that it was opened from this screen.
        bundle.putString("register_nav_from", "launch")
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    override fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.progressBar.visibility = View.GONE
    }

    override fun fetchDeviceToken() {
        // The token arrives asynchronously, and the task is handed to onDeviceTokenResult whether
        // it succeeded or not.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String> ->
            onDeviceTokenResult(task)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onTermsClick(view: View) {
        LinkOpener.openLink(this, getString(R.string.terms_and_cond_link))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPrivacyClick(view: View) {
        LinkOpener.openLink(this, getString(R.string.privacy_policy_link))
    }

    private fun onDeviceTokenResult(task: Task<String>) {
        if (task.isSuccessful) {
            val deviceToken = task.result
            presenter?.sendDeviceToken(deviceToken)
        } else {
            // A failed token fetch sends no token.
            presenter?.sendDeviceToken(null)
        }
    }

    private fun registerFacebookCallback() {
        LoginManager.getInstance().registerCallback(callbackManager, object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                // Every outcome hides the spinner shown when the Facebook row was clicked. Only a
                // success with a non-null result forwards the access token string to the
                // presenter; cancel and error do nothing further.
                hideLoading()
                if (loginResult != null) {
                    val token = loginResult.accessToken.token
                    presenter?.onFacebookLogin(token)
                }
            }

            override fun onCancel() {
                hideLoading()
            }

            override fun onError(exception: FacebookException?) {
                hideLoading()
            }
        })
    }

    private fun configureGoogleSignIn() {
        // requestIdToken makes the returned account carry an ID token for the backend client ID,
        // which onActivityResult passes to onGoogleSignIn; requestEmail adds the email scope.
        val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_backend_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 matches the one used to launch Google sign-in in onClick. Any other result
        // belongs to the Facebook login, whose CallbackManager dispatches it to the registered
        // callback.
        if (requestCode == 1) {
            hideLoading()
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; that case is
                // only logged, and the spinner has already been hidden above.
                val account = task.getResult(ApiException::class.java)
                presenter?.onGoogleSignIn(account.idToken)
            } catch (e: ApiException) {
                Log.e("Google", e.toString())
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLaunchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = LaunchPresenter(application)
        // Attaching here, before the listeners and handleClearSessionExtra, means the presenter
        // already holds this view by the time any of them can call it.
        presenter!!.attachView(this)
        binding.tvTerms.setOnClickListener { onTermsClick(it) }
        binding.tvPrivacy.setOnClickListener { onPrivacyClick(it) }
        // The Facebook callback is registered before the Facebook row gets its listener, so a
        // login cannot start without a callback to receive its result.
        registerFacebookCallback()
        configureGoogleSignIn()
        binding.btnRegister.setOnClickListener(this)
        binding.btnSignIn.setOnClickListener(this)
        binding.rlFacebook.setOnClickListener(this)
        binding.rlGoogle.setOnClickListener(this)
        handleClearSessionExtra()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching releases the presenter's link to this view as the activity is destroyed.
        presenter?.detachView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_sign_in -> {
                navigateToLogin()
            }
            R.id.btn_register -> {
                navigateToRegister()
            }
            R.id.rl_google -> {
                // The intent comes from the client built in configureGoogleSignIn, and its result
                // returns through onActivityResult with request code 1.
                val signInIntent = googleSignInClient?.signInIntent
                showLoading()
                startActivityForResult(
                    signInIntent, 1
                )
            }
            R.id.rl_facebook -> {
                // Asks for the public_profile and email permissions; the outcome arrives through
                // onActivityResult, the CallbackManager and the callback registered in onCreate.
                LoginManager.getInstance()
                    .logInWithReadPermissions(this, listOf("public_profile", "email"))
                showLoading()
            }
        }
    }
}

/*
 * Runs a registration screen that passes form input to a presenter and shows what comes back.
 * onCreate inflates the layout, attaches a new presenter, reads the screen the user came from out
 * of the intent extras and routes both buttons to onClick. Pressing register copies the email,
 * password and confirmation texts into the presenter before calling onRegisterClicked. The
 * RegisterView overrides toggle the progress bar, set or clear the three error labels, fetch a
 * messaging device token and open dialogs whose answers go back to the presenter. The presenter is
 * detached in onDestroy.
 */
package hu.syvedex.syvedex_app.view.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import base.BaseActivity
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import databinding.ActivityRegisterBinding
import dialogs.EmailValidationDialog
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.launch.LaunchActivity
import hu.syvedex.syvedex_app.view.login.LoginActivity
import hu.syvedex.syvedex_app.view.settings_popup.SettingsPopupActivity
import registration.RegisterPresenter
import registration.RegisterView

class RegisterActivity() : BaseActivity(), RegisterView, View.OnClickListener {

    private lateinit var binding: ActivityRegisterBinding

    /**
     * Nullable, so every use goes through ?. and does nothing before onCreate assigns it.
     */
    private var presenter: RegisterPresenter? = null

    // Members
    private var navigationOrigin: String = ""

    // Callbacks
    private fun onDeviceTokenReceived(task: Task<String>) {
        // A failed token fetch hands the presenter no token.
        if (task.isSuccessful) {
            // Only read on success, where the task holds the token string.
            val deviceToken = task.result
            presenter?.setDeviceToken(deviceToken)
        } else {
            presenter?.setDeviceToken(null)
        }
    }

    // Navigation
    override fun openSettingsPopup(deeplink: String) {
        // Bundle prep
        val extras = Bundle()
        extras.putString("key_deeplink_bundle", deeplink)

        // Intent prep
        val intent = Intent(this, SettingsPopupActivity::class.java)
        intent.putExtras(extras)

        startActivity(intent)
        // Finishing here drops the registration screen, so backing out of the settings popup does
        // not return to it.
        finish()
    }

    // RegisterView specific
    fun navigateToLogin() {
        val loginIntent = Intent(this, LoginActivity::class.java)
        startActivity(loginIntent)
        finish()
    }

    override fun showRegistrationSuccess() {

        val title: String = application.getString(R.string.reg_successful)
        val message: String = application.getString(R.string.reg_continue_text)
        val button: String = application.getString(R.string.general_ok)
        // Only the callback passed here reaches the presenter, through onRegistrationConfirmed;
        // the other two dialog slots are null.
        showDialog(title, message, button, null, { _, _ ->
            presenter?.onRegistrationConfirmed()
        },
            null)
    }

    override fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    override fun showPasswordMismatchError() {
        showPasswordConfirmationError(getString(R.string.login_password_confirmation_mismatch))
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    fun navigateToLaunch() {
        startActivity(Intent(this, LaunchActivity::class.java))
        finish()
    }

    /**
     * Errors stay on screen until clearErrors writes empty strings to all three labels.
     */
    fun showEmailError(error: String) {
        binding.tvEmailError.text = error
    }

    fun showPasswordConfirmationError(error: String) {
        binding.tvPasswordConfirmationError.text = error
    }

    fun showPasswordError(error: String) {
        binding.tvPasswordError.text = error
    }

    // Firebase
    override fun fetchDeviceToken() {
        // The fetch is asynchronous, and the listener runs once when it completes, so each call
        // ends in exactly one setDeviceToken, with the token or with null.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { onDeviceTokenReceived(it) }
    }

    // Extra dialogs
    override fun showEmailValidationDialog(email: String) {
        // The listener is an anonymous object, so validation is routed back to the presenter of
        // this screen.
        val dialog = EmailValidationDialog.newInstance(email,
            object : EmailValidationDialog.EmailValidationListener {
                override fun onEmailValidated() {
                    presenter?.onEmailValidated()
                }

                // Choosing to register only closes the dialog, as this is the registration screen already;
                // the presenter is not notified.
                override fun onRegisterSelected() {
                }
            })

        // The tag names the dialog fragment in the support fragment manager.
        dialog.show(supportFragmentManager, "email_validation")
    }

    // RegisterView impl
    override fun showMissingEmailError() {
        showEmailError(getString(R.string.login_missing_email))
    }

    override fun showInvalidEmailError() {
        showEmailError(getString(R.string.login_invalid_email))
    }

    override fun clearErrors() {
        binding.tvEmailError.text = ""
        binding.tvPasswordError.text = ""
        binding.tvPasswordConfirmationError.text = ""
    }

    override fun showMissingPasswordError() {
        showPasswordError(getString(R.string.login_missing_password))
    }

    // Lifecycle calls
    override fun onBackPressed() {
        // super is not called, so with an origin other than "login" or "launch", for example the
        // empty default, pressing back leaves the screen open.
        when (navigationOrigin) {
            "login" -> navigateToLogin()
            "launch" -> navigateToLaunch()
        }
    }

    override fun onClick(source: View?) {
        // A null source matches no branch and the click is ignored.
        when (source?.id) {

            R.id.btn_register -> {
                // The field values are pushed first so that onRegisterClicked works on the current
                // text rather than on stale values.
                presenter?.onEmailChanged(binding.etEmail.text.toString())
                presenter?.onPasswordChanged(binding.etPassword.text.toString())
                presenter?.onPasswordConfirmationChanged(binding.etPasswordConfirmation.text.toString())
                presenter?.onRegisterClicked()
            }

            // Uses the same origin rules as onBackPressed.
            R.id.btn_back -> {
                when (navigationOrigin) {
                    "login" -> navigateToLogin()
                    "launch" -> navigateToLaunch()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Init presenter
        presenter = RegisterPresenter()
        // Attached before the listeners are set, so any click already has a presenter.
        presenter?.attachView(this)

        // Extra fetch
        val extras = intent?.extras
        extras?.let {
            // If the key is missing, navigationOrigin keeps its empty default.
            it.getString("register_nav_from")?.let { origin -> navigationOrigin = origin }
        }

        // Init listeners
        binding.btnRegister.setOnClickListener(this)
        binding.btnBack.setOnClickListener(this)
    }

    override fun onDestroy() {
        // The presenter is detached after the base teardown, so it no longer holds a view that is
        // being destroyed.
        super.onDestroy()
        // Detach view
        presenter?.detachView()
    }
}

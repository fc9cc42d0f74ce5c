/*
 * Runs the login screen as the view half of a presenter pair. Taps on the layout's buttons go
 * through onClick. Sign-in copies the email and password fields into the presenter, then asks it
 * to log in with the stored device id. The presenter answers through the view interface methods
 * here: field errors, progress, toasts, the email validation dialog, or navigation to the main
 * screen. The presenter is attached in onCreate, after the binding is inflated, and detached in
 * onDestroy; on Android 13 and later the screen also asks for notification permission when it
 * opens.
 */
package hu.syvedex.syvedex_app.view.login

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.launch.LaunchActivity
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_app.view.register.RegisterActivity
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import base.BaseActivity
import databinding.DialogForgotPasswordBinding
import databinding.LoginBinding
import network.NetworkException
import util.ErrorMessageFormatter
import vb.AppComponent
import dialogs.EmailValidationDialog
import mvp.LoginPresenter
import mvp.LoginView

class LoginActivity : BaseActivity(), View.OnClickListener, LoginView {

    private lateinit var binding: LoginBinding

    /**
     * Built from AppComponent as the activity object is constructed, so it exists before onCreate
     * attaches it with attachView.
     */
    var presenter: LoginPresenter = AppComponent.component().loginPresenter()

    init {
        // Injection through the application component runs here at construction and runs again in
        // onCreate.
        SyvedexApplication.syvedexComponent.inject(this)
    }

    /**
     * Empties both error labels. showServerError also writes into the email label, so this clears
     * server messages too.
     */
    override fun clearErrors() {
        binding.tvEmailError.text = ""
        binding.tvPasswordError.text = ""
    }

    override fun onBackPressed() {
        // Back starts LaunchActivity explicitly and finishes this screen instead of returning to
        // whatever is below it in the stack.
        navigateToLaunch()
    }

    private fun navigateToLaunch() {
        val navigationIntent = Intent(this@LoginActivity, LaunchActivity::class.java)
        startActivity(navigationIntent)
        finish()
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed here falls through and does nothing.
        when (v?.id) {
            R.id.btn_back -> {
                navigateToLaunch()
            }
            R.id.btn_reset_password -> {
                showForgotPasswordDialog()
            }
            R.id.ll_register_container -> {
                navigateToRegister()
            }
            R.id.btn_sign_in -> {
                // Both fields are pushed into the presenter before login, so it works on the
                // current text; login itself only receives the device id read from preferences.
                presenter.updateEmail(binding.etEmail.text.toString())
                presenter.updatePassword(binding.etPassword.text.toString())
                presenter.login(preferences().deviceId())
            }
        }
    }

    override fun handleError(error: Throwable) {
        // Only NetworkException gets the network error display; any other throwable shows the
        // invalid-email toast, built with the application context.
        if (error is NetworkException) {
            showNetworkError()
        } else {
            Toast.makeText(
                application,
                application.resources.getString(R.string.login_forgotten_password_email_invalid),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun fetchDeviceToken() {

        // The token arrives asynchronously; on failure no token is sent and no error is shown.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener{ task->
                if (task.isSuccessful) {
                    val token = task.result
                    presenter.sendDeviceToken(token)
                } else {
                    // A failed token task still calls sendDeviceToken, with null, so the presenter
                    // is called on both outcomes.
                    presenter.sendDeviceToken(null)
                }
            }
    }

    override fun navigateToMain() {
        val navigationIntent = Intent(this@LoginActivity, MainActivity::class.java)
        startActivity(navigationIntent)
        finish()
    }

    private fun navigateToRegister() {
        val navigationIntent = Intent(this@LoginActivity, RegisterActivity::class.java)
        val bundle = Bundle()
        // The extra "register_nav_from" with value "login" carries the origin to RegisterActivity;
        // this screen is finished after the start.
        bundle.putString("register_nav_from", "login")
        navigationIntent.putExtras(bundle)
        startActivity(navigationIntent)
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated and set as content before listeners are set, and before
        // attachView lets the presenter call the view methods that use the binding.
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        SyvedexApplication.syvedexComponent.inject(this)

        binding.btnSignIn.setOnClickListener(this)
        binding.btnResetPassword.setOnClickListener(this)
        binding.llRegisterContainer.setOnClickListener(this)
        binding.btnBack.setOnClickListener(this)

        binding.progressBar.visibility = View.GONE
        presenter.attachView(this)
        requestNotificationPermission()

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    fun requestNotificationPermission() {

        // Below API 33 (TIRAMISU) there is no runtime notification permission, so nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                System.out.println("Hooray")
            } else {
                // When a rationale should be shown, a non-cancelable dialog asks first: its
                // positive button makes the same request, code 102, as the direct path below, and
                // its negative button just closes it.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    val alertDialog = AlertDialog.Builder(this, R.style.SyvedexAlertDialog)
                        .setTitle("Push Notification")
                        .setMessage("Küldhetünk neked értesítéseket?")
                        .setCancelable(false)
                        .setPositiveButton("Igen"){ _: DialogInterface, _ ->
                            ActivityCompat.requestPermissions(this@LoginActivity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 102)
                        }
                        .setNegativeButton("Nem"){ dialog: DialogInterface, _: Int ->
                            dialog.cancel()
                        }.create()
                    alertDialog.show()
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 102)
                }
            }
        }
    }

    override fun showServerError(errorResponse: ErrorResponse) {
        // The server's message is formatted with the localized context and replaces whatever
        // validation text the email label held.
        val errorMessage =
            ErrorMessageFormatter.format(localizedContext(), errorResponse.message)
        binding.tvEmailError.text = errorMessage
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    override fun sendPasswordReset(email: String) {
        // Opens the email validation dialog for the given address. Once validated, login is
        // retried with the device id, reusing the email and password already held by the
        // presenter; choosing register leaves for the registration screen.
        EmailValidationDialog
            .newInstance(email, object : EmailValidationDialog.EmailValidationListener {
                override fun onEmailValidated() {
                    presenter.login(preferences().deviceId())
                }

                override fun onRegisterSelected() {
                    navigateToRegister()
                }
            })
            .show(supportFragmentManager, "email_validation")
    }

    override fun showInvalidEmailError() {
        binding.tvEmailError.text = getString(R.string.login_invalid_email)
    }

    override fun showMissingEmailError() {
        binding.tvEmailError.text = getString(R.string.login_missing_email)
    }

    override fun showMissingPasswordError() {
        binding.tvPasswordError.text = getString(R.string.login_missing_password)
    }

    override fun showPasswordResetSuccess() {
        Toast.makeText(
            application,
            application.resources.getString(R.string.login_forgotten_password_ok),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun showPasswordResetError() {
        Toast.makeText(
            application,
            application.resources.getString(R.string.login_forgotten_password_error),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun showForgotPasswordDialog() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.SyvedexAlertDialog))
        builder.setTitle(resources.getString(R.string.login_forgotten_password))
        builder.setMessage(resources.getString(R.string.login_give_email))

        val dialogBinding = DialogForgotPasswordBinding.inflate(layoutInflater)
        builder.setView(dialogBinding.root)

        // tartsuk karban a requestElott beirt user inputot
        dialogBinding.etEmail.setText(presenter.getSavedEmail())

        builder.setPositiveButton("Ok") { dialog, _ ->
            val email = dialogBinding.etEmail.text.toString()
            // A blank entry such as three spaces closes the dialog without sending a reset
            // request.
            if (!email.isBlank() && email.isNotEmpty()) {
                presenter.resetPassword(dialogBinding.etEmail.text.toString())
            }
        }
        builder.setNegativeButton("Cancel") { _, _ ->
        }

        val dialog = builder.create()
        // window is null-checked with a safe call; this asks for the keyboard to be visible when
        // the dialog opens on the email field.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }
}

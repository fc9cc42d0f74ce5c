/*
 * Exercises the registration screen, opened as if reached from the launch screen. One case checks
 * that a mismatched confirmation shows its error. The other follows an invite link through
 * registration, email validation and two confirmation dialogs, and ends on the settings screen
 * with the link handed on.
 */
package auth

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import hu.syvedex.AppTest
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.register.RegisterActivity
import hu.syvedex.syvedex_app.view.settings_popup.SettingsPopupActivity
import hu.syvedex.syvedex_app.view.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RegisterTest : AppTest() {
    private fun register(email: String, password: String, confirmation: String) =
        start(RegisterActivity::class.java, Intent().putExtra("register_nav_from", "launch")).apply {
            type(R.id.et_email, email)
            type(R.id.et_password, password)
            type(R.id.et_password_confirmation, confirmation)
            click(R.id.btn_register)
        }

    @Test
    fun mismatchingPasswordsShowError() {
        val activity = register(newEmail(), PASSWORD, "Masik123")
        assertEquals(activity.getString(R.string.login_password_confirmation_mismatch),
            activity.textOf(R.id.tv_password_confirmation_error))
    }

    /** A new user arriving through an invite link registers; the link goes on to the settings. */
    @Test
    fun registerValidateAndConfirmEndsOnSettings() {
        // Opening the splash screen with the invite link first is what leaves the link pending
        // until registration is done.
        start(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://invite/R1")))
        val email = newEmail()
        val activity = register(email, PASSWORD, PASSWORD)
        waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        // The address is validated in the backend while the first dialog is still open, so
        // confirming that dialog finds the address validated.
        backend.validateEmail(email)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A second dialog, the one tagged email_validation, must also be confirmed before the
        // activity finishes.
        emailValidationDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsPopupActivity::class.java.name, next.component?.className)
        // The pending link reaches the settings screen as host and path, without its scheme.
        assertEquals("invite/R1", next.getStringExtra("key_deeplink_bundle"))
    }
}

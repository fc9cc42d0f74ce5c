/*
 * Drives the login screen against the backend that AppTest starts. Each case types into the email
 * and password fields, taps sign-in, and checks the outcome in the field error texts, in the
 * stored session or in the backend's user record. The wrong-password message is taken from the
 * backend's own answer. A successful login must end on the main screen with this device's push
 * token saved for the user.
 */
package auth

import a2.AppInitializer
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import hu.syvedex.AppTest
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.login.LoginActivity
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {
    /**
     * Each call builds a fresh activity, so the three cases in invalidInputShowsEachError share no
     * field contents.
     */
    private fun login(email: String, password: String) = start(LoginActivity::class.java).apply {
        type(R.id.et_email, email)
        type(R.id.et_password, password)
        click(R.id.btn_sign_in)
    }

    @Test
    fun invalidInputShowsEachError() {
        val missing = login("", PASSWORD)
        assertEquals(missing.getString(R.string.login_missing_email), missing.textOf(R.id.tv_email_error))
        val invalid = login("abc", PASSWORD)
        assertEquals(invalid.getString(R.string.login_invalid_email), invalid.textOf(R.id.tv_email_error))
        val noPassword = login(newEmail(), "")
        assertEquals(noPassword.getString(R.string.login_missing_password), noPassword.textOf(R.id.tv_password_error))
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val email = newEmail()
        registerUser(email)
        // Sends the same failed login to the backend directly, so the expected message is whatever
        // the backend answers rather than a copied text.
        val answer = http("POST", "auth/login", mapOf("email" to email, "password" to "rossz", "deviceId" to "x"))
        val activity = login(email, "rossz")
        // The error arrives only after a network round trip, so the text is polled instead of read
        // at once.
        waitFor { activity.textOf(R.id.tv_email_error).isNotEmpty() }
        assertEquals(Gson().fromJson(answer, ErrorResponse::class.java).message, activity.textOf(R.id.tv_email_error))
    }

    @Test
    fun rightPasswordEndsOnMain() {
        val email = newEmail()
        registerUser(email)
        assertTrue(MainActivity::class.java.name in leftTo(login(email, PASSWORD)))
        // A successful login must also have sent this device's push token to the backend.
        assertEquals(deviceToken, backend.store.userByEmail(email).deviceToken)
    }

    @Test
    fun notValidatedAddressAsksForValidationWithoutSession() {
        val email = newEmail()
        registerUser(email, validated = false)
        emailValidationDialog(login(email, PASSWORD))
        // An unvalidated address gets the dialog but no session, so no token may be stored.
        assertNull(AppInitializer.preferences.token())
    }

    @Test
    fun resetShowsSuccessToast() {
        val email = newEmail()
        registerUser(email)
        val activity = start(LoginActivity::class.java)
        activity.click(R.id.btn_reset_password)
        // The reset button opens an AlertDialog with its own email field; the test fills that
        // field, not the one on the screen.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<android.widget.EditText>(R.id.et_email)!!.setText(email)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val ok = activity.getString(R.string.login_forgotten_password_ok)
        waitFor { ShadowToast.getTextOfLatestToast() == ok }
    }
}

/*
 * Covers where the app goes at start and after the launch screen's sign-in buttons. Splash routing
 * is checked for a first start, a signed-in user with and without a filled profile, an unvalidated
 * email and a session the backend refuses. Invite links in several forms must resolve to the
 * splash activity and be kept in SplashPresenter.deepLink. Facebook and Google sign-in are played
 * by answering the activity-for-result each button starts, and the backend must then hold a user
 * for that token with this device's push token.
 */
package auth

import a2.AppInitializer
import a2.Preferences
import android.app.Application
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.facebook.login.LoginManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import hu.syvedex.AppTest
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.launch.LaunchActivity
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_app.view.settings_popup.SettingsPopupActivity
import hu.syvedex.syvedex_app.view.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import presentation.SplashPresenter

class StartTest : AppTest() {
    /** Clicks a sign-in button and answers the sign-in screen it opened. */
    private fun signInWith(button: Int, resultCode: Int, data: Intent?): LaunchActivity {
        val launch = start(LaunchActivity::class.java)
        launch.click(button)
        // The button starts its sign-in screen for a result; that request is answered with the
        // given code and data in place of that screen.
        val request = shadowOf(launch).nextStartedActivityForResult
        shadowOf(launch).receiveResult(request.intent, resultCode, data)
        return launch
    }

    @Test
    fun firstStartLandsOnLaunch() {
        // With no saved session the splash starts exactly one activity, the launch screen.
        assertEquals(listOf(LaunchActivity::class.java.name), leftTo(start(SplashActivity::class.java)))
    }

    @Test
    fun inviteLinkIsKept() {
        val links = listOf("sampleapp://invite/ABC", "sampleapp://invite/ABC?utm=sms", "https://lnk.app.example/invite/ABC",
            "https://dlink.voxly.example/?link=https://lnk.app.example/invite/ABC")
        val intents = links.map { Intent(Intent.ACTION_VIEW, Uri.parse(it)).addCategory(Intent.CATEGORY_BROWSABLE) }
        val packageManager = ApplicationProvider.getApplicationContext<Application>().packageManager
        // Each link, marked browsable, must resolve through the manifest to the splash activity.
        val resolved = intents.map { packageManager.resolveActivity(it, 0)?.activityInfo?.name }
        assertEquals(links.map { SplashActivity::class.java.name }, resolved)
        // Only the first link is opened; the kept deep link is its host and path without the
        // scheme.
        start(Class.forName(resolved[0]!!).asSubclass(Activity::class.java), intents[0])
        assertEquals("invite/ABC", SplashPresenter.deepLink)
    }

    @Test
    fun facebookSignInEndsOnMain() {
        // A random email's local part makes the token unique per run; the backend files the user
        // under an address built from the token, which the assertion below looks up.
        val token = "fb-" + newEmail().substringBefore('@')
        val launch = signInWith(R.id.rl_facebook, Activity.RESULT_OK, Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token))
        assertTrue(MainActivity::class.java.name in leftTo(launch))
        assertEquals(deviceToken, backend.store.userByEmail("$token@facebook.example").deviceToken)
    }

    @Test
    fun googleSignInEndsOnMain() {
        val token = "g-" + newEmail().substringBefore('@')
        val launch = signInWith(R.id.rl_google, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token))
        assertTrue(MainActivity::class.java.name in leftTo(launch))
        assertEquals(deviceToken, backend.store.userByEmail("$token@google.example").deviceToken)
    }

    @Test
    fun cancelledSignInStaysOnLaunch() {
        val launch = signInWith(R.id.rl_google, Activity.RESULT_CANCELED, null)
        // A cancelled result must end with the progress bar hidden and the launch screen still
        // open.
        waitFor { launch.findViewById<View>(R.id.progress_bar).visibility == View.GONE }
        assertFalse(launch.isFinishing)
    }

    @Test
    fun signedInUserGoesToMain() {
        val session = newSignedInUser()
        // Filling every profile field is what separates this case from the empty-profile one,
        // which goes to settings.
        val profile = mapOf("gender" to "male", "birthYear" to "1990", "educationLevel" to "higher",
            "settlementType" to "fovaros", "county" to "budapest")
        http("PUT", "user", profile, session.token)
        assertEquals(listOf(MainActivity::class.java.name), leftTo(start(SplashActivity::class.java)))
    }

    @Test
    fun signedInUserWithEmptyProfileGoesToSettings() {
        newSignedInUser()
        assertEquals(listOf(SettingsPopupActivity::class.java.name), leftTo(start(SplashActivity::class.java)))
    }

    @Test
    fun notValidatedEmailSessionAsksForValidation() {
        val email = newEmail()
        registerUser(email, validated = false)
        signIn(email)
        emailValidationDialog(start(SplashActivity::class.java))
    }

    @Test
    fun refusedSessionRestartsAtLaunchSignedOut() {
        // A session the backend no longer knows: its answer is 401.
        AppInitializer.preferences.saveSession("gone", Preferences.LOGIN_EMAIL, newSignedInUser().user)
        start(MainActivity::class.java)
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        var restart: Intent? = null
        waitFor {
            // Drains every activity started from the application and keeps the last one carrying
            // key_clear_session; a poll that finds none keeps the earlier match.
            restart = generateSequence { app.nextStartedActivity }.lastOrNull { it.hasExtra("key_clear_session") } ?: restart
            restart != null
        }
        assertEquals(LaunchActivity::class.java.name, restart!!.component?.className)
        // Starting the launch screen with that restart intent must clear the stored session.
        start(LaunchActivity::class.java, restart)
        assertNull(AppInitializer.preferences.token())
    }
}

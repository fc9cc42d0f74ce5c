package hu.syvedex

import a2.AppInitializer
import a2.Preferences
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import hu.syvedex.backend.SurveyBackend
import hu.syvedex.syvedex_lib.network.model.LoginResponse
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vb.AppComponent

/**
 * Base of the app's tests: one backend stand-in for the whole run, which the app reaches through
 * the base URL setting, and the steps a test takes as a user.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val backend: SurveyBackend get() = server

    /** Idles the main looper until the condition holds, while the backend answers on its threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Condition not met in 10 s")
            Thread.sleep(10)
        }
    }

    fun newEmail(): String = "user-${UUID.randomUUID().toString().take(8)}@example.com"

    fun registerUser(email: String, validated: Boolean = true) {
        http("POST", "auth/register", mapOf("email" to email, "password" to PASSWORD))
        if (validated) backend.validateEmail(email)
    }

    /** Logs in at the backend and stores the session as the app does after a login. */
    fun signIn(email: String): LoginResponse {
        val body = http("POST", "auth/login", mapOf("email" to email, "password" to PASSWORD, "deviceId" to "test"))
        val response = Gson().fromJson(body, LoginResponse::class.java)
        AppInitializer.preferences.saveSession(response.token, Preferences.LOGIN_EMAIL, response.user)
        return response
    }

    /** A new, validated and signed-in user. */
    fun newSignedInUser(): LoginResponse = newEmail().let { registerUser(it); signIn(it) }

    /** Calls the backend directly, as another device would. */
    fun http(method: String, path: String, body: Any? = null, token: String? = null): String {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return stream?.use { it.readBytes().decodeToString() } ?: ""
    }

    fun <T : Activity> start(activityClass: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activityClass, intent).setup().get()

    /** The intent the activity started last, or null. */
    fun nextActivity(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    companion object {
        const val PASSWORD = "Titok123"

        private val server: SurveyBackend by lazy {
            SurveyBackend.start().also { System.setProperty(AppComponent.BASE_URL_PROPERTY, it.baseUrl()) }
        }

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server
        }
    }
}

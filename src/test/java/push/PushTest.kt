/*
 * Feeds push data straight into the message service and checks where it leads. With the main
 * screen open, the push starts a translucent popup activity showing a dialog. In the background,
 * it posts a notification that opens the main screen. Robolectric only records the intents the app
 * starts, so each test looks one up and starts it by hand. The first test also waits until the
 * test backend has stored the push confirmation.
 */
package push

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.google.firebase.messaging.RemoteMessage
import hu.syvedex.AppTest
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.notification.MessageServiceFCM
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_app.view.popup_translucent.TranslucentActivity
import hu.syvedex.syvedex_app.view.popup_webview.PopUpWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class PushTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds and creates the service, then hands it the pairs as the message's data map.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(MessageServiceFCM::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(*data)))

    /** The next activity the app started of [activityClass], skipping others. */
    private fun started(activityClass: Class<*>): Intent =
        generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == activityClass.name }

    /** The one notification posted, with its title and the intent it opens. */
    private fun notification(): Pair<String?, Intent> {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails on zero or several notifications. The intent checked is the last one saved
        // in the content PendingIntent.
        val notification = shadowOf(manager).allNotifications.single()
        return notification.extras.getString(Notification.EXTRA_TITLE) to shadowOf(notification.contentIntent).savedIntents.last()
    }

    @Test
    fun aPushOnTheMainScreenOpensThePopupAndIsConfirmed() {
        val email = newEmail().also { registerUser(it) }
        val login = signIn(email)
        // The store is read under its lock, because the backend answers on its own threads.
        val userUuid = synchronized(backend.store) { backend.store.userByEmail(email).uuid }
        // Sets the profile through the backend, with the session token, before the main screen
        // starts.
        http("PUT", "user", mapOf("gender" to "female", "birthYear" to "1990", "educationLevel" to "secondary",
            "settlementType" to "fovaros", "county" to "budapest"), login.token)
        start(MainActivity::class.java)
        push("title" to "Új kérdőív", "description" to "Töltsd ki még ma!", "surveyId" to "2")
        start(TranslucentActivity::class.java, started(TranslucentActivity::class.java))
        assertEquals("Új kérdőív", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        // The confirmation reaches the backend asynchronously, so the test polls until a matching
        // one is stored.
        waitFor {
            synchronized(backend.store) {
                backend.store.pushConfirmations.any { it.userUuid == userUuid && it.title == "Új kérdőív" && it.surveyId == 2 }
            }
        }
    }

    @Test
    fun aPushInTheBackgroundPostsANotificationThatOpensTheMainScreen() {
        SyvedexApplication.markBackground()
        push("title" to "Új kérdőív", "description" to "Töltsd ki még ma!", "surveyId" to "2")
        val (title, intent) = notification()
        assertEquals("Új kérdőív", title)
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The title also travels in the intent, inside the key_push_data bundle.
        assertEquals("Új kérdőív", intent.getBundleExtra("key_push_data")?.getString("key_push_title"))
    }

    @Test
    fun aUrlPushsViewOpensTheWebPopup() {
        SyvedexApplication.markForeground()
        push("title" to "Hírek", "description" to "Friss hírek", "type" to "url", "url" to "survey-app.example/hirek")
        start(TranslucentActivity::class.java, started(TranslucentActivity::class.java))
        // Tapping the positive button and idling the looper lets the click's work run before the
        // web popup is looked up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = start(PopUpWebViewActivity::class.java, started(PopUpWebViewActivity::class.java))
        assertEquals("http://www.survey-app.example/hirek", shadowOf(popup.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun aPdfLoadsThroughTheViewer() {
        // Started directly with a url extra, with no push involved.
        val popup = start(PopUpWebViewActivity::class.java, Intent(app, PopUpWebViewActivity::class.java).putExtra("url", "example.com/doc.pdf"))
        // The PDF address gets the same prefix, is URL-encoded and is loaded through an embedded
        // document viewer.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=http%3A%2F%2Fwww.example.com%2Fdoc.pdf",
            shadowOf(popup.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun aPushWithoutTitleOrSurveyIdUsesTheFallbackTitle() {
        SyvedexApplication.markBackground()
        // With no title and an empty surveyId, the notification is expected to use the app's
        // notification_title string.
        push("description" to "Töltsd ki még ma!", "surveyId" to "")
        assertEquals(app.getString(R.string.notification_title), notification().first)
    }
}

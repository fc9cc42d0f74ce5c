/*
 * Turns incoming push messages into either an in-app popup or a system notification.
 * onMessageReceived reads title, description, type, url, action and surveyId from the message's
 * data map and packs them into one bundle under the key_push_data extra. If the app is marked as
 * in the foreground, a translucent popup activity is started at once with that bundle. Otherwise a
 * notification is posted that opens the main screen with the same bundle, on top of its declared
 * parent stack.
 */
package hu.syvedex.syvedex_app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_app.BuildConfig
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_app.view.popup_translucent.TranslucentActivity
import va.NotificationHelper

class MessageServiceFCM : FirebaseMessagingService() {

    init {
        // Injection happens at construction and relies on SyvedexApplication having built
        // syvedexComponent in its constructor.
        SyvedexApplication.syvedexComponent.inject(this)
    }

    /**
     * With isTaskStack the pending intent comes from a TaskStackBuilder that puts the intent above
     * its declared parent activities. Request code 0 plus FLAG_UPDATE_CURRENT means a newer
     * notification replaces the extras held by the earlier pending intent.
     */
    private fun showNotification(intent: Intent, title: String, message: String, isTaskStack: Boolean) {
        val pendingIntent = if (isTaskStack)
            TaskStackBuilder.create(applicationContext)
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        else
            PendingIntent.getActivity(
                    applicationContext, 0, intent,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels only exist from Android O on; creating a channel whose id already
        // exists does not add a second one, so this runs for every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("default_channel_id", "default_channel", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            notificationChannel.description = "Default channel description"
            notificationManager.createNotificationChannel(notificationChannel)
        }

        NotificationHelper.start(applicationContext)
        val notification = NotificationCompat.Builder(this, "default_channel_id")
                .setSmallIcon(R.drawable.ic_stat_syvedex_notify)
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                applicationContext.resources, if (BuildConfig.BUILD_TYPE == "debug") R.drawable.ic_launcher_dev_drawable else R.drawable.ic_launcher_drawable
                        )
                )
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .build()
        // With the fixed id 1, each new push replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(1, notification)
        NotificationHelper.stop()
    }


    private fun buildPushBundle(
        returnedTitle: String?,
        returnedMessage: String?,
        returnedType: String?,
        returnedUrl: String?,
        returnedAction: String?,
        returnedSurveyId: Int?
    ): Bundle {
        val bundle = Bundle()
        bundle.putString("key_push_title", returnedTitle)
        bundle.putString("key_push_message", returnedMessage)
        bundle.putString("key_push_type", returnedType)
        bundle.putString("key_push_url", returnedUrl)
        bundle.putString("key_push_action", returnedAction)
        // The survey id is stored only when present, because putInt takes no null; a missing key
        // therefore means the message had no usable survey id.
        returnedSurveyId?.let { bundle.putInt("key_push_survey_id", it) }
        return bundle
    }


    private fun handleRemoteMessage(remoteMessage: RemoteMessage?) {
        if (remoteMessage == null)
            return

        val returnedTitle = remoteMessage.data["title"]
        val returnedMessage = remoteMessage.data["description"]
        val returnedType = remoteMessage.data["type"]
        val returnedUrl = remoteMessage.data["url"]
        val returnedAction = remoteMessage.data["action"]
        // A missing or non-numeric surveyId becomes null: "12" gives 12, while "abc" gives null
        // and is then left out of the bundle.
        val returnedSurveyId = remoteMessage.data["surveyId"]?.toIntOrNull()

        if (SyvedexApplication.isInForeground()) {
            val intent = Intent(this, TranslucentActivity::class.java)
            intent.putExtra(
                    "key_push_data", buildPushBundle(
                    returnedTitle, returnedMessage, returnedType, returnedUrl, returnedAction, returnedSurveyId
            )
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            val intent = Intent(applicationContext, MainActivity::class.java)
            // SINGLE_TOP together with CLEAR_TOP lets an existing MainActivity receive this intent
            // through onNewIntent, rather than a second copy being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(
                    "key_push_data", buildPushBundle(
                    returnedTitle, returnedMessage, returnedType, returnedUrl, returnedAction, returnedSurveyId
            )
            )

            // A missing title falls back to the app's notification title string, and a missing
            // description falls back to empty text, so the notification always has both.
            val title = returnedTitle ?: getString(R.string.notification_title)
            val message = returnedMessage ?: ""

            showNotification(intent, title, message, true)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        handleRemoteMessage(remoteMessage)
    }

}

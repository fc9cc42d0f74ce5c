package auth

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.FirebaseMessaging
import hu.syvedex.AppTest

/** The push token of this device. */
val deviceToken: String get() = FirebaseMessaging.getInstance().token.result

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

/** Waits until the activity left for another one and gives the class names it started. */
fun AppTest.leftTo(activity: Activity): List<String?> {
    waitFor { activity.isFinishing }
    return generateSequence { nextActivity(activity) }.map { it.component?.className }.toList()
}

/** Waits for the email validation dialog and gives it. */
fun AppTest.emailValidationDialog(activity: FragmentActivity): AlertDialog {
    val dialog = { (activity.supportFragmentManager.findFragmentByTag("email_validation") as DialogFragment?)?.dialog as AlertDialog? }
    waitFor { dialog()?.isShowing == true }
    return dialog()!!
}

package hu.syvedex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test

/**
 * The app's start (README): launches the manifest's launcher activity through its launcher intent,
 * follows the screens it opens, and prints the screen it reached with its visible texts.
 */
class AppStart : AppTest() {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        var activity = open(launch)
        while (true) {
            var next: Intent? = null
            // Each screen gets up to 3 seconds to start another; if none does, the loop stops on
            // that screen.
            val end = System.currentTimeMillis() + 3_000
            while (next == null && System.currentTimeMillis() < end) {
                // A condition that is already true makes waitFor idle the main looper once, so
                // pending starts get recorded.
                waitFor { true }
                next = nextActivity(activity)
                Thread.sleep(20)
            }
            activity = open(next ?: break)
        }
        println("Screen: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    /**
     * The class to build comes from the intent's component, so the intent must name its target
     * explicitly.
     */
    private fun open(intent: Intent): Activity =
        start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)

    /**
     * Collects texts depth-first, skipping blank texts and any view that is not shown together
     * with everything below it.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}

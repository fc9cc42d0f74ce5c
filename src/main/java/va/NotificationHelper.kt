/*
 * start takes a new bright-screen wake lock that also turns the screen on and lapses by itself
 * after 3_000 ms, three seconds; stop lets it go earlier.
 */
package va

import android.content.Context
import android.os.PowerManager

/**
 * Keeps the screen awake while a notification is posted.
 */
object NotificationHelper {
    private var wakeLock: PowerManager.WakeLock? = null

    fun start(context: Context) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        @Suppress("DEPRECATION")
        wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "syvedex:notification"
        ).apply { acquire(WAKE_TIMEOUT_MS) }
    }

    fun stop() {
        // isHeld is checked because the timed lock may have lapsed already, and releasing an
        // unheld lock throws.
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
    }

    private const val WAKE_TIMEOUT_MS = 3_000L
}

package tb

import android.content.Context

/**
 * The network layer calls requireAuthenticated before a call that needs the session, and
 * restartToLaunch when the server no longer accepts it.
 */
interface SessionListener {
    fun restartToLaunch(context: Context)
    fun requireAuthenticated(context: Context)
}

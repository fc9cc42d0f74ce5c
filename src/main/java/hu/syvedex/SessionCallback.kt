package hu.syvedex

import android.content.Context
import android.content.Intent
import hu.syvedex.syvedex_app.view.launch.LaunchActivity
import tb.SessionListener
import ua.SessionExpiredException
import va.ErrorHandler

/**
 * Restarts the app at the launch screen with a cleared session, and checks the authentication state.
 */
class SessionCallback : SessionListener {
    override fun restartToLaunch(context: Context) {
        val intent = Intent(context, LaunchActivity::class.java)
        // NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP drops any
        // activities above an existing LaunchActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("key_clear_session", true)
        context.startActivity(intent)
    }


    override fun requireAuthenticated(context: Context) {
        if (!ErrorHandler.isAuthenticated(context)) {
            throw SessionExpiredException()
        }
    }
}

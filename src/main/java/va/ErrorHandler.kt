package va

import a2.Preferences
import android.app.Activity
import android.content.Context
import android.widget.Toast
import hu.syvedex.SessionCallback
import hu.syvedex.syvedex_app.R

object ErrorHandler {
    /** A stored session token exists. */
    fun isAuthenticated(context: Context): Boolean = Preferences(context).token() != null

    /** 401 starts again at the launch screen; any other error is told to the user. */
    fun handleError(errorCode: Int?, activity: Activity) {
        if (errorCode == 401) {
            SessionCallback().restartToLaunch(activity)
        } else {
            Toast.makeText(activity, R.string.error_general, Toast.LENGTH_LONG).show()
        }
    }
}

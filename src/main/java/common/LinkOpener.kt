package common

import android.app.Activity
import android.content.Intent
import hu.syvedex.syvedex_app.view.popup_webview.PopUpWebViewActivity

object LinkOpener {
    /** Opens the link in the app's web popup. */
    fun openLink(activity: Activity, url: String?) {
        activity.startActivity(Intent(activity, PopUpWebViewActivity::class.java).putExtra("url", url))
    }
}

/*
 * Inflates the web popup's layout without a parent and finds its container, the WebView that shows
 * the page and the progress bar.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import hu.syvedex.syvedex_app.R

/**
 * Built only through inflate.
 */
class PopUpWebViewActivityBinding private constructor(val root: View) {
    val container: View = root.findViewById(R.id.container)
    val webView: WebView = root.findViewById(R.id.web_view)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            PopUpWebViewActivityBinding(inflater.inflate(R.layout.pop_up_web_view_activity, null, false))
    }
}

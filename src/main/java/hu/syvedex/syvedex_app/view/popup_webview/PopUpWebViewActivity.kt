/*
 * Shows the page from the "url" intent extra in a WebView with a progress bar. It closes on a
 * touch on the surrounding container, or on back when there is no page history. onCreate sets up
 * the client and the WebView settings. onStart loads the URL, so every start of the activity loads
 * it again from the intent. The client shows progress when a page starts, hides it once a finished
 * page has a title, and shows a toast for load errors.
 */
package hu.syvedex.syvedex_app.view.popup_webview

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import base.BaseActivity
import databinding.PopUpWebViewActivityBinding
import hu.syvedex.SyvedexApplication

class PopUpWebViewActivity : BaseActivity(), View.OnTouchListener {

    private lateinit var binding: PopUpWebViewActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PopUpWebViewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Touches reach onTouch, which finishes the activity when the touched view is the
        // container.
        binding.container.setOnTouchListener(this)

        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                with(view) {
                    // An empty title means the page did not render, so try again
                    if (this?.title.equals("")) {
                        // A page whose title stays empty reloads on every finish, and the progress
                        // bar stays visible meanwhile. When view is null, the comparison is false,
                        // so progress is hidden.
                        this?.reload()
                    } else {
                        hideProgress()
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgress()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // WebResourceError exposes errorCode and description only from API 23, so older
                // devices get the fixed text.
                val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    "Oh no! ${error?.errorCode} ${error?.description}"
                } else {
                    "Oh no!"
                }
                Toast.makeText(this@PopUpWebViewActivity, text, Toast.LENGTH_SHORT).show()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, webResourceRequest: WebResourceRequest): Boolean {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                return false
            }
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Compatibility mode lets the WebView load some http resources inside https pages.
        binding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    /**
     * Back moves through the WebView history first and closes the activity only when there is
     * none. The event is consumed either way. Other keys fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        if (event.action == KeyEvent.ACTION_DOWN &&
            keyCode == KeyEvent.KEYCODE_BACK
        ) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                finish()
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }

    override fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    override fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        SyvedexApplication.markBackground()
    }

    override fun onResume() {
        super.onResume()
        SyvedexApplication.markForeground()
    }

    override fun onStart() {
        super.onStart()

        loadUrlFromIntent()
    }

    private fun loadUrlFromIntent() {
        val extras = intent.extras
        // Each missing-value check finishes the activity and returns before anything is loaded.
        if (extras == null) {
            finish()
            return
        }

        val urlFromExtras = extras.get("url")
        if (urlFromExtras == null) {
            finish()
            return
        }

        var urlStr = urlFromExtras as? String
        if (urlStr == null) {
            finish()
        }

        if (!urlStr!!.startsWith("www.") && !urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
            urlStr = "www.$urlStr"
        }
        if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
            urlStr = "http://$urlStr"
        }

        // PDF links are shown through the Google Docs viewer
        if (urlStr.contains("pdf")) {
            binding.webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(urlStr)}")
        } else {
            binding.webView.loadUrl(urlStr)
        }
    }

    /**
     * Consumes every touch it receives, but finishes the activity only for touches on the
     * container.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        if (view == binding.container) {
            finish()
        }
        return true
    }
}

/*
 * Lets the user share an invite. Either button builds a long Firebase Dynamic Links URL around the
 * user's invite code and asks Firebase to shorten it. The short link is then copied to the
 * clipboard or handed to a share chooser. The progress bar is shown when a request starts and
 * hidden in its completion callback, whatever the outcome, and a failed shortening is only logged.
 * The view binding is created in onCreate before any listener is attached, because every handler
 * reaches the views through it.
 */
package hu.syvedex.syvedex_app.view.invite_friend

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_app.R
import base.BaseActivity
import databinding.ActivityInviteFriendBinding
import common.InviteFriendPresenter
import vb.AppComponent
import java.net.URLEncoder

class InviteFriendActivity : BaseActivity() {
    private lateinit var binding: ActivityInviteFriendBinding

    lateinit var presenter: InviteFriendPresenter

    override fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.progressBar.visibility = View.GONE
    }

    // Builds an invite link for a friend with Firebase dynamic link
    private fun buildInviteLink(): String {
        // The nested deep link carrying the code from AppComponent.getInviteCode(), and the
        // description, image and title strings, are each URL-encoded so that slashes, spaces or
        // ampersands in them cannot split the outer query string; the fixed parameters after them
        // are appended as given. For example, a nested path ending in /invite/ABC is passed on as
        // %2Finvite%2FABC.
        return "https://dlink.voxly.example/invite?link=" + URLEncoder.encode(
            "https://lnk.app.example/invite/" + AppComponent.getInviteCode(), "utf-8"
        ) +
                "&sd=" + URLEncoder.encode(
            this.getString(R.string.dynamic_link_description),
            "utf-8"
        ) +
                "&si=" + URLEncoder.encode(
            this.getString(R.string.dynamic_link_img_uri),
            "utf-8"
        ) +
                "&st=" + URLEncoder.encode(
            this.getString(R.string.dynamic_link_title),
            "utf-8"
        ) +
                "&apn=YOUR_ANDROID_PACKAGE_NAME" + "&efr=1" +
                "&ibi=YOUR_IOS_BUNDLE_ID" +
                "&ofl=" + URLEncoder.encode("https://voxly.example", "utf-8") +
                "&isi=YOUR_APP_STORE_ID"
    }

    /**
     * Called once from onCreate, after the binding exists; each button gets a method reference
     * that receives the clicked View.
     */
    private fun bindClickListeners() {
        binding.btnBack.setOnClickListener(this::onBackClick)
        binding.btnCopyLink.setOnClickListener(this::onCopyLinkClick)
        binding.btnShare.setOnClickListener(this::onShareClick)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onCopyLinkClick(view: View) {
        // The spinner stays visible until onCopyLinkComplete runs, and a fresh long link is built
        // on every click.
        showLoading()
        val inviteLink = buildInviteLink()
        // The completion listener is registered with this activity as its scope, so Firebase drops
        // it when the activity stops instead of calling back into it later.
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(inviteLink))
            .buildShortDynamicLink().addOnCompleteListener(this, this::onCopyLinkComplete)
    }

    private fun onCopyLinkComplete(task: Task<ShortDynamicLink>) {
        // Loading is hidden before the result is checked, so both the success and the failure
        // branch leave the spinner off.
        hideLoading()
        if (task.isSuccessful) {
            val shortLink = task.result.shortLink
            Log.d("DLINK:", shortLink.toString())
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Meghívó link", shortLink.toString())
            // The short link replaces whatever the primary clip held before, and the toast
            // confirms the copy.
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                this,
                R.string.toast_copied_to_clipboard, Toast.LENGTH_LONG
            ).show()
        } else {
            // On failure the user sees nothing beyond the spinner disappearing; the exception goes
            // only to the log.
            Log.e("DLINK", task.exception.toString())
        }
    }

    private fun onShareClick(view: View) {
        showLoading()
        val inviteLink = buildInviteLink()
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(inviteLink))
            .buildShortDynamicLink().addOnCompleteListener(this, this::onShareLinkComplete)
    }

    private fun onShareLinkComplete(task: Task<ShortDynamicLink>) {
        hideLoading()
        if (task.isSuccessful) {
            val shortLink = task.result.shortLink
            // Any exception thrown while building or starting the share intent is reported to
            // Crashlytics rather than propagated out of the callback.
            try {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Egy barátod szerint neked is használnod kellene a Voxlyt."
                )
                // The short link is concatenated into the message body through its string form.
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Használd te is a Voxly appot – Díjazzuk a véleményed. \n\nKattints az alábbi linkre a csatlakozáshoz:\n\n" + shortLink + "\n\nLegyen szép napod!"
                )
                // A chooser makes the user pick the target app each time instead of falling back
                // to a default one.
                startActivity(Intent.createChooser(sendIntent, "Hol szeretnéd megosztani?"))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            Log.e("DLINK", task.exception.toString())
        }
    }

    /**
     * Lifecycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned here, before setContentView and
        // bindClickListeners, because reading it any earlier throws.
        binding = ActivityInviteFriendBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection runs before the listeners are bound, so component-supplied fields are set
        // before any click can arrive.
        SyvedexApplication.syvedexComponent.inject(this)
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // The markForeground and markBackground calls must stay paired, so every resume is
        // matched by a pause.
        SyvedexApplication.markForeground()
    }

    override fun onPause() {
        super.onPause()
        SyvedexApplication.markBackground()
    }
}

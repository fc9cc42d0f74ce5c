/*
 * Shows dialogs chosen from the launch extras over a translucent screen, and ends the activity
 * when a dialog closes. onCreate inflates the layout and then runs handleLaunchExtras. That method
 * checks three separate groups of extras in turn: a push bundle that can show a link or message
 * dialog and confirm a survey, a deeplink string that shows an invite popup, and a
 * pushMessage/pushAction pair that can offer to open a link. The groups do not exclude each other,
 * so one launch can show more than one dialog. onPause and onResume report background and
 * foreground state to the application.
 */
package hu.syvedex.syvedex_app.view.popup_translucent

import android.app.AlertDialog
import android.os.Bundle
import vb.AppComponent
import base.BaseActivity
import databinding.TranslucentActivityBinding
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_app.R
import common.LinkOpener

class TranslucentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TranslucentActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handleLaunchExtras()
    }

    override fun onPause() {
        super.onPause()
        SyvedexApplication.markBackground()
    }

    override fun onResume() {
        super.onResume()
        SyvedexApplication.markForeground()
    }

    private lateinit var binding: TranslucentActivityBinding

    private fun handleLaunchExtras() {
        // The push extra is used only when it holds a Bundle. Any other value type skips this
        // whole section.
        intent.extras?.get("key_push_data")?.let {
            if (it is Bundle) {
                // These casts let null through, but they throw if the bundle stores a value of a
                // different type under the key.
                val title: String? = it.get("key_push_title") as String?
                val message: String? = it.get("key_push_message") as String?
                val surveyId = it.get("key_push_survey_id") as Int?
                val pushType = it.get("key_push_type") as String?

                title?.let { t ->
                    message?.let { m ->
                        if (pushType == "url") {
                            // Here `it` is still the push bundle, because the inner lambdas name
                            // their parameters t and m. The url may be null and is passed on
                            // unchecked.
                            val url: String? = it.get("key_push_url") as String?
                            showLinkDialog(t, m, url)
                        } else {
                            // Any pushType other than "url", including null, gets the plain
                            // message dialog. A dialog appears only when both title and message
                            // are non-null.
                            showMessageDialog(t, m)
                        }
                    }
                }

                // Survey confirmation does not depend on the dialog branch. It needs a survey id
                // and a non-empty title, but no message.
                surveyId?.let { id ->
                    title?.let { t ->
                        if (t.isNotEmpty()) {
                            AppComponent.confirmPush(t, id, SurveyResponseCallback())
                        }
                    }
                }
            }
        }

        val extraValue = intent.extras?.get("key_deeplink_bundle")
        // Only the presence of a String deeplink extra matters; its content is never read.
        if (extraValue is String) {
            AlertDialog.Builder(this).create().apply {
                setTitle(resources.getString(R.string.deeplink_invite_popup_title))
                setMessage(resources.getString(R.string.deeplink_invite_popup_message))
                setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    resources.getString(R.string.alert_dialog_ok)
                ) { _, _ ->
                    finish()
                }
                // Dismissing by back press or an outside tap also ends the activity, so the
                // translucent screen is never left empty.
                setOnDismissListener {
                    finish()
                }
                show()
            }
        }

        // If either extra is missing or is not a String, the method returns here. This section
        // runs last so that the early return cannot skip the sections above.
        val pushMessage = intent.extras?.get("pushMessage") as? String ?: return
        val pushAction = intent.extras?.get("pushAction") as? String ?: return
        // Only the "link" action shows a dialog. Any other action does nothing.
        if (pushAction == "link") {
            val pushLink = (intent.extras?.get("pushLink") as? String ?: return)
            AlertDialog.Builder(this).create().apply {
                setTitle(resources.getString(R.string.title_warning))
                // For example, pushMessage "Sale" gives the text "Sale", then a line break, then
                // the popup_wanna_open string.
                setMessage("$pushMessage\n${resources.getString(R.string.popup_wanna_open)}")
                setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    resources.getString(R.string.alert_dialog_cancel)
                ) { _, _ ->
                    finish()
                }
                setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    resources.getString(R.string.alert_dialog_ok)
                ) { _, _ ->
                    LinkOpener.openLink(this@TranslucentActivity, pushLink)
                    finish()
                }
                setOnDismissListener {
                    finish()
                }
                show()
            }
        }
    }

    /**
     * The View button does not call finish itself. An AlertDialog closes after a button click, so
     * the dismiss listener below finishes the activity.
     */
    private fun showLinkDialog(title: String?, message: String?, url: String?) {
        AlertDialog.Builder(this).create().apply {
            setTitle(title)
            setMessage(message)
            setButton(
                AlertDialog.BUTTON_POSITIVE,
                resources.getString(R.string.alert_dialog_view)
            ) { _, _ ->
                LinkOpener.openLink(this@TranslucentActivity, url)
            }
            setButton(
                AlertDialog.BUTTON_NEGATIVE,
                resources.getString(R.string.alert_dialog_cancel)
            ) { _, _ ->
                finish()
            }
            setOnDismissListener {
                finish()
            }
            show()
        }
    }

    private fun showMessageDialog(title: String?, message: String?) {
        AlertDialog.Builder(this).create().apply {
            setTitle(title)
            setMessage(message)
            setButton(
                AlertDialog.BUTTON_POSITIVE,
                resources.getString(R.string.alert_dialog_ok)
            ) { _, _ ->
                finish()
            }
            setOnDismissListener {
                finish()
            }
            show()
        }
    }
}

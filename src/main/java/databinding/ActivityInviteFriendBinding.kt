/*
 * Inflates the invite-friend layout without a parent and looks up its back, copy-link and share
 * buttons and its progress bar once, so callers use these fields and the root view instead of
 * searching.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import hu.syvedex.syvedex_app.R

class ActivityInviteFriendBinding private constructor(val root: View) {
    val btnBack: View = root.findViewById(R.id.btn_back)
    val btnCopyLink: View = root.findViewById(R.id.btn_copy_link)
    val btnShare: View = root.findViewById(R.id.btn_share)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityInviteFriendBinding(inflater.inflate(R.layout.activity_invite_friend, null, false))
    }
}

/*
 * Shows the user's points and opens the gift list, the coupons, the invite and profile editing.
 * onRetry runs on each resume and on a tap on the points text. It loads the points through
 * MainPresenter.loadPoints and shows a loading text, then the points and missing points, or an
 * error. When the activity is a MainView, the percentage also goes to its progress.
 */
package page

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.coupon.CouponListActivity
import hu.syvedex.syvedex_app.view.invite_friend.InviteFriendActivity
import hu.syvedex.syvedex_app.view.settings_popup.SettingsPopupActivity
import navigation.Navigation
import presentation.MainPresenter
import presentation.MainView

/** The user's points, and the ways to the gifts, the coupons, the invite and the profile. */
class PointsFragment : RetryableFragment(R.layout.page_points) {
    override val title = R.string.main_title_points
    /**
     * Ignores taps while a load is running; reset when the result arrives, whether it holds points
     * or is null.
     */
    private var loading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.points).setOnClickListener { onRetry() }
        view.findViewById<View>(R.id.btn_gifts).setOnClickListener { (activity as Navigation.Router).openGiftList() }
        view.findViewById<View>(R.id.btn_coupons).setOnClickListener {
            startActivity(Intent(requireContext(), CouponListActivity::class.java))
        }
        view.findViewById<View>(R.id.btn_invite).setOnClickListener {
            startActivity(Intent(requireContext(), InviteFriendActivity::class.java))
        }
        view.findViewById<View>(R.id.btn_edit_profile).setOnClickListener {
            startActivity(Intent(requireContext(), SettingsPopupActivity::class.java).putExtra("edit_profile_key", true))
        }
    }

    override fun onRetry() {
        val view = view ?: return
        if (loading) return
        loading = true
        val pointsView = view.findViewById<TextView>(R.id.points)
        val missingView = view.findViewById<TextView>(R.id.missing_points)
        pointsView.setText(R.string.main_loading)
        // Cleared so an old value does not show beside the loading text or an error.
        missingView.text = null
        MainPresenter.loadPoints { points ->
            loading = false
            // Null means an error answer or a failed request; the missing-points text then stays
            // empty.
            if (points == null) {
                pointsView.setText(R.string.main_load_error)
                return@loadPoints
            }
            pointsView.text = pointsView.resources.getString(R.string.main_points, points.point)
            missingView.text = missingView.resources.getString(R.string.main_missing_points, points.missingPoints)
            (activity as? MainView)?.updateProgress(points.percentage)
        }
    }
}

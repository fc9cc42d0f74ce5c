/*
 * Binds coupon_list: the back button, pull-to-refresh container, coupon list and the included
 * empty-state block, each found once when inflate builds the layout without a parent.
 */
package ta

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import hu.syvedex.syvedex_app.R

class CouponListBinding private constructor(val root: View) {
    val backButton: View = root.findViewById(R.id.back_button)
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    /** The included coupon_list_empty_state layout, shown when there is no active coupon. */
    val emptyState = EmptyStateBinding(root.findViewById(R.id.empty_state))

    /**
     * Holds only the empty-state root, so callers can show or hide the whole block but reach none
     * of its children.
     */
    class EmptyStateBinding(val root: View)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            CouponListBinding(inflater.inflate(R.layout.coupon_list, null, false))
    }
}

/*
 * A hand-written binding for activity_gift_list that looks up the back button, pull-to-refresh
 * container and list once; a missing id throws when the binding is built.
 */
package ta

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import hu.syvedex.syvedex_app.R

class ActivityGiftListBinding private constructor(val root: View) {
    val backButton: View = root.findViewById(R.id.back_button)
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)

    companion object {
        // Inflated with no parent, so the root element's XML layout params are dropped until a
        // caller attaches root.
        fun inflate(inflater: LayoutInflater) =
            ActivityGiftListBinding(inflater.inflate(R.layout.activity_gift_list, null, false))
    }
}

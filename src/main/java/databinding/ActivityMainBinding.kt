/*
 * Inflates the main screen's layout without a parent and finds all of its views at once: the
 * content and loading areas, navigation bar, toolbar title, LockableViewPager, bottom bar,
 * progress bar and overlay, both next buttons and the tab layout.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.custom_view.LockableViewPager

/**
 * Private constructor, so build it through inflate. Each lookup runs at construction, so an id
 * missing from the layout throws there rather than on later use.
 */
class ActivityMainBinding private constructor(val root: View) {
    val contentContainer: View = root.findViewById(R.id.content_container)
    val loadingView: View = root.findViewById(R.id.loading_view)
    val navigationBar: View = root.findViewById(R.id.navigation_bar)
    val toolbarTitle: TextView = root.findViewById(R.id.toolbar_title)
    val viewPager: LockableViewPager = root.findViewById(R.id.view_pager)
    val bottomBar: View = root.findViewById(R.id.bottom_bar)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    val progressOverlay: View = root.findViewById(R.id.progress_overlay)
    val btnNext: Button = root.findViewById(R.id.btn_next)
    val btnNextAlt: Button = root.findViewById(R.id.btn_next_alt)
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}

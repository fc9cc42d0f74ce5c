package adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import page.HistoryFragment
import page.PointsFragment
import screen.SurveyFragment

/**
 * The main screen's pages: 0 points, 1 the survey, 2 history. Only the shown page is resumed.
 * MainActivity reaches the pages through getItem, so it gives the page the pager holds.
 */
class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val pages = mutableListOf(PointsFragment(), SurveyFragment(), HistoryFragment())

    override fun getCount() = pages.size

    override fun getItem(position: Int) = pages[position]

    // After the activity is recreated the pager takes the restored pages instead of new ones.
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { pages[position] = it as Fragment }
}

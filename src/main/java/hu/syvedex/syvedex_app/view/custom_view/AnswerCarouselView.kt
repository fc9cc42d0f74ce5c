/*
 * Shows one question above a swipeable carousel of its answer pages. Neighbouring pages are pulled
 * in and scaled down around the centred one. Setting question fills the text fields, hands the
 * answers to the pager adapter and selects the answer the user voted for. Each page change, and
 * each call to stop, refreshes the laid-out answer pages and reloads the adapter.
 */
package hu.syvedex.syvedex_app.view.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_lib.network.model.Question
import sb.AnswerPagerAdapter
import ta.AnswerCarouselBinding
import kotlin.math.abs

class AnswerCarouselView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    companion object {

        private fun refreshPager(view: AnswerCarouselView) {
            view.binding.viewPager.requestTransform()
        }

        /**
         * position is the page's distance from the centre, counted in pages. With offsetPx 40 and
         * marginPx 20, a page at position 1 shifts by -100 px, and on a 1000 px wide pager it
         * scales to 1 - 70/1000 = 0.93. RTL layouts mirror the shift, and vertical pagers are not
         * transformed.
         */
        private fun transformPage(offsetPx: Int, marginPx: Int, page: View, position: Float) {
            val pager = page.parent.parent as ViewPager2
            val offset = position * -(2 * offsetPx + marginPx)

            if (pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                if (ViewCompat.getLayoutDirection(pager) == ViewCompat.LAYOUT_DIRECTION_RTL) page.translationX = -offset else page.translationX = offset
                val scaleFactor = 1 - abs(offset * .7f / pager.measuredWidth)

                // A page far enough from the centre gets a factor of zero or below, and then keeps
                // the scale it already had.
                if (scaleFactor > 0) {
                    page.scaleX = scaleFactor
                    page.scaleY = scaleFactor
                }

            }
        }
    }

    private var binding: AnswerCarouselBinding
    var question: Question? = null
        set(value) {
            field = value
            updateQuestionView()
        }

    var adapter: AnswerPagerAdapter

    init {
        binding = AnswerCarouselBinding.inflate(LayoutInflater.from(context), this, true)

        adapter = AnswerPagerAdapter(context)
        binding.viewPager.adapter = adapter

        val pageMargin = resources.getDimensionPixelOffset(R.dimen.page_margin)
        val offset = resources.getDimensionPixelOffset(R.dimen.offset)

        binding.viewPager.setPageTransformer { page, position -> transformPage(offset, pageMargin, page, position) }

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                refreshPageItems()
                super.onPageSelected(position)
            }
        })
    }

    private fun updateQuestionView() {
        question?.let { question ->
            binding.questionLayout.questionText.text = question.content
            binding.questionLayout.questionDate.text = question.createdAtLocal

            adapter.setAnswers(question.answers)

            // Keeps every other answer page laid out, so all neighbours can be transformed and
            // refreshed. The pager takes no limit below 1.
            binding.viewPager.offscreenPageLimit = maxOf(1, (question.answers?.size ?: 0) - 1)

            question.answers?.let { answers ->
                if (answers.firstOrNull()?.isUserVoted != null) {
                    binding.viewPager.currentItem = answers.indexOfFirst { it.isUserVoted!! }
                } else {
                    binding.viewPager.setCurrentItem(0, false)
                }
            }
        }
    }

    fun refreshPageItems() {
        // ViewPager2 keeps its pages in an internal RecyclerView, which is its first child.
        val recyclerView = binding.viewPager.getChildAt(0) as RecyclerView
        val childCount = recyclerView.childCount

        for (i in 0 until childCount) {
            recyclerView.findViewHolderForLayoutPosition(i)
                    ?.let { if (it is AnswerPagerAdapter.ViewHolder) it.refresh() }
        }

        // notifyDataSetChanged then rebinds every page, including pages that are not laid out.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun stop() {
        // Refreshing a page stops its video and shows its image again.
        refreshPageItems()
    }

    /**
     * Posting runs requestTransform on a later pass of the UI thread, after the current layout
     * work, so transformPage reads measured sizes.
     */
    fun postRefresh() {
        binding.viewPager.post { refreshPager(this) }
    }

}

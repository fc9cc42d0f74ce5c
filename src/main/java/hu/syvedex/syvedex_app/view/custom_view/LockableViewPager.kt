/*
 * Adds a swipe lock to ViewPager. While swipeable is false, both touch hooks return false, so
 * swipes neither take over child touches nor change pages, though pages can still be changed from
 * code.
 */
package hu.syvedex.syvedex_app.view.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class LockableViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var swipeable = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.swipeable) super.onInterceptTouchEvent(event) else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.swipeable) super.onTouchEvent(event) else false
    }

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }
}

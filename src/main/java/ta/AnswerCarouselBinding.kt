/*
 * Binds answer_carousel: the pager of answers and, through AnswerCarouselQuestionBinding, the
 * question text and date of the included question_layout.
 */
package ta

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import hu.syvedex.syvedex_app.R

class AnswerCarouselBinding private constructor(val root: View) {
    val questionLayout = AnswerCarouselQuestionBinding(root.findViewById(R.id.question_layout))
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): AnswerCarouselBinding {
            // Inflating with attachToRoot false and adding root by hand keeps root as the
            // carousel's own view rather than the parent, so the lookups search inside it; with a
            // null parent, attach adds nothing.
            val root = inflater.inflate(R.layout.answer_carousel, parent, false)
            if (attach) parent?.addView(root)
            return AnswerCarouselBinding(root)
        }
    }
}

/** The question above the carousel (layout answer_carousel_question, included). */
class AnswerCarouselQuestionBinding(val root: View) {
    val questionText: TextView = root.findViewById(R.id.question_text)
    val questionDate: TextView = root.findViewById(R.id.question_date)
}

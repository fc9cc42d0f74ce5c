/*
 * Looks up, once, the views of activity_history_details that the details screen drives: the
 * history list, the answer carousel with its paging buttons and counters, and the loading bar.
 */
package ta

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.custom_view.AnswerCarouselView

class ActivityHistoryDetailsBinding private constructor(val root: View) {
    val backButton: View = root.findViewById(R.id.back_button)
    val historyList: RecyclerView = root.findViewById(R.id.history_list)
    /**
     * The cast is checked when the binding is built, so question_view must be an
     * AnswerCarouselView in this layout.
     */
    val questionView: AnswerCarouselView = root.findViewById(R.id.question_view)
    val prevButton: View = root.findViewById(R.id.prev_button)
    val nextButton: View = root.findViewById(R.id.next_button)
    val currentNumber: TextView = root.findViewById(R.id.current_number)
    val total: TextView = root.findViewById(R.id.total)
    val loading: ProgressBar = root.findViewById(R.id.loading)

    companion object {
        // No parent is given, so the caller attaches root itself and the root's XML layout params
        // are not applied.
        fun inflate(inflater: LayoutInflater) =
            ActivityHistoryDetailsBinding(inflater.inflate(R.layout.activity_history_details, null, false))
    }
}

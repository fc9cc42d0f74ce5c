package gb

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_lib.network.model.History
import kotlin.math.roundToInt

/**
 * The current question of a survey's history: a first row with the question and its type, then
 * one row per answer. The caller redraws after setHistories and setCurrentIndex.
 */
class HistoryAdapter(private val context: Context, private val questionTypes: HashMap<String, String>?) :
    RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    private var histories: List<History> = emptyList()
    private var currentIndex = 0

    private val current: History?
        get() = histories.getOrNull(currentIndex)

    fun setHistories(list: List<History>) {
        histories = list
    }

    fun setCurrentIndex(i: Int) {
        currentIndex = i
    }

    override fun getItemCount(): Int = current?.let { it.answers.size + 1 } ?: 0

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_QUESTION else TYPE_ANSWER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = if (viewType == TYPE_QUESTION) R.layout.history_question_item else R.layout.history_answer_item
        return ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val history = current ?: return
        if (position == 0) {
            holder.bindQuestion(history, typeLabel(questionTypes?.get(history.uuid)))
        } else {
            holder.bindAnswer(history.answers[position - 1])
        }
    }

    /** The backend's question types in words; an unknown type shows as it came. */
    private fun typeLabel(type: String?): String? = when (type) {
        "single" -> context.getString(R.string.history_type_single)
        "multiple" -> context.getString(R.string.history_type_multiple)
        "image" -> context.getString(R.string.history_type_image)
        else -> type
    }

    /**
     * A question row (text and type) or an answer row (content, percentage, the user's vote and
     * the right answer marked). An answer's video plays in its row when the row is tapped.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.text)
        private val detail: TextView = view.findViewById(R.id.detail)
        private val percentage: TextView? = view.findViewById(R.id.percentage)
        private val video: VideoView? = view.findViewById(R.id.video)

        fun bindQuestion(history: History, type: String?) {
            text.text = history.content
            detail.text = type
            detail.visibility = if (type != null) View.VISIBLE else View.GONE
        }

        fun bindAnswer(answer: History.Answer) {
            val context = itemView.context
            text.text = answer.content
            percentage?.text = context.getString(R.string.history_percent, answer.voteCountPercent.roundToInt())
            val marks = listOfNotNull(
                if (answer.isUserVoted) context.getString(R.string.history_user_vote) else null,
                if (answer.isRight) context.getString(R.string.history_right_answer) else null
            )
            detail.text = marks.joinToString(" · ")
            detail.visibility = if (marks.isEmpty()) View.GONE else View.VISIBLE

            val url = answer.video
            video?.visibility = if (url != null) View.VISIBLE else View.GONE
            if (url != null) {
                video?.setVideoURI(Uri.parse(url))
                itemView.setOnClickListener { video?.start() }
            } else {
                itemView.setOnClickListener(null)
            }
        }

        /** Stops the row's video, if one plays. */
        fun stop() {
            video?.stopPlayback()
        }
    }

    companion object {
        private const val TYPE_QUESTION = 0
        private const val TYPE_ANSWER = 1
    }
}

package sb

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_lib.network.model.Answer
import kotlin.math.roundToInt

/** The pages of the answer carousel: each answer's image, content and percentage. */
class AnswerPagerAdapter(private val context: Context) : RecyclerView.Adapter<AnswerPagerAdapter.ViewHolder>() {

    private var answers: List<Answer> = emptyList()

    fun setAnswers(answers: List<Answer>?) {
        this.answers = answers ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = answers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.answer_page, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(answers[position])
    }

    /** A video answer plays in its page when the page is tapped, over the image. */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.image)
        private val video: VideoView = view.findViewById(R.id.video)
        private val content: TextView = view.findViewById(R.id.content)
        private val percentage: TextView = view.findViewById(R.id.percentage)

        fun bind(answer: Answer) {
            refresh()
            loadImage(image, answer.image)
            content.text = answer.content
            percentage.text = itemView.context.getString(
                R.string.history_percent, answer.voteCountPercent?.roundToInt() ?: 0
            )
            val url = answer.video
            if (url != null) {
                video.setVideoURI(Uri.parse(url))
                itemView.setOnClickListener {
                    video.visibility = View.VISIBLE
                    video.start()
                }
            } else {
                itemView.setOnClickListener(null)
            }
        }

        /** Back to rest: a playing video stops and the image shows again. */
        fun refresh() {
            video.stopPlayback()
            video.visibility = View.GONE
        }
    }

    companion object {
        /** Loads an answer's image into [view], with the placeholder while it loads and when it fails. */
        fun loadImage(view: ImageView, url: String?) {
            Glide.with(view).load(url).placeholder(R.drawable.answer_image_placeholder)
                .error(R.drawable.answer_image_placeholder).into(view)
        }
    }
}

/*
 * Builds a display question from a History. The init block copies the survey id, uuid, text, media
 * links and publish time, then turns each History answer into a new Answer with the same nine
 * values. id, type, maxAnswerCount, point and dependencies are not set by init and keep their
 * defaults unless assigned later.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.google.gson.annotations.SerializedName

@Keep
class Question(history: History) {
    var id: Int? = null
    var uuid: String = ""
    var content: String = ""
    var type: String = ""
    private var createdAt: String = ""
    var createdAtLocal: String = ""
        get() {
            val utcFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            utcFormatter.timeZone = TimeZone.getTimeZone("UTC")
            val localFormatter = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
            // Works like History.publishedAtLocal: UTC yyyy-MM-dd HH:mm becomes local yyyy.MM.dd
            // HH:mm, and a value that does not match throws ParseException.
            return localFormatter.format(utcFormatter.parse(createdAt))
        }
        set(value) {
            field = value
        }
    var maxAnswerCount: Int? = null
    var point: Int? = null
    var dependencies: List<Dependency>? = null

    @SerializedName("survey_id")
    var surveyId: Int? = null

    var image: String? = null
    var video: String? = null
    var answers: List<Answer>? = null

    init {
        surveyId = history.surveyId
        uuid = history.uuid
        content = history.content
        image = history.image
        video = history.video
        createdAt = history.publishedAt
        // A new ArrayList lets the loop cast answers to MutableList and add to it; a history with
        // no answers leaves the list empty.
        answers = ArrayList()
        for (historyAnswer in history.answers) {
            val answer = Answer()
            answer.uuid = historyAnswer.uuid
            answer.image = historyAnswer.image
            answer.video = historyAnswer.video
            answer.order = historyAnswer.order
            answer.content = historyAnswer.content
            answer.voteCount = historyAnswer.voteCount
            answer.isUserVoted = historyAnswer.isUserVoted
            answer.isRight = historyAnswer.isRight
            answer.voteCountPercent = historyAnswer.voteCountPercent
            (answers as MutableList<Answer>).add(answer)
        }
    }
}

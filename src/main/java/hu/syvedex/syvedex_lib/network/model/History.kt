/*
 * Holds an answered survey question as it arrives, with its answers, media links and UTC publish
 * time. Question copies these values one by one in its init block, so any field added here needs
 * matching code there. publishedAtLocal converts the UTC time into the device's zone each time it
 * is read.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.google.gson.annotations.SerializedName

@Keep
class History : BaseObject {

    @SerializedName("survey_id")
    val surveyId: Int

    val uuid: String
    val content: String
    val publishedAt: String
    val answers: List<Answer>
    val image: String?
    val video: String?

    constructor(uuid: String, content: String, surveyId: Int, publishedAt: String,
                answers: List<Answer>, image: String?, video: String?) {
        this.uuid = uuid
        this.content = content
        this.surveyId = surveyId
        this.publishedAt = publishedAt
        this.answers = answers
        this.image = image
        this.video = video
    }

    var publishedAtLocal: String = ""
        get() {
            val utcFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            utcFormatter.timeZone = TimeZone.getTimeZone("UTC")
            val localFormatter = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
            // Parses publishedAt as UTC and prints date and minutes in the default zone. For
            // example, 10:15 UTC in a zone one hour ahead gives 11:15. With no runCatching here, a
            // value that does not match yyyy-MM-dd HH:mm throws ParseException to the caller.
            return localFormatter.format(utcFormatter.parse(publishedAt))
        }
        set(value) {
            field = value
        }

    /**
     * Answer is an inner class, so each one holds a reference to its History and can only be
     * created through a History instance.
     */
    @Keep
    inner class Answer : BaseObject {
        val uuid: String
        val order: Int
        val content: String
        val voteCount: Int
        val voteCountPercent: Float
        val isUserVoted: Boolean
        val isRight: Boolean
        val image: String?
        val video: String?

        constructor(uuid: String, order: Int, content: String, voteCount: Int, voteCountPercent: Float,
                    isUserVoted: Boolean, image: String?, video: String?, isRight: Boolean) {
            this.uuid = uuid
            this.order = order
            this.content = content
            this.voteCount = voteCount
            this.voteCountPercent = voteCountPercent
            this.isUserVoted = isUserVoted
            this.image = image
            this.video = video
            this.isRight = isRight
        }
    }
}

/*
 * Gson model for one answer option. Its SerializedName keys map snake_case JSON, and the rest
 * match by property name. @Keep preserves the names for reflection.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Answer {
    var id: Int? = null

    @SerializedName("survey_question_id")
    var answerId: Int? = null

    @SerializedName("next_question_id")
    var nextQuestionId: Int? = null
    var order: Int? = null
    var uuid = ""
    var content = ""
    var image: String? = null
    var video: String? = null
    var voteCount: Int? = null
    var voteCountPercent: Float? = null
    var type = ""
    var isRight: Boolean? = null
    var selected = false
    var exclusive = false
    var jumpToEnd = false
    var isUserVoted: Boolean? = null
    internal var createdAt = ""
    internal var updatedAt = ""
}

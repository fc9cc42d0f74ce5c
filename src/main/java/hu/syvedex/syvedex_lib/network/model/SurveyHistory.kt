/*
 * Matches Survey field for field; only the output pattern of publishedAtLocal is different.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Keep
class SurveyHistory {
    var id: Int? = null
    var questions: List<Question>? = null
        private set
    var uuid: String = ""
    var title: String = ""
    var type: String = ""
    private var publishedAt: String = ""
    var publishedAtLocal: String = ""
        get() {
            val utcFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            utcFormatter.timeZone = TimeZone.getTimeZone("UTC")
            val localFormatter = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
            // Parses publishedAt as UTC and prints it in the device zone as yyyy.MM.dd HH:mm. For
            // example, 22:00 UTC in a zone two hours ahead becomes 00:00 the next day. A value
            // that does not match throws ParseException.
            return localFormatter.format(utcFormatter.parse(publishedAt))
        }
        set(value) {
            field = value
        }
}

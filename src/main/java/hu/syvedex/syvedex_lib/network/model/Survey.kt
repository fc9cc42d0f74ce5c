/*
 * Holds one survey with its questions and a UTC publish time; questions can be set only inside the
 * class or by Gson.
 */
package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@Keep
class Survey {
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
            // Unlike History and SurveyHistory, the local output keeps the dashed form yyyy-MM-dd
            // HH:mm, only moved from UTC to the device zone.
            val localFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            return localFormatter.format(utcFormatter.parse(publishedAt))
        }
        set(value) {
            field = value
        }
}

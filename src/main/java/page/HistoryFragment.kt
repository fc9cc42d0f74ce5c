/*
 * Lists the surveys the user answered. RetryableFragment calls onRetry on each resume; it fetches
 * the surveys, keeps them in histories and binds rows of title and date. The status text is also
 * the list's empty view, so it shows loading, empty or error, and a tap on it retries. A row tap
 * passes the survey id, question index 0 and a map from question uuid to type to the Router.
 */
package page

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import callback.ApiCallback
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.SurveyHistory
import navigation.Navigation
import vb.AppComponent
import java.util.HashMap

/** The surveys the user answered; a tap opens the survey's results from its first question. */
class HistoryFragment : RetryableFragment(R.layout.page_history) {
    override val title = R.string.main_title_history
    private var histories: List<SurveyHistory> = emptyList()
    /**
     * Stops a second fetch while one is running; cleared on success and on either kind of failure.
     */
    private var loading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val status = view.findViewById<TextView>(R.id.history_status)
        status.setOnClickListener { onRetry() }
        val list = view.findViewById<ListView>(R.id.history_list)
        list.emptyView = status
        // The position indexes histories, which holds the same list the adapter was built from.
        list.setOnItemClickListener { _, _, position, _ -> open(histories[position]) }
    }

    override fun onRetry() {
        val view = view ?: return
        if (loading) return
        loading = true
        val status = view.findViewById<TextView>(R.id.history_status)
        status.setText(R.string.main_loading)
        AppComponent.client.enqueue(AppComponent.api.histories(), object : ApiCallback<List<SurveyHistory>> {
            override fun onSuccess(result: List<SurveyHistory>) {
                loading = false
                histories = result
                status.setText(R.string.main_no_history)
                // SimpleAdapter reads each row as a map: title goes to text1 and publishedAtLocal
                // to text2.
                val rows = result.map { mapOf("title" to it.title, "date" to it.publishedAtLocal) }
                view.findViewById<ListView>(R.id.history_list).adapter = SimpleAdapter(view.context, rows,
                    android.R.layout.simple_list_item_2, arrayOf("title", "date"), intArrayOf(android.R.id.text1, android.R.id.text2))
            }

            override fun onError(errorResponse: ErrorResponse) = failed()

            override fun onFailure(t: Throwable?) = failed()

            private fun failed() {
                loading = false
                status.setText(R.string.main_load_error)
            }
        })
    }

    private fun open(history: SurveyHistory) {
        val questionTypes = HashMap<String?, String>()
        // If two questions share a uuid, the last one's type is kept; null questions give an empty
        // map.
        history.questions.orEmpty().forEach { questionTypes[it.uuid] = it.type }
        (activity as Navigation.Router).openHistoryDetails(history.id.toString(), 0, questionTypes)
    }
}

/*
 * Checks the history details screen for survey 1 of the backend store. Two fresh users post their
 * answers straight to the backend. The screen is then opened with the survey id, a map from
 * question uuid to type and an optional start index. List rows are read after a forced layout, and
 * the counter, the next and previous buttons and the image carousel are checked. The last cases
 * feed showHistory and the presenter directly with edge-case data.
 */
package history

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import ec.HistoryDetailsPresenter
import ec.HistoryDetailsView
import hu.syvedex.AppTest
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.history_details.HistoryDetailsActivity
import hu.syvedex.syvedex_lib.network.model.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryDetailsTest : AppTest() {
    private val survey get() = backend.store.survey(1)

    /** Another user and then the signed-in one answer survey 1: different answers, except on question 2. */
    private fun twoUsersAnswered() {
        // Earlier votes on survey 1 are removed so the percentages depend only on these two users;
        // the store is locked because the backend answers on its own threads.
        synchronized(backend.store) { backend.store.votes.removeIf { it.surveyId == 1 } }
        // Answer indexes per question, first for the other user and then for the one who stays
        // signed in, since the last newSignedInUser call saves its session.
        listOf(listOf(1, 0, 0), listOf(2, 0, 1)).forEach { picks ->
            val token = newSignedInUser().token
            survey.questions.forEachIndexed { i, q ->
                val body = mapOf("questionUuid" to q.uuid, "answerUuids" to listOf(q.answers[picks[i]].uuid), "finished" to false)
                http("POST", "survey/1/answers", body, token)
            }
        }
    }

    private fun open(index: Int?): HistoryDetailsActivity {
        val intent = Intent().putExtra("surveyId", "1")
            .putExtra("questionTypes", HashMap(survey.questions.associate { it.uuid to it.type }))
        index?.let { intent.putExtra("questionIndex", it) }
        return start(HistoryDetailsActivity::class.java, intent)
    }

    private fun HistoryDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun HistoryDetailsActivity.counter() = text(R.id.current_number) + text(R.id.total)

    /** The list's rows as the user reads them, laid out first. */
    private fun HistoryDetailsActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.history_list)
        // Measuring and laying out at a fixed size makes the RecyclerView create its child rows
        // before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            // A row's text joins its text, percentage and detail views, those that exist and are
            // visible, with spaces.
            listOf(R.id.text, R.id.percentage, R.id.detail).mapNotNull { row.findViewById<TextView>(it) }
                .filter { it.visibility == View.VISIBLE }.joinToString(" ") { it.text }
        }
    }

    @Test
    fun showsTheFirstQuestionWithPercentagesAndTheUsersVote() {
        twoUsersAnswered()
        val activity = open(0)
        waitFor { activity.rows().size == 4 }
        // A header row, then one row per answer. Index 0 has no votes and gets 0%. Indexes 1 and 2
        // have one vote each and get 50%. Index 2, the signed-in user's pick, is also marked as
        // the user's answer.
        assertEquals(listOf("Mennyit sportolsz hetente? Egy válasz jelölhető", "Semennyit 0%", "Hetente egyszer 50%",
            "Többször 50% A te válaszod · Helyes válasz"), activity.rows())
        assertEquals("1/3 kérdés", activity.counter())
    }

    @Test
    fun nextAndPrevWalkTheQuestions() {
        twoUsersAnswered()
        val activity = open(0)
        waitFor { activity.rows().size == 4 }
        activity.findViewById<View>(R.id.next_button).performClick()
        assertEquals("2/3 kérdés", activity.counter())
        // Both users picked index 0 on the second question, so its first answer row shows 100%.
        assertEquals("Kenyér 100% A te válaszod", activity.rows()[1])
        activity.findViewById<View>(R.id.next_button).performClick()
        assertEquals("3/3 kérdés", activity.counter())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.next_button).visibility)
        activity.findViewById<View>(R.id.prev_button).performClick()
        assertEquals("2/3 kérdés", activity.counter())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.history_list).visibility)
    }

    @Test
    fun anImageQuestionShowsInTheCarouselOnTheUsersVote() {
        twoUsersAnswered()
        val activity = open(2)
        waitFor { activity.findViewById<View>(R.id.question_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.history_list).visibility)
        assertEquals("Melyik kép tetszik jobban?", activity.text(R.id.question_text))
        // The signed-in user picked index 1 on this image question, so the carousel opens on page
        // 1.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        val pages = activity.findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView
        val image = pages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.image)
        waitFor { (image.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == 0xFF16A085.toInt() } // b.png, not the placeholder
    }

    @Test
    fun noHistoryOneWithoutAnswersAndAOneImageQuestionShowWithoutACrash() {
        newSignedInUser()
        val activity = open(0)
        // An empty list, an entry without answers and one with a single image answer go through
        // showHistory in turn; none may throw, and the question view must end visible.
        activity.showHistory(emptyList())
        listOf("", """{"uuid":"a","content":"A","image":"a.png"}""").forEach { answers ->
            activity.showHistory(Gson().fromJson("""[{"publishedAt":"2024-05-01 10:00","answers":[$answers]}]""", Array<History>::class.java).toList())
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.question_view).visibility)
    }

    @Test
    fun openingWithoutAnIndexClosesIt() {
        newSignedInUser()
        // Without a questionIndex extra the activity finishes during setup.
        assertTrue(open(null).isFinishing)
    }

    @Test
    fun anUnknownSurveyOnlyHidesTheLoading() {
        newSignedInUser()
        val calls = mutableListOf<String>()
        val presenter = HistoryDetailsPresenter()
        presenter.attach(object : HistoryDetailsView {
            override fun showLoading() { calls += "show" }
            override fun hideLoading() { calls += "hide" }
            override fun showHistory(items: List<History>?) { calls += "history" }
        })
        // Survey 99 is unknown to the backend, so only the show and hide loading calls may reach
        // the view, and no showHistory call.
        presenter.loadHistories("99")
        waitFor { calls.size == 2 }
        assertEquals(listOf("show", "hide"), calls)
    }
}

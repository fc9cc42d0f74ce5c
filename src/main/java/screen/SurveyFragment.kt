package screen

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import callback.ApiCallback
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_lib.network.model.Answer
import hu.syvedex.syvedex_lib.network.model.AnswerResponse
import hu.syvedex.syvedex_lib.network.model.ErrorResponse
import hu.syvedex.syvedex_lib.network.model.Question
import hu.syvedex.syvedex_lib.network.model.Survey
import hu.syvedex.syvedex_lib.network.model.SurveyResponse
import presentation.MainPresenter
import presentation.MainView
import sb.AnswerPagerAdapter
import vb.AppComponent

/**
 * The main screen's survey page: the open survey's current question and its answers to pick from.
 * Next sends the picks and moves on; a finished survey refreshes the points in the progress bar
 * and brings the next survey.
 */
class SurveyFragment : Fragment(R.layout.page_survey) {
    private var survey: Survey? = null
    private var question: Question? = null

    /** Shown while there is no question: loading, a failed load, or no open survey. */
    @StringRes
    private var status = R.string.main_loading

    /** A request is on its way: Next and reloads wait for it. */
    private var busy = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.survey_status).setOnClickListener { onRetry() }
        refreshData()
        onRetry()
    }

    /** Loads the open survey when the page has no question: after an error, or when none was open. */
    fun onRetry() {
        if (view == null || question != null || busy) return
        busy = true
        show(R.string.main_loading)
        AppComponent.client.enqueue(AppComponent.api.survey(), object : ApiCallback<SurveyResponse> {
            override fun onSuccess(result: SurveyResponse) {
                busy = false
                survey = result.data
                question = result.data?.questions?.firstOrNull()
                show(R.string.main_no_survey)
            }

            override fun onError(errorResponse: ErrorResponse) = failed()

            override fun onFailure(t: Throwable?) = failed()

            private fun failed() {
                busy = false
                show(R.string.main_load_error)
            }
        })
    }

    /** MainActivity throttles the clicks that reach here; the step is the same as onNextClick. */
    fun onNextClickDebounced() = onNextClick()

    /** Sends the current question's picks and moves on, or asks for an answer when none is picked. */
    fun onNextClick() {
        val survey = survey ?: return
        val surveyId = survey.id ?: return
        val question = question ?: return
        if (busy) return
        val picked = question.answers.orEmpty().filter { it.selected }
        if (picked.isEmpty()) {
            toast(R.string.main_pick_answer)
            return
        }
        val next = nextQuestion(survey.questions.orEmpty(), question, picked)
        val body = mapOf("questionUuid" to question.uuid, "answerUuids" to picked.map { it.uuid }, "finished" to (next == null))
        busy = true
        AppComponent.client.enqueue(AppComponent.api.answer(surveyId, body), object : ApiCallback<AnswerResponse> {
            override fun onSuccess(result: AnswerResponse) {
                busy = false
                when {
                    result.error -> toast(R.string.main_send_error)
                    next != null -> {
                        this@SurveyFragment.question = next
                        refreshData()
                    }
                    else -> finishSurvey()
                }
            }

            override fun onError(errorResponse: ErrorResponse) = failed()

            override fun onFailure(t: Throwable?) = failed()

            private fun failed() {
                busy = false
                toast(R.string.main_send_error)
            }
        })
    }

    /** Shows again what the page holds. */
    fun refreshData() {
        val view = view ?: return
        val question = question
        view.findViewById<View>(R.id.survey_content).visibility = if (question == null) View.GONE else View.VISIBLE
        val statusView = view.findViewById<TextView>(R.id.survey_status)
        statusView.visibility = if (question == null) View.VISIBLE else View.GONE
        statusView.setText(status)
        if (question == null) return
        view.findViewById<TextView>(R.id.survey_title).text = survey?.title
        view.findViewById<TextView>(R.id.question_content).text = question.content
        val max = maxAnswerCount(question)
        view.findViewById<TextView>(R.id.question_hint).text =
            if (max == 1) getString(R.string.main_hint_single) else getString(R.string.main_hint_multiple, max)
        val answersView = view.findViewById<LinearLayout>(R.id.answers)
        answersView.removeAllViews()
        for (answer in question.answers.orEmpty()) {
            val button: CompoundButton = if (max == 1) RadioButton(view.context) else CheckBox(view.context)
            button.text = answer.content
            button.isChecked = answer.selected
            button.setOnClickListener {
                if (!pick(question, answer)) toast(R.string.main_hint_multiple, max)
                refreshData()
            }
            answersView.addView(button)
            answer.image?.let { url ->
                val size = resources.getDimensionPixelSize(R.dimen.answer_image)
                val image = ImageView(view.context)
                answersView.addView(image, size, size)
                AnswerPagerAdapter.loadImage(image, url)
            }
        }
    }

    private fun show(@StringRes status: Int) {
        this.status = status
        refreshData()
    }

    private fun finishSurvey() {
        MainPresenter.loadPoints { points -> points?.let { (activity as? MainView)?.updateProgress(it.percentage) } }
        survey = null
        question = null
        onRetry()
    }

    private fun toast(@StringRes text: Int, vararg args: Any) {
        val context = context ?: return
        Toast.makeText(context, context.getString(text, *args), Toast.LENGTH_SHORT).show()
    }

    companion object {
        fun maxAnswerCount(question: Question) = maxOf(question.maxAnswerCount ?: 1, 1)

        /**
         * Applies a tap on [answer]: with one answer allowed the tap replaces the pick; an exclusive
         * answer stands alone; otherwise the tap toggles the answer, up to maxAnswerCount picks.
         * Returns false when the tap would go over that count.
         */
        fun pick(question: Question, answer: Answer): Boolean {
            val answers = question.answers.orEmpty()
            val max = maxAnswerCount(question)
            if (answer.selected) {
                if (max > 1) answer.selected = false
                return true
            }
            if (max == 1 || answer.exclusive) {
                answers.forEach { it.selected = false }
            } else {
                answers.filter { it.exclusive }.forEach { it.selected = false }
                if (answers.count { it.selected } >= max) return false
            }
            answer.selected = true
            return true
        }

        /**
         * The question after [current]: the first pick's next_question_id when set, else the next
         * one in order; null when the survey ends (that pick jumps to the end, or none is left).
         */
        fun nextQuestion(questions: List<Question>, current: Question, picked: List<Answer>): Question? {
            val first = picked.first()
            if (first.jumpToEnd) return null
            first.nextQuestionId?.let { id -> questions.firstOrNull { it.id == id }?.let { return it } }
            return questions.getOrNull(questions.indexOf(current) + 1)
        }
    }
}

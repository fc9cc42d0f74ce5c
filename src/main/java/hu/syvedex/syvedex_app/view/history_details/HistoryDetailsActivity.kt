/*
 * Steps one question at a time through a survey's histories. The survey id and starting question
 * index come from intent extras, and the activity finishes if either is missing. The presenter
 * loads the histories and passes them to showHistory. showHistory stores the list, updates the
 * navigation buttons and counter, and shows an image answer in the question view or any other
 * answer in the list. The previous and next buttons stop playing media, move questionIndex and
 * replay showHistory with the stored list.
 */
package hu.syvedex.syvedex_app.view.history_details

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import gb.HistoryAdapter
import ec.HistoryDetailsPresenter
import ec.HistoryDetailsView
import hu.syvedex.SyvedexApplication
import hu.syvedex.syvedex_lib.network.model.History
import hu.syvedex.syvedex_lib.network.model.Question
import base.BaseActivity
import ta.ActivityHistoryDetailsBinding
import vb.AppComponent

class HistoryDetailsActivity : BaseActivity(), HistoryDetailsView {

    /**
     * The presenter is fetched when the activity is constructed and is attached only when a valid
     * id and index arrive.
     */
    private var presenter: HistoryDetailsPresenter = AppComponent.component().historyDetailsPresenter()

    init {
        SyvedexApplication.syvedexComponent.inject(this)
    }
    private lateinit var binding: ActivityHistoryDetailsBinding

    private var surveyId: String? = null
    private var questionIndex = 0
    private var histories: List<History>? = null

    private var questionTypes: HashMap<String, String>? = null

    private var adapter: HistoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent?.extras
        if (extras != null) {
            surveyId = extras.getString("surveyId")
            // A default of -1 marks a missing index, and the branch below finishes the activity
            // for it.
            questionIndex = extras.getInt("questionIndex", -1)
            questionTypes = extras.getSerializable("questionTypes") as HashMap<String, String>?
            val id = surveyId
            if (id != null) {
                if (questionIndex == -1) {
                    finish()
                } else {
                    presenter.attach(this)
                    presenter.loadHistories(id)
                }
            } else {
                finish()
            }
        } else {
            finish()
        }

        // The views are still set up after a finish() call, and questionTypes stays null when the
        // extras were missing.
        adapter = HistoryAdapter(this, questionTypes)
        binding.historyList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.historyList.adapter = adapter

        binding.nextButton.setOnClickListener { stopMedia(); goNext() }
        binding.prevButton.setOnClickListener { stopMedia(); goPrevious()  }
        // Both arrows stay hidden until the first showHistory call runs updateNavigation.
        binding.nextButton.visibility = View.GONE
        binding.prevButton.visibility = View.GONE

        binding.backButton.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onPause() {
        super.onPause()
        stopMedia()
    }

    override fun showLoading() {
        binding.loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.loading.visibility = View.GONE
    }

    override fun showHistory(items: List<History>?) {
        if (items != null) {
            histories = items
            showCurrentQuestion()
            adapter?.setHistories(items)
            // If the index is past the end of the list, the counter and list are already updated
            // but the media views are left unchanged.
            val history = items.getOrNull(questionIndex) ?: return
            // The first answer decides the display. With an image, the question view gets a
            // Question built from the history. Without one, the adapter is told the current index
            // and rebinds.
            if (history.answers.firstOrNull()?.image != null) {
                binding.questionView.question = Question(history)
            } else {
                adapter?.setCurrentIndex(questionIndex)
                adapter?.notifyDataSetChanged()
            }
            bindMedia(history)
        }
    }

    // Image answers are shown in the question view, all others in the list
    private fun bindMedia(history: History) {
        val answer = history.answers.firstOrNull()
        val image = answer?.image
        binding.questionView.visibility = if(image != null) View.VISIBLE else View.GONE
        binding.historyList.visibility = if(image != null) View.GONE else View.VISIBLE
    }

    private fun showCurrentQuestion() {
        if (histories == null) {
            return
        }
        updateNavigation()
        updateCounter()
        binding.historyList.scrollToPosition(0)
    }

    private fun goPrevious() {
        // Moving stops at the first question, so index 0 does not go to -1.
        if (questionIndex - 1 >= 0) {
            questionIndex--
            showHistory(histories)
        }
    }

    private fun goNext() {
        // With 3 histories at index 2, 2+1 < 3 is false and nothing moves. A null list counts as
        // size 0.
        if (questionIndex + 1 < (histories?.size ?: 0)) {
            questionIndex++
            showHistory(histories)
        }
    }

    private fun updateCounter() {
        if (histories == null) {
            return
        }
        // The counter is 1-based, so index 0 shows "1".
        binding.currentNumber.text = "${questionIndex + 1}"
        binding.total.text = "/${histories?.size} kérdés"
    }

    private fun updateNavigation() {
        // The !! is only reached through showCurrentQuestion, which returns early on null. Example
        // with 3 items: index 0 shows only next, 1 shows both arrows, and 2 shows only prev.
        if (histories!!.size == 1) {
            binding.nextButton.visibility = View.GONE
            binding.prevButton.visibility = View.GONE
        } else if (questionIndex == 0) {
            binding.prevButton.visibility = View.GONE
            binding.nextButton.visibility = View.VISIBLE
        } else if (questionIndex == histories!!.size - 1) {
            binding.prevButton.visibility = View.VISIBLE
            binding.nextButton.visibility = View.GONE
        } else {
            binding.prevButton.visibility = View.VISIBLE
            binding.nextButton.visibility = View.VISIBLE
        }
    }

    //region Media

    private fun stopMedia() {
        // Positions 0 until childCount are treated as layout positions, and holders not found or
        // of another type are skipped. The list is then rebound, and the question view's media is
        // stopped too.
        val count = binding.historyList.childCount
        for (i in 0 until count) {
            val child = binding.historyList.findViewHolderForLayoutPosition(i)
            if (child != null) {
                val holder = child as? HistoryAdapter.ViewHolder
                holder?.stop()
            }
        }
        binding.historyList.adapter?.notifyDataSetChanged()
        binding.questionView.stop()
    }
    //endregion
}

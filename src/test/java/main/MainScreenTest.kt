/*
 * Tests the main screen's pages for a signed-in user whose profile is filled in through the
 * backend API. The screen counts as ready once its content container is visible. Survey questions
 * are answered by clicking answer buttons and the next buttons, waiting for each question's text
 * in turn. The points, history and survey pages are reached by setting the ViewPager's page.
 * Results are checked in the backend store, in the progress bar and in the intents the screen
 * starts.
 */
package main

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import hu.syvedex.AppTest
import hu.syvedex.syvedex_app.R
import hu.syvedex.syvedex_app.view.coupon.CouponListActivity
import hu.syvedex.syvedex_app.view.gift.list.GiftListActivity
import hu.syvedex.syvedex_app.view.history_details.HistoryDetailsActivity
import hu.syvedex.syvedex_app.view.invite_friend.InviteFriendActivity
import hu.syvedex.syvedex_app.view.main.MainActivity
import hu.syvedex.syvedex_app.view.settings_popup.SettingsPopupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {
    /** A new signed-in user; with [profile] the data the main screen asks for is filled in. */
    private fun newUser(profile: Boolean = true): String {
        val login = newSignedInUser()
        // Without these fields the main screen sends the user to settings, as the last case
        // checks.
        if (profile) {
            val data = mapOf("gender" to "female", "birthYear" to "1990", "educationLevel" to "secondary",
                "settlementType" to "varos", "county" to "pest")
            http("PUT", "user", data, login.token)
        }
        return login.user.email
    }

    private fun open(): MainActivity = start(MainActivity::class.java).also {
        waitFor { it.findViewById<View>(R.id.content_container).visibility == View.VISIBLE }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainActivity.waitForQuestion(content: String) = waitFor { text(R.id.question_content) == content }

    private fun MainActivity.pick(vararg answers: String) {
        // Only CompoundButton children count as answers, so an image in the answers list is
        // skipped.
        val buttons = findViewById<LinearLayout>(R.id.answers).let { list -> (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<CompoundButton>() }
        // first throws when no button has that text, which fails the test.
        answers.forEach { answer -> buttons.first { it.text == answer }.performClick() }
    }

    private fun MainActivity.showPage(position: Int) {
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = position
        // A condition that is already true makes waitFor idle the main looper once, so the page
        // change takes effect.
        waitFor { true }
    }

    @Test
    fun opensOnTheSurveyPageWithTheFirstQuestion() {
        newUser()
        val activity = open()
        // Page 1 is the survey page; the screen opens there, not on page 0.
        assertEquals(1, activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem)
        activity.waitForQuestion("Mennyit sportolsz hetente?")
    }

    @Test
    fun answeringTheSurveyRaisesThePoints() {
        val email = newUser()
        val activity = open()
        val progress = activity.findViewById<ProgressBar>(R.id.progress_bar)
        assertEquals(0, progress.progress)
        activity.waitForQuestion("Mennyit sportolsz hetente?")
        activity.pick("Többször")
        activity.findViewById<View>(R.id.btn_next).performClick()
        activity.waitForQuestion("Mit szeretsz reggelizni?")
        // Nothing is picked yet, so the next button must refuse and show the pick-an-answer toast.
        activity.findViewById<View>(R.id.btn_next_alt).performClick()
        assertEquals(activity.getString(R.string.main_pick_answer), ShadowToast.getTextOfLatestToast())
        activity.pick("Kenyér", "Müzli")
        activity.findViewById<View>(R.id.btn_next_alt).performClick()
        activity.waitForQuestion("Melyik kép tetszik jobban?")
        // In the image question, child 1 of the answers list is an ImageView, and the check below
        // waits for it to load.
        val image = activity.findViewById<LinearLayout>(R.id.answers).getChildAt(1) as ImageView
        waitFor { (image.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == 0xFFE67E22.toInt() } // a.png beside "A kép"
        activity.pick("A kép")
        activity.findViewById<View>(R.id.btn_next_alt).performClick()
        waitFor { activity.text(R.id.question_content) == "Hova mennél kirándulni?" }
        waitFor { progress.progress > 0 }
        // Answering the three questions must leave the user with 30 points in the store.
        assertEquals(30, synchronized(backend.store) { backend.store.userByEmail(email).points })
        assertEquals(3, progress.progress) // 30 of the 1000 points of the next gift
    }

    @Test
    fun theHistoryListsAnAnsweredSurveyAndOpensItsDetails() {
        val email = newUser()
        // Takes answer index 1 of each question of survey 1, read under the store's lock.
        val questions = synchronized(backend.store) { backend.store.survey(1).questions.map { it.uuid to it.answers[1].uuid } }
        val token = synchronized(backend.store) { backend.store.userByEmail(email).token }
        questions.forEachIndexed { i, (question, answer) ->
            http("POST", "survey/1/answers", mapOf("questionUuid" to question, "answerUuids" to listOf(answer), "finished" to (i == 2)), token)
        }
        val activity = open()
        // Page 2 is the history page, confirmed by the toolbar title.
        activity.showPage(2)
        assertEquals(activity.getString(R.string.main_title_history), activity.text(R.id.toolbar_title))
        val list = activity.findViewById<ListView>(R.id.history_list)
        waitFor { list.adapter?.count == 1 }
        // Tapping the only row must start the details screen with survey id 1 and a type for each
        // of its 3 questions.
        shadowOf(list).performItemClick(0)
        val intent = nextActivity(activity)!!
        assertEquals(HistoryDetailsActivity::class.java.name, intent.component?.className)
        assertEquals("1", intent.getStringExtra("surveyId"))
        assertEquals(3, (intent.getSerializableExtra("questionTypes") as Map<*, *>).size)
    }

    @Test
    fun thePointsPageButtonsOpenTheirScreens() {
        newUser()
        val activity = open()
        activity.showPage(0)
        // Waiting for the points text to show 0 ensures the page has loaded before the buttons are
        // clicked.
        waitFor { activity.text(R.id.points) == activity.getString(R.string.main_points, 0) }
        val opened = listOf(R.id.btn_gifts, R.id.btn_coupons, R.id.btn_invite, R.id.btn_edit_profile).map {
            activity.findViewById<View>(it).performClick()
            // Each click must start an activity; nextActivity removes that intent, so each one is
            // read on its own.
            nextActivity(activity)!!
        }
        assertEquals(listOf(GiftListActivity::class.java, CouponListActivity::class.java, InviteFriendActivity::class.java,
            SettingsPopupActivity::class.java).map { it.name }, opened.map { it.component?.className })
        // The edit-profile button must pass edit_profile_key as true.
        assertTrue(opened.last().getBooleanExtra("edit_profile_key", false))
    }

    @Test
    fun anIncompleteProfileIsSentToTheSettings() {
        newUser(profile = false)
        val activity = start(MainActivity::class.java)
        // Without the profile fields the main screen finishes and starts the settings screen.
        waitFor { activity.isFinishing }
        assertEquals(SettingsPopupActivity::class.java.name, nextActivity(activity)?.component?.className)
    }
}

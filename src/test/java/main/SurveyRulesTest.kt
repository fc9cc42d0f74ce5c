/*
 * Checks the survey fragment's pure answer rules with no Android view. Questions and surveys are
 * built from JSON with Gson, answers are tapped through pick, and nextQuestion is asked where each
 * answer leads. Every test builds fresh objects, because pick changes the answers' selected flags
 * in place.
 */
package main

import com.google.gson.Gson
import hu.syvedex.syvedex_lib.network.model.Question
import hu.syvedex.syvedex_lib.network.model.Survey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import screen.SurveyFragment

class SurveyRulesTest {
    /**
     * Only an answer named "none" is exclusive. For example, question(2, "a", "none") gives
     * exclusive false, then true.
     */
    private fun question(max: Int, vararg answers: String): Question = Gson().fromJson(
        """{"maxAnswerCount":$max,"answers":[${answers.joinToString { """{"content":"$it","exclusive":${it == "none"}}""" }}]}""",
        Question::class.java
    )

    /**
     * Gives pick's result. The answer is found by its content and must exist.
     */
    private fun Question.tap(answer: String) = SurveyFragment.pick(this, answers!!.first { it.content == answer })

    private fun Question.picked() = answers!!.filter { it.selected }.map { it.content }

    @Test
    fun aSingleChoiceReplacesThePick() {
        val q = question(1, "a", "b")
        q.tap("a")
        q.tap("b")
        assertEquals(listOf("b"), q.picked())
    }

    @Test
    fun anExclusiveAnswerStandsAlone() {
        // With max 2 and "a" picked, tapping "none" clears every pick. Tapping "b" then drops the
        // exclusive "none" first, so only "b" is left.
        val q = question(2, "a", "b", "none")
        q.tap("a")
        q.tap("none")
        assertEquals(listOf("none"), q.picked())
        q.tap("b")
        assertEquals(listOf("b"), q.picked())
    }

    @Test
    fun noMoreThanTheMaxCount() {
        val q = question(2, "a", "b", "c")
        q.tap("a")
        q.tap("b")
        // Two picks already reach the max of 2, so "c" is refused and the picks stay as they were.
        assertFalse(q.tap("c"))
        assertEquals(listOf("a", "b"), q.picked())
    }

    @Test
    fun nextQuestionFollowsTheAnswers() {
        val survey = Gson().fromJson("""{"questions":[
            {"id":1,"answers":[{"content":"to3","next_question_id":3},{"content":"end","jumpToEnd":true},{"content":"on"}]},
            {"id":2,"answers":[]},{"id":3,"answers":[]}]}""", Survey::class.java)
        val (first, second, third) = survey.questions!!
        // The answer always comes from the first question, so the last two checks only follow the
        // order: second leads to third, and third is last, giving null.
        fun next(from: Question, answer: String) = SurveyFragment.nextQuestion(survey.questions!!, from, listOf(first.answers!!.first { it.content == answer }))
        assertEquals(3, next(first, "to3")?.id)
        assertEquals(2, next(first, "on")?.id)
        assertNull(next(first, "end"))
        assertEquals(3, next(second, "on")?.id)
        assertNull(next(third, "on"))
    }
}

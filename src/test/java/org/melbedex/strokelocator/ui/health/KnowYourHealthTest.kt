/*
 * Walks the Know Your Health check through MainActivity, from its tile to the result and on to the
 * Nearest tab, then calls riskCount and riskLevel directly at their boundaries. The UI test
 * answers Yes to the first eight questions, drives the age stepper past both ends, and reads the
 * summary and the result. The unit test builds answer maps keyed by question id and adds one risk
 * at a time.
 */
package org.melbedex.strokelocator.ui.health

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.freshProcess

@RunWith(AndroidJUnit4::class)
class KnowYourHealthTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before fun fresh() = freshProcess()

    @Test
    fun checkRunsFromIntroToResultAndFindNearestReturnsToNearestTab() {
        rule.mainClock.advanceTimeBy(5_000)
        // Let the 10 s en-route question come and answer it No (its last button) so it stays away.
        rule.mainClock.advanceTimeBy(11_000)
        // Among the dialog's clickable nodes, the last one is No, which closes the question
        // without opening the form.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).onLast().performClick()

        // The home screen scrolls lazily, so the first scrollable container is scrolled until the
        // tile exists before it is looked up.
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Know Your Health"))
        rule.onNodeWithText("Know Your Health").performClick()
        rule.onNodeWithText("Start").performClick()

        // For each of questions 1 to 8, Next stays disabled until an answer is chosen.
        repeat(8) { i ->
            rule.onNodeWithText("Question ${i + 1} of 9").assertExists()
            rule.onNodeWithText("Next").assertIsNotEnabled()
            rule.onNodeWithText("Yes").performClick()
            rule.onNodeWithText("Next").assertIsEnabled().performClick()
        }
        // Age: default 40; one press past each bound leaves it at the bound.
        rule.onNodeWithText("Question 9 of 9").assertExists()
        rule.onNodeWithText("40").assertExists()
        // 40 − 22 = 18, so 23 presses go one past the lower bound; 18 + 82 = 100, so 83 presses go
        // one past the upper bound.
        repeat(23) { rule.onNodeWithText("−").performClick() }
        rule.onNodeWithText("18").assertExists()
        repeat(83) { rule.onNodeWithText("+").performClick() }
        rule.onNodeWithText("100").assertExists()
        rule.onNodeWithText("Next").performClick()

        rule.onNodeWithText("1. High blood pressure").assertExists()
        rule.onNodeWithText("9. Age").assertExists()
        rule.onNodeWithText("100 years").assertExists()
        // Scrolled to first, since the summary of nine answers can push the button below the view.
        rule.onNodeWithText("See my result").performScrollTo().performClick()

        // Six "Yes" risk answers (activity and sleep "Yes" are safe) plus age 100.
        rule.onNodeWithText("High risk").assertExists()
        // A count of 7 is past the high boundary of 4 checked in the unit test below.
        rule.onNodeWithText("Risk factors in your answers: 7").assertExists()
        rule.onNodeWithText("Find nearest stroke hospital").performScrollTo().performClick()

        rule.onNodeWithText("See my result").assertDoesNotExist()
        // Leaving the result selects the Nearest tab and closes the check.
        rule.onNode(hasText("Nearest") and isSelected()).assertExists()
    }

    @Test
    fun levelCountsRiskAnswersAgainstItsThresholds() {
        // Every answer is on its safe side, "unsure" counts as no risk and age 54 is under the age
        // cut, so the count is 0.
        val safe = mapOf(
            "bp" to "no", "diabetes" to "unsure", "cholesterol" to "no", "tobacco" to "no",
            "alcohol" to "no", "activity" to "yes", "sleep" to "yes", "stroke" to "unsure", "age" to "54",
        )
        assertEquals(0, riskCount(safe))
        assertEquals(LOW, riskLevel(0))
        // Levels in this test: 0 and 1 are LOW, 2 and 3 are MODERATE, 4 is HIGH.
        assertEquals(LOW, riskLevel(1))

        // Age 55 and no activity are risks: the moderate boundary.
        val two = safe + ("age" to "55") + ("activity" to "no")
        assertEquals(2, riskCount(two))
        assertEquals(MODERATE, riskLevel(2))
        assertEquals(MODERATE, riskLevel(3))

        // Short sleep and high blood pressure make four: the high boundary.
        val four = two + ("sleep" to "no") + ("bp" to "yes")
        assertEquals(4, riskCount(four))
        assertEquals(HIGH, riskLevel(4))
    }
}

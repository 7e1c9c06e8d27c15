package org.melbedex.strokelocator.ui.golden

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The countdown's level at each threshold. */
@RunWith(AndroidJUnit4::class)
class GoldenHeaderTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun levelsAtTheirThresholds() {
        val now = System.currentTimeMillis()
        var deadline by mutableLongStateOf(now + 61 * 60_000L)
        rule.setContent { GoldenHeader(GoldenState(GoldenPhase.COUNTDOWN, deadline), onReset = {}) }
        rule.onNodeWithText(Level.OK.label).assertExists()
        // The header reads the clock a moment after the test: from 60 minutes left it is under the
        // hour, from 30 urgent, from 0 passed.
        for ((left, level) in listOf(60 to Level.WARN, 31 to Level.WARN, 30 to Level.URGENT, 0 to Level.PASSED)) {
            deadline = now + left * 60_000L
            rule.waitForIdle()
            rule.onNodeWithText(level.label).assertExists("$left min left")
        }
    }
}

/*
 * Robolectric UI tests that drive MainActivity through a Compose rule on a tall screen, each
 * starting from freshProcess. Taps find nodes by the English text of S strings, and progress is
 * checked through the "answered" counter. Saved state is checked straight from the "triage" and
 * "golden_hour" SharedPreferences. The last test skips the UI: it writes a checklist JSON and
 * builds TriageViewModel directly.
 */
package org.melbedex.strokelocator.ui.triage

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.freshProcess
import org.melbedex.strokelocator.ui.golden.GoldenHourViewModel
import org.melbedex.strokelocator.ui.i18n.S
import org.robolectric.annotation.Config

/** The patient checklist as the header opens it, and the "New case" reset. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2400dp")
class ChecklistTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before fun fresh() = freshProcess()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * Checks the counter by formatting the English ANSWERED template with n, so the expected text
     * follows the template wherever n sits in it.
     */
    private fun answered(n: Int) = rule.onNodeWithText(S.ANSWERED.en.format(n)).assertExists()
    /**
     * Yes and No appear once per question, so index picks the question: 0 is BP and 4 is thinners.
     */
    private fun click(text: String, index: Int = 0) = rule.onAllNodesWithText(text)[index].performClick()

    /** Opens the checklist the way the header offers it. */
    private fun openChecklist() {
        rule.mainClock.advanceTimeBy(5_000)
        click("On the way with a patient?")
        click(S.YES_ON_WAY.en)
    }

    @Test
    fun onsetAnswersMedicinesSummaryAndClear() {
        openChecklist()
        answered(0)
        // A preset onset starts the countdown from the onset; the same preset again clears it.
        click(S.ONSET_30.en)
        answered(1)
        val onset = JSONObject(prefs("triage").getString("checklist", null)!!).getLong("onset")
        // The countdown deadline must equal the onset stored in the checklist JSON plus
        // GOLDEN_WINDOW_MS.
        assertEquals(onset + GoldenHourViewModel.GOLDEN_WINDOW_MS, prefs("golden_hour").getLong("deadline", 0))
        click(S.ONSET_30.en)
        answered(0)

        // Questions in order BP, diabetes, cholesterol, previous stroke, thinners; tapping again clears.
        click(S.YES.en, 0)
        answered(1)
        click(S.YES.en, 0)
        answered(0)
        click(S.YES.en, 4)
        // Yes on thinners lists THINNER_NAMES; No then hides the list again, as the assertion
        // below checks. The count is still 1 until MED_BP makes it 2.
        click(THINNER_NAMES[4])
        rule.onNodeWithText(S.WHICH_THINNER.en).assertExists()
        click(S.NO.en, 4)
        rule.onNodeWithText(THINNER_NAMES[4]).assertDoesNotExist()
        click(S.MED_BP.en)
        answered(2)

        click(S.SHOW_DOCTOR.en)
        rule.onNodeWithText(Question.THINNERS.en).assertExists()
        rule.onNodeWithText(S.MED_BP.en).assertExists()
        click(S.EDIT.en)

        // Clearing asks first; Keep keeps the answers.
        click(S.CLEAR.en)
        click(S.KEEP.en)
        answered(2)
        click(S.CLEAR.en)
        click(S.CLEAR_YES.en)
        answered(0)
    }

    @Test
    fun onsetAskedWhenClosedWithoutOneThenNewCaseClearsTimerAndChecklist() {
        openChecklist()
        click(S.YES.en, 1)
        // Closed without an onset, the ONSET phase asks for it; a pick starts the countdown.
        rule.onNodeWithContentDescription(S.CLOSE.en).performClick()
        click(S.ONSET_60.en)
        click("✕  New case")
        click("Reset")
        rule.onNodeWithText("On the way with a patient?").assertExists()
        // Zero is also the fallback value, so this passes whether Reset clears the deadline key or
        // writes 0 to it.
        assertEquals(0L, prefs("golden_hour").getLong("deadline", 0))
        click("On the way with a patient?")
        click(S.YES_ON_WAY.en)
        answered(0)
    }

    @Test
    fun answersOlderThanADayAreDroppedOnLoad() {
        val now = System.currentTimeMillis()
        // The JSON stops after "updated":, so each write below appends a timestamp and the closing
        // brace.
        val saved = """{"onset":null,"choice":null,"unknown":true,"answers":{"BP":"YES"},"thinners":[],"meds":[],"notes":"","updated":"""
        prefs("triage").edit().putString("checklist", saved + (now - 60_000) + "}").commit()
        assertEquals(1, TriageViewModel(app).state.value.answers.size)
        // 25 × 3,600,000 = 90,000,000 ms is more than a day, so loading gives the default
        // TriageState. The 60,000 ms save above still kept its one answer.
        prefs("triage").edit().putString("checklist", saved + (now - 25 * 3_600_000L) + "}").commit()
        assertEquals(TriageState(), TriageViewModel(app).state.value)
    }
}

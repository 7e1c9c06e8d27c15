/*
 * Runs MainActivity under Robolectric to check the header's dark-mode and Malayalam toggles, that
 * both survive a recreate, and the timed en-route question with its Yes and No answers. Time moves
 * only through the compose test clock, so every delay is advanced explicitly, and freshProcess
 * runs before each test.
 */
package org.melbedex.strokelocator.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.freshProcess
import org.melbedex.strokelocator.ui.i18n.AppLanguage
import org.melbedex.strokelocator.ui.i18n.LanguageViewModel
import org.melbedex.strokelocator.ui.i18n.S
import org.melbedex.strokelocator.ui.theme.ThemeState

/** Through MainActivity: the header's toggles and the en-route question. */
@RunWith(AndroidJUnit4::class)
class GoldenHourTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * These are the preferences where the test expects the theme to be saved, as "dark" under
     * "theme".
     */
    private val settings get() = app.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @Before fun fresh() = freshProcess()

    @Test
    fun themeAndLanguageToggleApplyAndPersist() {
        rule.mainClock.advanceTimeBy(5_000)
        rule.onNodeWithContentDescription("Dark mode").performClick()
        assertTrue(ThemeState.dark)
        rule.onNodeWithContentDescription("Light mode").assertExists()
        // The Malayalam glyph switches the tab labels to their Malayalam form.
        rule.onNodeWithText("മ").performClick()
        rule.onNodeWithText(AppTab.DISTRICTS.labelMl).assertExists()
        rule.onNodeWithText(AppTab.DISTRICTS.label).assertDoesNotExist()

        // A new start reads both back: the activity applies the saved theme, the view model the language.
        assertEquals("dark", settings.getString("theme", null))
        // Cleared by hand so the check after recreate proves the value was read back from
        // preferences, not left over in the global.
        ThemeState.dark = false
        rule.activityRule.scenario.recreate()
        assertTrue(ThemeState.dark)
        // A new LanguageViewModel must start in ML from what was saved.
        assertEquals(AppLanguage.ML, LanguageViewModel(app).language.value)
    }

    @Test
    fun enRouteQuestionAfterTenSecondsYesOpensTheChecklist() {
        // The question comes 10 s after the scaffold shows, which is 4.4 s after the start.
        rule.mainClock.advanceTimeBy(14_000)
        rule.onNodeWithText(S.EN_ROUTE_Q.en).assertDoesNotExist()
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithText(S.EN_ROUTE_Q.en).assertExists()
        // Yes closes the question and opens the checklist form.
        rule.onNodeWithText(S.YES_ON_WAY.en).performClick()
        rule.onNodeWithText(S.EN_ROUTE_Q.en).assertDoesNotExist()
        rule.onNodeWithText(S.FORM_TITLE.en).assertExists()
    }

    @Test
    fun noClosesTheQuestionWhichIsNotAskedTwiceInASession() {
        // 15 s is past the 14.4 s at which the question shows.
        rule.mainClock.advanceTimeBy(15_000)
        rule.onNodeWithText(S.NO_HELP.en).performClick()
        rule.onNodeWithText(S.EN_ROUTE_Q.en).assertDoesNotExist()
        rule.onNodeWithText(S.FORM_TITLE.en).assertDoesNotExist()
        // A recreated activity keeps the session's view model, which has asked already.
        rule.activityRule.scenario.recreate()
        rule.mainClock.advanceTimeBy(11_000)
        rule.onNodeWithText(S.EN_ROUTE_Q.en).assertDoesNotExist()
    }
}

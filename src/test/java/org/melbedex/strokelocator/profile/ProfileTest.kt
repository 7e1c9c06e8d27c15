/*
 * Drives the Profile tab of MainActivity and calls ProfileStore directly to check what gets
 * stored. Person details survive a store reload and the recreation of the activity. Medicines take
 * their dose times from meal times and can be marked taken and deleted. Appointments need a
 * confirmation before they are deleted, and the calendar's day states follow the doses taken. Each
 * test starts from empty profile preferences and a reloaded store. The store drops doses older
 * than about 120 days, keeps appointments in time order and falls back to an empty ProfileData
 * when its stored JSON cannot be read.
 */
package org.melbedex.strokelocator.profile

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.freshProcess
import org.melbedex.strokelocator.ui.dayStateOf
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Profile tab (person, medicines, calendar) and the ProfileStore rules under it. */
@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The store keeps its whole state as JSON under the key data in these preferences.
     */
    private val prefs get() = app.getSharedPreferences("profile", Context.MODE_PRIVATE)

    /** ProfileStore loads once per process; this is what a process restart does to it. */
    private fun restartStore() = freshProcess()

    /**
     * Clears the saved profile before reloading the store, so no test sees another test's data.
     */
    @Before fun freshStore() {
        prefs.edit().clear().commit()
        restartStore()
    }

    private fun openProfile() {
        // Moves the clock past the splash so the tab bar can be used.
        rule.mainClock.advanceTimeBy(5_000)
        rule.onNodeWithText("Profile").performClick()
    }

    /**
     * Matches nodes inside any dialog, so the same text on the screen behind it does not match.
     */
    private val inDialogs = hasAnyAncestor(isDialog())

    /**
     * A text field in an open dialog, found by its label text.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label) and inDialogs)

    /** Scrolls the screen's list (or the open dialog's) until a node with [text] is composed. */
    private fun reveal(text: String, inDialog: Boolean = false) =
        rule.onNode(hasScrollToNodeAction() and if (inDialog) inDialogs else !inDialogs)
            .performScrollToNode(hasText(text, substring = true))

    // The default screen leaves the list a small viewport (taller screens stall dialogs with text
    // fields under Robolectric), so list items are clicked through their semantics action.
    private fun SemanticsNodeInteraction.press() = performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Scrolls the list to the item first, since items outside the small viewport are not composed.
     */
    private fun tap(text: String, substring: Boolean = false) {
        reveal(text)
        rule.onNodeWithText(text, substring = substring).press()
    }

    private fun dialogText(text: String, substring: Boolean = false) =
        rule.onNode(hasText(text, substring = substring) and inDialogs)

    @Test fun personIsEditedAndKeptAfterRestart() {
        openProfile()
        tap("Tap to add your details")
        field("Name").performTextInput("Sample Person")
        field("Age").performTextInput("1a2b34")
        field("Blood group").performTextInput("AB+ve")
        reveal("Emergency contact phone", inDialog = true)
        field("Emergency contact phone").performTextInput("9000000001")
        dialogText("Save").performClick()

        // Reloads the store from preferences and recreates the activity, as a new process would,
        // so what shows next came from storage.
        restartStore()
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Sample Person").assertExists()
        // From the input 1a2b34 the age kept only three digits, with the letters dropped; from
        // AB+ve the blood group kept its first four characters.
        rule.onNodeWithText("Age 123 · Blood AB+v").assertExists()
        rule.onNodeWithText("9000000001", substring = true).assertExists()
    }

    @Test fun medicinesAddTimeTakeDeleteAndFollowMeals() {
        openProfile()
        tap("+ Add medicine")
        // Add stays disabled until a medicine name is given.
        dialogText("Add").assertIsNotEnabled()
        field("Medicine name").performTextInput("Sample Aspirin")
        dialogText("Before").performClick()
        dialogText("Add").performClick()
        tap("+ Add medicine")
        field("Medicine name").performTextInput("Sample Statin")
        dialogText("Dinner", substring = true).performClick()
        dialogText("Add").performClick()

        // 07:45 is the aspirin's dose, 15 minutes before the 08:00 breakfast; 20:30 is the
        // statin's dinner dose.
        reveal("07:45")
        reveal("20:30")

        reveal("Sample Statin")
        rule.onNodeWithContentDescription("Delete Sample Statin").press()
        rule.onNodeWithText("Sample Statin").assertDoesNotExist()

        // The statin is gone, so the single medicine left is the aspirin.
        val aspirin = ProfileStore.data.value.meds.single()
        tap("Taken today")
        rule.onNodeWithText("✓ Taken today").assertIsSelected()
        // Taken marks are kept per day and medicine id.
        assertTrue(ProfileStore.data.value.isTaken(Dates.today(), aspirin.id))

        // 08:00 is the breakfast time, and tapping it opens a TimePickerDialog.
        tap("08:00")
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(9, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Runs the main looper so the picker's result reaches the store before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        reveal("08:45")
        // Breakfast at 09:00 is 540 minutes past midnight, and the before-breakfast dose moved
        // with it to 08:45.
        assertEquals(540, ProfileStore.data.value.mealMinutes[Meal.BREAKFAST])

        reveal("Discreet")
        rule.onNode(isToggleable() and hasText("Discreet", substring = true)).press()
        // Discreet starts on in a fresh profile, so one press turns it off.
        assertFalse(ProfileStore.data.value.discreet)
    }

    @Test fun dayStatesFollowDosesTaken() {
        // Every medicine here is taken after lunch; only the id and the creation day differ.
        fun med(id: String, created: String) = Medicine(id, id, "", Meal.LUNCH, Relation.AFTER, created)
        val d = ProfileData(
            meds = listOf(med("a", "2025-01-01"), med("b", "2025-01-10")),
            taken = setOf("2025-01-05|a", "2025-01-12|a", "2025-01-14|a", "2025-01-14|b"),
        )
        val today = "2025-01-20"
        // On the 5th only a existed and it was taken, so the day is ALL; on the 14th both were
        // taken, which is ALL too.
        assertEquals(DayState.ALL, dayStateOf(d, "2025-01-05", today))
        assertEquals(DayState.ALL, dayStateOf(d, "2025-01-14", today))
        // On the 12th b existed but only a was taken, so the day is SOME; on the 13th nothing was
        // taken, so it is MISSED.
        assertEquals(DayState.SOME, dayStateOf(d, "2025-01-12", today))
        assertEquals(DayState.MISSED, dayStateOf(d, "2025-01-13", today))
        // Days before the first medicine existed, days after today and a profile with no medicines
        // all give NONE; today itself is TODAY whatever was taken.
        assertEquals(DayState.NONE, dayStateOf(d, "2024-12-31", today))
        assertEquals(DayState.TODAY, dayStateOf(d, today, today))
        assertEquals(DayState.NONE, dayStateOf(d, "2025-01-21", today))
        assertEquals(DayState.NONE, dayStateOf(ProfileData(), "2025-01-05", today))
    }

    @Test fun appointmentIsAddedListedAndDeletedAfterConfirmation() {
        openProfile()
        tap("Calendar", substring = true)
        reveal("No upcoming appointments")
        tap("+ Add Appointment")
        field("Title").performTextInput("Sample Neuro review")
        field("Place").performTextInput("Sample Clinic")
        dialogText("Add").performClick()

        reveal("Sample Neuro review")
        rule.onNodeWithText("Sample Clinic").assertExists()
        // An appointment added without picking a time shows 10:00.
        rule.onNodeWithText("· 10:00", substring = true).assertExists()

        rule.onNodeWithContentDescription("Delete Sample Neuro review").press()
        // Only Delete in the confirmation dialog removes the appointment.
        dialogText("Delete").performClick()
        rule.onNodeWithText("Sample Neuro review").assertDoesNotExist()
        assertTrue(ProfileStore.data.value.appts.isEmpty())
    }

    @Test fun storeDropsOldDosesKeepsApptsSortedAndSurvivesJunk() {
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        // Saving drops the dose from 121 days back and keeps the one from 119 days back.
        ProfileStore.setTaken(Dates.key(now - 121 * day), "m", true)
        ProfileStore.setTaken(Dates.key(now - 119 * day), "m", true)
        val taken = JSONObject(prefs.getString("data", null)!!).getJSONArray("taken")
        assertEquals(1, taken.length())
        assertEquals(Dates.key(now - 119 * day) + "|m", taken.getString(0))

        // Added 3, 1 and then 2 days ahead, the appointments come back in time order.
        listOf(3, 1, 2).forEach { ProfileStore.addAppointment("Sample $it", "", now + it * day) }
        assertEquals(listOf("Sample 1", "Sample 2", "Sample 3"), ProfileStore.data.value.appts.map { it.title })

        // Stored JSON that cannot be read makes the reloaded store fall back to an empty
        // ProfileData.
        prefs.edit().putString("data", "{not json").commit()
        restartStore()
        assertEquals(ProfileData(), ProfileStore.data.value)
    }
}

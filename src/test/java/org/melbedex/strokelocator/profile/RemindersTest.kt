/*
 * Checks the alarms and notifications that ProfileStore sets up through Reminders and
 * ReminderReceiver, read through Robolectric's shadow AlarmManager and NotificationManager. A
 * medicine gets one alarm, repeating daily at its dose time. An appointment gets one alarm an hour
 * before it, unless it is already past, and deleting either item cancels its alarm. When a fired
 * alarm reaches the receiver, the notification names the medicine unless discreet mode is on.
 * Tapping the notification opens MainActivity on the Profile tab without the splash.
 */
package org.melbedex.strokelocator.profile

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.freshProcess
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/**
 * Uses an empty compose rule, because the test launches the activity itself from the
 * notification's intent.
 */
@RunWith(AndroidJUnit4::class)
class RemindersTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Getters, so every read sees the alarms and notifications as they stand at that moment.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notes get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun bindStoreToThisApp() {
        freshProcess(app)
        // Removing leftover items through the store also cancels their alarms, so each test starts
        // with none.
        ProfileStore.data.value.meds.forEach { ProfileStore.deleteMedicine(it.id) }
        ProfileStore.data.value.appts.forEach { ProfileStore.deleteAppointment(it.id) }
        // Granted so that the receiver can post its notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Joins title and body, so a check can find a word in either.
     */
    private fun Notification.text() =
        "${extras.getCharSequence(Notification.EXTRA_TITLE)} ${extras.getCharSequence(Notification.EXTRA_TEXT)}"

    @Test
    fun medicineAlarmNotifiesAndOpensProfileWithoutSplash() {
        ProfileStore.setDiscreet(false)
        ProfileStore.addMedicine("Sample Aspirin", "75 mg", Meal.BREAKFAST, Relation.AFTER)

        // Breakfast 08:00 + 30 min after: the next 08:30, repeating daily.
        val alarm = alarms.scheduledAlarms.single()
        val now = System.currentTimeMillis()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(8 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE))
        assertTrue(alarm.triggerAtMs > now && alarm.triggerAtMs <= now + AlarmManager.INTERVAL_DAY)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)

        val fired = shadowOf(alarm.operation).savedIntent
        // Handing the saved intent to a new receiver acts as the alarm firing.
        ReminderReceiver().onReceive(app, fired)
        val named = notes.allNotifications.single()
        assertTrue(named.text(), named.text().contains("Sample Aspirin"))
        assertTrue(named.text().contains("75 mg"))

        ProfileStore.setDiscreet(true)
        ReminderReceiver().onReceive(app, fired)
        // Still a single notification, because the second post replaced the first.
        val discreet = notes.allNotifications.single()
        assertFalse(discreet.text(), discreet.text().contains("Sample Aspirin"))
        assertTrue(discreet.text().contains("medicine"))

        val open = shadowOf(discreet.contentIntent).savedIntent
        // Puts the clock under the test's control, so the one-second advance is exact and a
        // splash, had it been shown, would still be up.
        rule.mainClock.autoAdvance = false
        ActivityScenario.launch<MainActivity>(open).use {
            rule.mainClock.advanceTimeBy(1_000)
            rule.onNode(hasText("Profile") and isSelected()).assertExists()
            rule.onNodeWithText("AN INITIATIVE OF").assertDoesNotExist()
        }
    }

    @Test
    fun alarmsFollowTheItemsOnePerItemNoneForPastOrDeleted() {
        val now = System.currentTimeMillis()
        val ahead = now + 3 * AlarmManager.INTERVAL_DAY
        ProfileStore.addMedicine("Sample Metformin", "500 mg", Meal.DINNER, Relation.BEFORE)
        ProfileStore.addAppointment("Sample check-up", "Sample Clinic", ahead)
        ProfileStore.addAppointment("Sample past visit", "Sample Clinic", now - AlarmManager.INTERVAL_DAY)
        Reminders.scheduleAll(app, ProfileStore.data.value)

        // Four schedulings so far, still one alarm per item; the past visit has none.
        val d = ProfileStore.data.value
        assertEquals(2, alarms.scheduledAlarms.size)
        // The appointment's alarm is set one hour before its time.
        assertEquals(1, alarms.scheduledAlarms.count { it.triggerAtMs == ahead - 60 * 60_000L })

        val medFire = alarms.scheduledAlarms.single { it.intervalMs == AlarmManager.INTERVAL_DAY }
            .let { shadowOf(it.operation).savedIntent }
        ProfileStore.deleteMedicine(d.meds.single().id)
        // Deleting the medicine cancels its alarm and leaves the appointment's; deleting the
        // appointment leaves none.
        assertEquals(1, alarms.scheduledAlarms.size)
        ProfileStore.deleteAppointment(d.appts.single { it.atMillis == ahead }.id)
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // An alarm already on its way for a deleted medicine posts nothing.
        ReminderReceiver().onReceive(app, medFire)
        assertTrue(notes.allNotifications.isEmpty())
    }
}

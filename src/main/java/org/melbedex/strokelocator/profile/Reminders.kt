package org.melbedex.strokelocator.profile

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Calendar

/**
 * Alarms for medicines (daily, at the medicine's time) and appointments (once, an hour
 * before), and the two notification channels ReminderReceiver posts on.
 */
object Reminders {

    internal const val CH_MEDS = "medicines"
    internal const val CH_APPTS = "appointments"
    internal const val KIND_MED = "med"
    internal const val KIND_APPT = "appt"
    internal const val EXTRA_KIND = "kind"
    internal const val EXTRA_ID = "id"
    private const val ACTION = "org.melbedex.strokelocator.REMINDER"
    private const val LEAD_MS = 60 * 60_000L

    /** Creates the channels; re-creating an existing channel is a no-op. */
    fun ensureChannels(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel(CH_MEDS, "Medicine reminders", NotificationManager.IMPORTANCE_HIGH)
        )
        nm.createNotificationChannel(
            NotificationChannel(CH_APPTS, "Appointment reminders", NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    /** (Re)sets every alarm; the same item always maps to the same PendingIntent, so it replaces. */
    fun scheduleAll(context: Context, data: ProfileData) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val now = System.currentTimeMillis()
        data.meds.forEach { m ->
            val minutes = data.minutesOf(m)
            val cal = Calendar.getInstance().apply {
                timeInMillis = now
                set(Calendar.HOUR_OF_DAY, minutes / 60)
                set(Calendar.MINUTE, minutes % 60)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                if (timeInMillis <= now) add(Calendar.DAY_OF_YEAR, 1)
            }
            am.setRepeating(
                AlarmManager.RTC_WAKEUP, cal.timeInMillis, AlarmManager.INTERVAL_DAY,
                pending(context, KIND_MED, m.id)
            )
        }
        data.appts.filter { it.atMillis > now }.forEach { a ->
            // Too close for the hour's notice: remind at the appointment time itself.
            val at = if (a.atMillis - LEAD_MS > now) a.atMillis - LEAD_MS else a.atMillis
            am.set(AlarmManager.RTC_WAKEUP, at, pending(context, KIND_APPT, a.id))
        }
    }

    /** Cancels a medicine's daily alarm. */
    fun cancelMedicine(context: Context, id: String) = cancel(context, KIND_MED, id)

    /** Cancels an appointment's alarm. */
    fun cancelAppointment(context: Context, id: String) = cancel(context, KIND_APPT, id)

    private fun cancel(context: Context, kind: String, id: String) {
        val pi = pending(context, kind, id)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pi)
        pi.cancel()
    }

    /** Stable per item id: also the notification id. */
    internal fun code(kind: String, id: String) = "$kind:$id".hashCode()

    // The data Uri makes the intents of two items differ under filterEquals.
    private fun pending(context: Context, kind: String, id: String): PendingIntent {
        val intent = Intent(context, ReminderReceiver::class.java)
            .setAction(ACTION)
            .setData(Uri.parse("reminder://$kind/$id"))
            .putExtra(EXTRA_KIND, kind)
            .putExtra(EXTRA_ID, id)
        return PendingIntent.getBroadcast(
            context, code(kind, id), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}

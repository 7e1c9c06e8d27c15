package org.melbedex.strokelocator.profile

import android.Manifest
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Posts the reminder for the alarm's medicine or appointment, read from ProfileStore at fire
 * time so a deleted item posts nothing and the current discreet setting applies.
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) return
        ProfileStore.init(context)
        val d = ProfileStore.data.value
        val kind = intent.getStringExtra(Reminders.EXTRA_KIND) ?: return
        val id = intent.getStringExtra(Reminders.EXTRA_ID) ?: return

        val (channel, title, text) = when (kind) {
            Reminders.KIND_MED -> {
                val m = d.meds.firstOrNull { it.id == id } ?: return
                if (d.discreet) Triple(Reminders.CH_MEDS, "Time for your medicine", "മരുന്ന് കഴിക്കാൻ സമയമായി")
                else Triple(Reminders.CH_MEDS, m.name, m.dose)
            }
            Reminders.KIND_APPT -> {
                val a = d.appts.firstOrNull { it.id == id } ?: return
                if (d.discreet) Triple(Reminders.CH_APPTS, "You have an appointment soon", "ഉടൻ ഒരു അപ്പോയിന്റ്മെന്റ് ഉണ്ട്")
                else {
                    val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(a.atMillis))
                    Triple(Reminders.CH_APPTS, a.title, listOf(time, a.place).filter { it.isNotBlank() }.joinToString(" · "))
                }
            }
            else -> return
        }

        val code = Reminders.code(kind, id)
        val open = Intent(context, MainActivity::class.java)
            .putExtra("open_profile", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val tap = PendingIntent.getActivity(
            context, code, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val n = NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_launcher_monochrome)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(code, n)
    }
}

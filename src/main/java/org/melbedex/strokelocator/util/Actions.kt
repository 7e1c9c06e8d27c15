package org.melbedex.strokelocator.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.melbedex.strokelocator.data.Hospital

/** Hands a phone number to the dialer and a hospital to a maps app. */
object Actions {

    /** Opens the dialer with [number] filled in; the user places the call. */
    fun dial(context: Context, number: String) =
        start(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))

    /** Opens a maps app on [hospital]'s position, pinned with its name. */
    fun navigate(context: Context, hospital: Hospital) {
        val at = "${hospital.latitude},${hospital.longitude}"
        val uri = Uri.parse("geo:$at?q=$at(${Uri.encode(hospital.name)})")
        start(context, Intent(Intent.ACTION_VIEW, uri))
    }

    private fun start(context: Context, intent: Intent) {
        // Starting from an application context needs a task of its own.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No dialer or maps app on this device: nothing to open.
        }
    }
}

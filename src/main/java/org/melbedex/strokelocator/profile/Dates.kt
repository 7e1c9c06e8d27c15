package org.melbedex.strokelocator.profile

import java.util.Calendar

/** Local-day keys "yyyy-MM-dd", zero-padded so that string order is date order. */
object Dates {
    /** Today's key in the device time zone. */
    fun today(): String = key(System.currentTimeMillis())

    /** The key of the local day that contains [millis]. */
    fun key(millis: Long): String {
        val c = Calendar.getInstance().apply { timeInMillis = millis }
        return monthCardKeyOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }
}

package org.melbedex.strokelocator.profile

/**
 * Fixes year and month so callers can turn a day number into its key.
 */
internal class MonthKeyFunction(private val year: Int, private val month: Int) : (Int) -> String {
    /**
     * Returns the key for [dayOfMonth] within this year and month.
     */
    override fun invoke(dayOfMonth: Int): String = monthCardKeyOf(year, month, dayOfMonth)
}

/*
 * Gathers a profile's person, meal times, medicines, appointments and taken doses, and starts each
 * meal's time at its default.
 */
package org.melbedex.strokelocator.profile

data class ProfileData(
    val person: Person = Person(),
    val mealMinutes: Map<Meal, Int> = Meal.entries.associateWith { it.defaultMinutes },
    val meds: List<Medicine> = emptyList(),
    val appts: List<Appointment> = emptyList(),
    val taken: Set<String> = emptySet(),
    val discreet: Boolean = true,
) {
    // Uses the profile's time for the meal, or the meal's default if absent, plus the relation's
    // offset.
    fun minutesOf(m: Medicine): Int {
        val base = mealMinutes[m.meal] ?: m.meal.defaultMinutes
        // Wraps the result into 0..1439 even when it is negative, so -10 gives ((-10 % 1440) +
        // 1440) % 1440 = 1430.
        return (((base + m.relation.offset) % 1440) + 1440) % 1440
    }

    // Stores each taken dose as the day and the medicine id joined by a bar.
    fun isTaken(day: String, medId: String): Boolean = taken.contains("$day|$medId")
}

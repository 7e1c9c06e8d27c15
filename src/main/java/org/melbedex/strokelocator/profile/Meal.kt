/*
 * Defines three meals, each with English and Malayalam labels, an icon and a default time in
 * minutes after midnight.
 */
package org.melbedex.strokelocator.profile

enum class Meal(val en: String, val ml: String, val icon: String, val defaultMinutes: Int) {
    BREAKFAST("Breakfast", "പ്രഭാതഭക്ഷണം", "🌅", 480),
    LUNCH("Lunch", "ഉച്ചഭക്ഷണം", "☀️", 780),
    DINNER("Dinner", "അത്താഴം", "🌙", 1200),
}

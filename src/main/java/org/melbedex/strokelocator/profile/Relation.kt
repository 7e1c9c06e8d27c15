/*
 * Before or after a meal, with labels and a minute offset.
 */
package org.melbedex.strokelocator.profile

enum class Relation(val en: String, val ml: String, val offset: Int) {
    BEFORE("Before", "മുമ്പ്", -15),
    AFTER("After", "ശേഷം", +30)
}

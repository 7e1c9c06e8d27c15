/*
 * One question with bilingual full and short wording; with no options it is numeric, using its
 * unit, min, max and def.
 */
package org.melbedex.strokelocator.ui.health

internal class Q(
    val id: String,
    val en: String,
    val ml: String,
    val shortEn: String,
    val shortMl: String,
    val opts: List<Opt> = emptyList(),   // empty -> numeric question
    val unitEn: String = "",
    val unitMl: String = "",
    val min: Int = 0,
    val max: Int = 0,
    val def: Int = 0,
) { val isNum get() = opts.isEmpty() }

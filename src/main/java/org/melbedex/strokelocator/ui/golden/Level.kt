/*
 * Escalation bands of the countdown, each with a two-colour gradient and English and Malayalam
 * labels. A band that omits labelMl reuses its English label.
 */
package org.melbedex.strokelocator.ui.golden

import androidx.compose.ui.graphics.Color

/** Escalation band of the countdown, with its gradient colours and labels. */
internal enum class Level(val colors: List<Color>, val label: String, val labelMl: String = label) {
    /**
     * Uses the same gradient as OK, with an empty label in both languages.
     */
    CLOCK(listOf(Color(0xFF1F6A85), Color(0xFF0D3346)), ""),
    OK(listOf(Color(0xFF1F6A85), Color(0xFF0D3346)), "GOLDEN HOURS LEFT", "ഗോൾഡൻ സമയം ബാക്കി"),
    WARN(listOf(Color(0xFFE8701F), Color(0xFFB44A0C)), "LESS THAN 1 HOUR LEFT", "1 മണിക്കൂറിൽ താഴെ ബാക്കി"),
    URGENT(listOf(Color(0xFFD32F2F), Color(0xFF8E1414)), "HURRY — UNDER 30 MINUTES", "വേഗം — 30 മിനിറ്റിൽ താഴെ"),
    PASSED(listOf(Color(0xFF7A1A1A), Color(0xFF3E0B0B)), "GOLDEN HOURS PASSED", "ഗോൾഡൻ സമയം കഴിഞ്ഞു")
}

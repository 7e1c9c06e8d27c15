/*
 * Draws one review row from a question, its index, and an already-formatted answer text with its
 * colour; it extends RowScope, so it must be called inside a Row.
 */
package org.melbedex.strokelocator.ui.health

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.theme.ink

// One question → "N. <short label>  <answer, colour-coded>". The label takes the remaining width.
@Composable
internal fun RowScope.ReviewRowText(index: Int, q: Q, txt: String, col: Color) {
    // index is zero-based, so index 0 shows as "1. ".
    val label = "${index + 1}. " + L(q.shortEn, q.shortMl)
    Text(
        text = label,
        modifier = Modifier.weight(1f),
        color = ink,
        fontSize = 15.sp,
    )
    Text(text = txt, color = col, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
}

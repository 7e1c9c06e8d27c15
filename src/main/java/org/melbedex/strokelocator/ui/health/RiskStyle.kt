/*
 * A risk level's name, text and three display colours.
 */
package org.melbedex.strokelocator.ui.health

import androidx.compose.ui.graphics.Color

internal class RiskStyle(
    val name: String,
    val text: String,
    val bg: Color,
    val border: Color,
    val ink: Color,
)

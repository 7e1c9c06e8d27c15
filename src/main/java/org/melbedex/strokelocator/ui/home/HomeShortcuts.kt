/*
 * Builds the home dashboard's shortcut area as a vertical stack: a section heading, a row of two
 * tappable square tiles, then the learn tiles. HomeShortcuts owns the layout and passes each
 * tile's click straight to a callback supplied by the caller, so this code holds no state of its
 * own. SectionTitle and SquareTile each read the current app language and show either their ml or
 * their en string. The learn callback is handed to LearnTiles unchanged.
 */
package org.melbedex.strokelocator.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.melbedex.strokelocator.R
import org.melbedex.strokelocator.ui.i18n.AppLanguage
import org.melbedex.strokelocator.ui.i18n.LocalLanguage
import org.melbedex.strokelocator.ui.learn.LearnFeature
import org.melbedex.strokelocator.ui.learn.LearnTiles
import org.melbedex.strokelocator.ui.theme.CardBg
import org.melbedex.strokelocator.ui.theme.Ink
import org.melbedex.strokelocator.ui.theme.Navy
import org.melbedex.strokelocator.ui.theme.TealIndicator
import org.melbedex.strokelocator.ui.theme.TealLight

/**
 * Home dashboard shortcuts:
 *  - "Your health": 2 large square tiles (Know Your Health, Stroke Force) in a
 *    single row, equal weight.
 *  - The learn tiles below them.
 */
@Composable
fun HomeShortcuts(
    onKnowHealth: () -> Unit,
    onStrokeForce: () -> Unit,
    onLearn: (LearnFeature) -> Unit,
    modifier: Modifier = Modifier
) {
    // Column spacing adds 8dp between every child, so the gap between the tile row and the learn
    // tiles is 8 + 4 (Spacer) + 8 = 20dp.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        SectionTitle("Your health", "നിങ്ങളുടെ ആരോഗ്യം")
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both tiles get weight 1f, so they split the width left after the 8dp gap. For a
            // 328dp row, each tile is (328 - 8) / 2 = 160dp wide.
            SquareTile(
                icon = R.drawable.ic_know_health,
                en = "Know Your Health", ml = "ആരോഗ്യം അറിയാം",
                onClick = onKnowHealth,
                modifier = Modifier.weight(1f)
            )
            SquareTile(
                icon = R.drawable.ic_stroke_force,
                en = "Stroke Force", ml = "സ്ട്രോക്ക് ഫോഴ്സ്",
                onClick = onStrokeForce,
                modifier = Modifier.weight(1f)
            )
        }
        // Adds to the column's own spacing to set the learn tiles slightly further apart than the
        // other children.
        Spacer(modifier = Modifier.height(4.dp))
        LearnTiles(onOpen = onLearn)
    }
}

/**
 * Shows a bold heading in one of two languages. The Row wrapper only fixes start alignment for the
 * single Text.
 */
@Composable
fun SectionTitle(en: String, ml: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Any language value other than AppLanguage.ML falls back to the en string.
        val isMl = LocalLanguage.current == AppLanguage.ML
        Text(
            text = if (isMl) ml else en,
            color = Ink, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold
        )
    }
}

@Composable
fun SquareTile(
    icon: Int, en: String, ml: String,
    onClick: () -> Unit, modifier: Modifier = Modifier
) {
    // Same rule as SectionTitle: only AppLanguage.ML selects ml, and everything else selects en.
    val isMl = LocalLanguage.current == AppLanguage.ML
    // Passing onClick to Surface makes the whole card the tap target. heightIn sets a floor, not a
    // fixed height. One line of label gives 12 + 44 + 6 + 16 + 12 = 90dp, so 112dp applies. Three
    // lines give 122dp, so the tile grows, and the Top-aligned row then leaves its neighbour
    // shorter.
    Surface(
        onClick = onClick,
        modifier = modifier.heightIn(min = 112.dp),
        border = BorderStroke(2.dp, TealIndicator),
        shape = RoundedCornerShape(16.dp),
        color = CardBg, shadowElevation = 1.dp
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // clip comes before background so the teal fill is painted inside the circle rather
            // than as a square.
            Box(
                modifier = Modifier
                    .size(44.dp).clip(CircleShape).background(TealLight),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription marks the icon as decorative, so the label Text below
                // is the only description of the tile.
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = null,
                    tint = Navy,
                    modifier = Modifier.size(24.dp)
                )
            }
            Text(
                text = if (isMl) ml else en,
                color = Ink,
                fontSize = 13.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp
            )
        }
    }
}

package org.melbedex.strokelocator.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import org.melbedex.strokelocator.R
import org.melbedex.strokelocator.ui.theme.orange
import org.melbedex.strokelocator.ui.theme.outline2

private const val SLIDE_MS = 4_000L

/**
 * Must stay non-empty: the page count, every page % FACTS.size and the pill count all derive from
 * its size, and an empty list would divide by zero.
 */
internal val FACTS = listOf(
    Fact(
        R.drawable.stroke_banner_1,
        R.drawable.stroke_banner_1_ml,
        "Spot a stroke, BE FAST: Balance, Eyes, Face, Arms, Speech, Time to call 108.",
    ),
    Fact(
        R.drawable.stroke_banner_2,
        R.drawable.stroke_banner_2_ml,
        "The golden window is 4 hours: reach a hospital with a neurologist and a CT scan within 4 hours of the first symptom.",
    ),
    Fact(
        R.drawable.stroke_banner_3,
        R.drawable.stroke_banner_3_ml,
        "Every minute counts: about 1.9 million brain cells are lost for every minute a stroke goes untreated.",
    ),
    Fact(
        R.drawable.stroke_banner_4,
        R.drawable.stroke_banner_4_ml,
        "Call 108 and note the time symptoms started. Do not give food, water or tablets.",
    ),
    Fact(
        R.drawable.stroke_banner_5,
        R.drawable.stroke_banner_5_ml,
        "Most strokes can be prevented: about 9 in 10 are linked to risk factors you can control. High blood pressure is the biggest.",
    ),
)

/**
 * Stroke facts banner: an endlessly auto-advancing, manually scrollable
 * [HorizontalPager] over the fact illustrations, with a progress row beneath
 * it holding one indicator per fact (the active one widens).
 *
 * @param modifier applied to the root column
 */
@Composable
fun StrokeFactsBanner(modifier: Modifier = Modifier) {
    // A huge "page count" gives near-infinite swiping; starting in the middle
    // lets the user scroll both ways.
    val loopFactor = 1_000
    // 500 × 5 facts = page 2500 of 5000. Because it is a multiple of FACTS.size, the banner opens
    // on the first fact with 2500 pages of room each way.
    val initialPage = (loopFactor / 2) * FACTS.size
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = {
        FACTS.size * loopFactor
    })

    // Auto-advance one card every 4s. Keying the effect on the settled page
    // restarts the timer whenever a card settles, after the user's swipe or
    // the effect's own step; while the user drags the effect does nothing.
    val dragged by pagerState.interactionSource.collectIsDraggedAsState()
    LaunchedEffect(pagerState.settledPage, dragged) {
        // A drag relaunches this effect. When the drag ends it relaunches again, so the full
        // 4 s wait restarts from the card the user let go on.
        if (dragged) return@LaunchedEffect
        delay(SLIDE_MS)
        // Steps one page forward, so the fact shown wraps from the last to the first through the
        // modulo, not by jumping back.
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }

    // Page indices are never negative, so this is always in 0 until FACTS.size. For example, page
    // 2503 gives fact 3.
    val current = pagerState.currentPage % FACTS.size

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Height is half the width at any screen size.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f)
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xFF0B2C3B)),
            pageSpacing = 8.dp,
            pageContent = factPageContent,
        )

        // Progress row: one pill per fact, the active one wider.
        val semanticsProperties: SemanticsPropertyReceiver.() -> Unit = remember(current) {
            { contentDescription = "Stroke fact ${current + 1} of ${FACTS.size}" }
        }
        // The semantics lambda is rebuilt only when the active fact changes, so accessibility
        // services read the current position.
        Row(
            modifier = Modifier.semantics(properties = semanticsProperties),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            FACTS.indices.forEach { index ->
                val active = index == current
                Box(
                    modifier = Modifier
                        .height(6.dp)
                        .width(if (active) 20.dp else 6.dp)
                        .clip(CircleShape)
                        .background(if (active) orange else outline2),
                )
            }
        }
    }
}

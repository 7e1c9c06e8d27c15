/*
 * Plays a timed splash animation and reports completion through onDone, either when the timer ends
 * or when the user taps anywhere. A single Animatable runs linearly from 0 to SPLASH_SECONDS, and
 * every visual (background glow, shock rings, logo scale, wordmark, tagline, footer and white
 * flash) is derived from that one time value t. Each effect takes its own time window through seg,
 * then shapes that window with one of the easing helpers. drawLogo paints the mark on a fixed
 * 200×200 grid scaled to whatever canvas it is given.
 */
package org.melbedex.strokelocator.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import org.melbedex.strokelocator.ui.theme.Orange

/**
 * Turns t into 0..1 progress inside the window [a, b], clamped on both sides; for example
 * seg(1.5f, 1f, 2f) = 0.5, and any t before a gives 0. Callers must pass b different from a.
 */
private fun seg(t: Float, a: Float, b: Float) = ((t - a) / (b - a)).coerceIn(0f, 1f)

/**
 * Cubic ease-out that moves fast early and settles late; x = 0.5 gives 1 - 0.125 = 0.875.
 */
private fun easeOut(x: Float) = 1f - (1f - x).let { it * it * it }

/**
 * Cubic ease-in-out, symmetric about 0.5; x = 0.25 gives 0.0625 and x = 0.75 gives 0.9375.
 */
private fun easeInOut(x: Float) =
    if (x < .5f) 4f * x * x * x else 1f - (-2f * x + 2f).let { it * it * it } / 2f

/**
 * Ease-out with overshoot: back(0) = 0 and back(1) = 1, but back(0.5) ≈ 1.088, so scales driven by
 * it briefly pass their target.
 */
private fun back(x: Float): Float {
    val c = 1.70158f
    return (c + 1f) * (x - 1f).let { it * it * it } + 1f + (x - 1f).let { it * it } * c
}

/**
 * Total length of the timeline in seconds, 4400 ms once converted for the tween; every effect
 * window below ends by 3.8.
 */
private const val SPLASH_SECONDS = 4.4f

@Composable
fun StrokeSplash(onDone: () -> Unit) {
    // remember keeps the same Animatable across recompositions; reading time.value below makes
    // each frame recompose with the new t.
    val time = remember { Animatable(0f) }
    // Keyed on Unit, so the effect runs once while the splash stays in composition; animateTo
    // suspends until the end, and if the composable leaves early the coroutine is cancelled before
    // onDone here.
    LaunchedEffect(Unit) {
        time.animateTo(SPLASH_SECONDS, tween((SPLASH_SECONDS * 1000).toInt(), easing = LinearEasing))
        onDone()
    }
    val t = time.value

    Box(
        Modifier.fillMaxSize()
            .background(
                Brush.radialGradient(
                    listOf(Color(0xFF12455B), Color(0xFF0A2633), Color(0xFF06161F)),
                ),
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onDone() },
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier.offset(y = (-30).dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Box(Modifier.size(220.dp), contentAlignment = Alignment.Center) {
                // Glow + expanding two-tone rings (drawn behind the logo)
                Canvas(Modifier.size(220.dp)) {
                    // Glow rises to 0.6 while the ring draws, then gets a second boost that fades
                    // over 1.92–2.8; at t = 1.92 the sum is 1.2, which min caps at 1.
                    val glow = min(
                        easeInOut(seg(t, .25f, 1.3f)) * .6f +
                            if (t > 1.92f) (1f - seg(t, 1.92f, 2.8f)) * .6f else 0f,
                        1f,
                    )
                    drawCircle(
                        Brush.radialGradient(
                            listOf(Color(0x733FB4D0), Color(0x2E1F6A85), Color.Transparent),
                        ),
                        alpha = glow,
                    )
                    // Base radius of both shock rings; on this 220dp canvas it is 79.2dp.
                    val r0 = size.minDimension * .36f
                    val w1 = seg(t, 1.95f, 3.0f)
                    // The guard is needed because at w1 = 0 the alpha would already be 0.9; the
                    // orange ring grows to 1.8× r0 while fading to nothing by 3.0.
                    if (t >= 1.95f) {
                        drawCircle(
                            Orange,
                            radius = r0 * (1f + w1 * .8f),
                            alpha = (1f - w1) * .9f,
                            style = Stroke(3.dp.toPx()),
                        )
                    }
                    val w2 = seg(t, 2.1f, 3.3f)
                    // Second cyan ring starts 0.15s later, spreads wider (2.1× r0) and starts
                    // fainter.
                    if (t >= 2.1f) {
                        drawCircle(
                            Color(0xFF3FB4D0),
                            radius = r0 * (1f + w2 * 1.1f),
                            alpha = (1f - w2) * .6f,
                            style = Stroke(2.dp.toPx()),
                        )
                    }
                }

                // Brand logo mark
                Canvas(
                    Modifier.size(150.dp).scale(
                        (if (t < 0.6f) back(seg(t, 0f, .6f)).let { 0.85f + it * .15f } else 1f) *
                            (1f + sin(seg(t, 1.92f, 2.4f) * PI.toFloat()) * .08f *
                                (1f - .3f * seg(t, 1.92f, 2.4f))),
                    ),
                ) {
                    // The scale on this canvas springs from 0.85 up to 1 via back during 0–0.6s,
                    // then pulses on a half sine over 1.92–2.4; at 2.16 the factor is 1 + 0.08 ×
                    // 0.85 ≈ 1.068.
                    drawLogo(t)
                }
            }

            // Wordmark + tagline
            val word = easeOut(seg(t, 2.1f, 2.8f))
            // The wordmark fades in over 2.1–2.8 while sliding up from 30dp below its place.
            Text(
                buildAnnotatedString {
                    append("Stroke ")
                    withStyle(SpanStyle(color = Orange)) { append("360") }
                },
                modifier = Modifier.alpha(word).offset(y = ((1f - word) * 30).dp),
                color = Color.White,
                fontSize = 50.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // As the tagline fades in, its letter spacing tightens from 4.5sp to 2.2sp.
            val tag = easeOut(seg(t, 2.7f, 3.4f))
            Text(
                "EVERY MINUTE · EVERY STEP · EVERY LIFE",
                modifier = Modifier.alpha(tag).padding(top = 10.dp),
                color = Color(0xFFCFE6EE),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = (4.5f - 2.3f * tag).sp,
                textAlign = TextAlign.Center,
            )
        }

        // Footer credit appears last, over 3.2–3.8, topping out at 0.95 alpha.
        Column(
            Modifier.align(Alignment.BottomCenter).padding(bottom = 56.dp)
                .alpha(easeOut(seg(t, 3.2f, 3.8f)) * .95f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "AN INITIATIVE OF",
                color = Color(0xFF9FC3CF),
                fontSize = 10.sp,
                letterSpacing = 3.sp,
            )
            Text(
                buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.ExtraBold)) { append("Northbay ") }
                    append("Clinics")
                },
                color = Color.White,
                fontSize = 17.sp,
            )
        }

        // impact flash
        if (t in 1.92f..2.25f) {
            // Placed after the other children, so this overlay covers everything; it starts at
            // 0.18 alpha and fades out over 1.92–2.25, together with the logo pulse and rings.
            Box(
                Modifier.fillMaxSize()
                    .background(Color.White.copy(alpha = (1f - seg(t, 1.92f, 2.25f)) * .18f)),
            )
        }
    }
}

/** The logo mark on a 200×200 design grid, scaled to the canvas. */
private fun DrawScope.drawLogo(t: Float) {
    // Grid-to-pixel factor; a 300px canvas gives k = 1.5, so every coordinate below is in design
    // units.
    val k = size.minDimension / 200f
    withTransform({ scale(k, k, Offset.Zero) }) {
        // Ring — arc grows clockwise, then holds
        val ring = easeInOut(seg(t, .25f, 1.3f))
        // The arc sits in a 140 square at (30, 30), so its centre is (100, 100) and its radius 70.
        // A full sweep runs from -20° to 268°, leaving a 72° opening at the upper right, where the
        // pin below is drawn.
        drawArc(
            brush = Brush.linearGradient(
                listOf(Color(0xFF3FB4D0), Color(0xFF1F6A85), Orange),
                start = Offset(30f, 30f),
                end = Offset(170f, 170f),
            ),
            startAngle = -20f,
            sweepAngle = ring * 288f,
            useCenter = false,
            topLeft = Offset(30f, 30f),
            size = Size(140f, 140f),
            style = Stroke(16f, cap = StrokeCap.Round),
        )

        // Location pin — pops in with a spring
        val a = seg(t, 1.22f, 1.55f)
        // Nothing is drawn before 1.22, when a is still 0.
        if (a > 0f) {
            // max keeps the scale from going negative; the overshoot of back makes the pin pop
            // slightly past full size before settling at 1.
            val sc = max(back(a), 0f)
            withTransform({ scale(sc, sc, pivot = Offset(92f, 30f)) }) {
                // Takes x, y pairs: it moves to the first pair, draws lines through the rest, and
                // closes the shape. An odd count of values would read past the end of p.
                fun facet(color: Long, vararg p: Float) {
                    val path = Path().apply {
                        moveTo(p[0], p[1])
                        for (i in 2 until p.size step 2) lineTo(p[i], p[i + 1])
                        close()
                    }
                    drawPath(path, Color(color))
                }
                // Three filled facets in light, mid and dark tones share edges to shade the pin.
                facet(0xFF5CC6DE, 134f, 30f, 92.09f, 5.93f, 101.5f, 29.83f)
                facet(0xFF2A93B2, 134f, 30f, 101.5f, 29.83f, 91.91f, 54.07f)
                facet(0xFF1A5E78, 92.09f, 5.93f, 97f, 29.54f, 91.91f, 54.07f, 101.5f, 29.83f)
            }
        }

        // ECG stroke — draws itself
        val e = easeOut(seg(t, 1.0f, 1.9f))
        // Skipped before 1.0; easeOut makes most of the trace appear early in its 1.0–1.9 window.
        if (e > 0f) {
            // ECG line: a flat baseline at y = 104, broken by a spike down to 130 and up to 66,
            // drawn left to right.
            val full = Path().apply {
                moveTo(46f, 104f)
                lineTo(76f, 104f)
                lineTo(87f, 80f)
                lineTo(100f, 130f)
                lineTo(113f, 66f)
                lineTo(124f, 104f)
                lineTo(154f, 104f)
            }
            val pm = PathMeasure().apply { setPath(full, false) }
            val stroke = Path()
            // Copies only the first e of the measured length into stroke, so the line grows from
            // its left end; true starts the segment with a moveTo.
            pm.getSegment(0f, pm.length * e, stroke, true)
            // A wider translucent pass is drawn first so the solid 11-unit line over it keeps a
            // soft halo.
            drawPath(
                stroke,
                Color.White.copy(alpha = .35f),
                style = Stroke(18f, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
            drawPath(
                stroke,
                Color.White,
                style = Stroke(11f, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
    }
}

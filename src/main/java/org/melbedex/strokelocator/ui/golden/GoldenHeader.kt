/*
 * Draws the top header, which shows either a live wall clock or a countdown to a deadline,
 * coloured by urgency. rememberNow supplies a millisecond timestamp that changes once per second.
 * GoldenHeader derives the timer flag, the remaining time and a Level from GoldenState and that
 * timestamp, then hands them to Countdown or LiveClock. Level supplies the gradient colours and
 * the countdown label. Most buttons only invoke callbacks passed in by the caller; ThemeToggle is
 * the exception and calls setDarkTheme itself.
 */
package org.melbedex.strokelocator.ui.golden

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import org.melbedex.strokelocator.R
import org.melbedex.strokelocator.ui.i18n.AppLanguage
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.i18n.LocalLanguage
import org.melbedex.strokelocator.ui.theme.Orange
import org.melbedex.strokelocator.ui.theme.ThemeState
import org.melbedex.strokelocator.ui.theme.setDarkTheme
import org.melbedex.strokelocator.ui.triage.LanguageToggle

/**
 * Both are milliseconds, the same unit as System.currentTimeMillis and deadlineMillis, so
 * remaining time can be divided by them directly.
 */
private const val HOUR = 3_600_000L
private const val MINUTE = 60_000L

/**
 * Ticks once per second while composed; the [produceState] loop is cancelled
 * when the caller leaves composition.
 */
@Composable
private fun rememberNow(): Long {
    val now by produceState(initialValue = System.currentTimeMillis()) {
        while (true) {
            value = System.currentTimeMillis()
            // The wait runs only to the next whole second. If value ends in 250 ms, the delay is
            // 750 ms, so the clock ticks on second boundaries instead of drifting. The wait is
            // always between 1 and 1000 ms.
            delay(1_000 - (value % 1_000)) // snap to the next whole second
        }
    }
    return now
}

/**
 * The always-visible golden-hour header: a live wall-clock that switches to a
 * countdown once a deadline is running, with urgency colouring.
 *
 * [onOpenChecklist] / [onAskEnRoute] default to no-ops so call sites may omit them.
 */
@Composable
fun GoldenHeader(
    state: GoldenState,
    onReset: () -> Unit,
    onOpenChecklist: () -> Unit = {},
    onAskEnRoute: () -> Unit = {},
    checklistLabel: String = "Patient info",
    lang: AppLanguage = AppLanguage.EN,
    onLang: (AppLanguage) -> Unit = {},
) {
    // Reading this per-second value makes the whole header recompose on every tick. That is how
    // both the clock and the countdown advance.
    val now = rememberNow()
    val deadline = state.deadlineMillis
    // A timer counts only when the phase is COUNTDOWN and a deadline exists. A COUNTDOWN phase
    // without a deadline falls back to the live clock.
    val hasTimer = state.phase == GoldenPhase.COUNTDOWN && deadline != null
    // This goes negative once the deadline has passed; Countdown clamps it for display. The
    // repeated null check lets deadline be used as a Long.
    val remaining = if (deadline != null && hasTimer) deadline - now else 0L
    // The thresholds are strict greater-than checks, and the first match wins. With 90 minutes
    // left the level is OK. Exactly 60 minutes gives WARN, exactly 30 minutes gives URGENT, and 0
    // or less gives PASSED.
    val level = when {
        !hasTimer -> Level.CLOCK
        remaining > HOUR -> Level.OK
        remaining > 30 * MINUTE -> Level.WARN
        remaining > 0L -> Level.URGENT
        else -> Level.PASSED
    }

    // Box stacks its children, so the watermark Image is drawn first and the Column draws over it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.linearGradient(level.colors))
            .clipToBounds(), // clip the watermark to the header
    ) {
        // Watermark emblem, bleeding off the top-right corner.
        Image(
            painter = painterResource(R.drawable.melbedex_emblem_white),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = 110.dp, y = (-70).dp)
                .size(230.dp)
                .alpha(0.10f),
        )
        // Everything visible sits in this column: the top bar, the clock or countdown, and the
        // action row, each separated by 6 dp.
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // SpaceBetween pushes the logo to the left edge and the toggle group to the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.melbedex_logo_white),
                    contentDescription = "Example Trust",
                    modifier = Modifier.height(28.dp),
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ThemeToggle()
                    LanguageToggle(lang, onLang)
                }
            }

            // The deadline null check is repeated here so it can be passed to Countdown as a
            // non-null Long.
            if (hasTimer && deadline != null) {
                Countdown(level, remaining, deadline, now, state.unknownOnset, onReset)
            } else {
                LiveClock(now)
            }

            // Without a running timer the "on the way" shortcut is shown;
            // once a timer runs, the checklist button takes its place.
            if (!hasTimer) {
                // This row puts the caption on the left and the pill-shaped shortcut button on the
                // right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Stroke 360", color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )

                    // A 999 dp corner radius exceeds half the button's height, which gives it
                    // fully rounded ends.
                    Button(
                        onClick = onAskEnRoute,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Orange, contentColor = Color.White,
                        ),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
                        modifier = Modifier.heightIn(min = 40.dp),
                        shape = RoundedCornerShape(999.dp),
                    ) {
                        Icon(Icons.Filled.Favorite, null, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        // The text is chosen from the lang parameter directly rather than through
                        // L, so it follows whatever language the caller passes in.
                        Text(
                            if (lang == AppLanguage.ML) "രോഗിയുമായി യാത്രയിലാണോ?" else "On the way with a patient?",
                            fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        )
                    }
                }
            } else {
                // The label comes from checklistLabel, and its default is a fixed English string.
                OutlinedButton(
                    onClick = onOpenChecklist,
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                    border = BorderStroke(1.5.dp, Color.White.copy(alpha = 0.7f)),
                    modifier = Modifier.heightIn(min = 44.dp),
                ) { Text(checklistLabel, fontWeight = FontWeight.Bold) }
            }
        }
    }
}

/** Idle state: big live wall clock, AM/PM badge, and the date. */
@Composable
private fun LiveClock(now: Long) {
    // The formatters are remembered so they are not rebuilt every second. Locale.US fixes the
    // digits and the AM/PM text. "h:mm" is a 12-hour clock with no leading zero on the hour, such
    // as 9:05.
    val hm = remember  { SimpleDateFormat("h:mm", Locale.US) }
    val ss = remember { SimpleDateFormat("ss", Locale.US) }
    val ap = remember { SimpleDateFormat("a", Locale.US) }
    val ml = LocalLanguage.current == AppLanguage.ML
    // This formatter is keyed on the language, so switching to Malayalam rebuilds it with
    // Malayalam day and month names. The other formatters do not depend on language.
    val dayDate = remember(ml) {
        SimpleDateFormat("EEEE, d MMMM yyyy", if (ml) Locale("ml", "IN") else Locale.ENGLISH)
    }
    // One Date feeds every part of the display, so hours, seconds, AM/PM and the date all show the
    // same instant.
    val d = Date(now)
    Row(verticalAlignment = Alignment.Bottom) {
        Text(hm.format(d), color = Color.White, fontSize = 64.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 64.sp)
        Text(
            ":" + ss.format(d),
            color = Color.White.copy(alpha = 0.80f), fontSize = 26.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 4.dp, bottom = 6.dp),
        )
        Spacer(Modifier.width(8.dp))
        // The AM/PM badge is lifted by bottom padding so it sits level with the large digits.
        Surface(
            shape = RoundedCornerShape(10.dp), color = Orange,
            modifier = Modifier.padding(bottom = 10.dp),
        ) {
            Text(
                ap.format(d), color = Color(0xFF1A1206), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 2.dp),
            )
        }
    }
    Text(dayDate.format(d), color = Color.White.copy(alpha = 0.90f), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
}

/** Running / lapsed countdown state. */
@Composable
private fun Countdown(
    level: Level,
    remaining: Long,
    deadline: Long,
    now: Long,
    unknownOnset: Boolean,
    onReset: () -> Unit,
) {
    // This is remembered for the same reason as the clock formatters: it is reused on every tick.
    val reach = remember { SimpleDateFormat("h:mm a", Locale.US) }
    // Clamping at zero makes a lapsed deadline show 0:00:00 instead of negative numbers.
    val r = remaining.coerceAtLeast(0L)
    // For r = 5,025,000 ms this gives 1 hour. Then 1,425,000 / 60,000 gives 23 minutes and 45,000
    // / 1,000 gives 45 seconds, so the text is "1:23:45". Hours are not padded and may run past 9.
    val countdown = String.format(
        Locale.US, "%d:%02d:%02d",
        r / HOUR, (r % HOUR) / MINUTE, (r % MINUTE) / 1000,
    )
    // Remaining share of a four-hour window — the bar empties as the countdown runs down.
    // The four-hour window sets the bar's scale, so 1 h left fills 0.25 of the width. Anything
    // over four hours is capped to a full bar, though the digits above still show the true hours.
    val remainingFrac = (r.toFloat() / GoldenHourViewModel.GOLDEN_WINDOW_MS).coerceIn(0f, 1f)

    // The row holds only the level's status label, picked through L from its English and Malayalam
    // texts.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            L(level.label, level.labelMl), color = Color.White, fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
    // These are the large remaining-time digits, built from the clamped value above.
    Text(
        countdown, color = Color.White, fontSize = 60.sp, fontWeight = FontWeight.ExtraBold,
        lineHeight = 62.sp,
    )
    // Progress bar — the filled part is the remaining time, drawn from the left.
    Box(
        modifier = Modifier.fillMaxWidth().height(10.dp)
            .clip(RoundedCornerShape(5.dp)).background(Color.White.copy(alpha = 0.25f)),
    ) {
        // The inner bar's width is remainingFrac of the track. At 0 it disappears and only the
        // translucent track shows.
        Box(
            modifier = Modifier.fillMaxWidth(remainingFrac).fillMaxHeight()
                .background(Color.White),
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The line switches to the current time only at PASSED. Every other level shows the
        // deadline as a clock time.
        val line = if (level == Level.PASSED) {
            // Once the countdown has lapsed, show the current time rather
            // than a "reach by" time that is already in the past.
            L("Now", "ഇപ്പോൾ") + " " + reach.format(Date(now))
        } else {
            L("Reach by", "എത്തേണ്ടത്") + " " + reach.format(Date(deadline))
        }
        Text(line, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        // This button only calls onReset; clearing the state is left to the caller.
        OutlinedButton(
            onClick = onReset,
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
            border = BorderStroke(1.5.dp, Color.White.copy(alpha = 0.7f)),
            modifier = Modifier.heightIn(min = 40.dp),
        ) { Text("✕  New case", fontWeight = FontWeight.Bold, fontSize = 13.sp) }
    }
    when {
        // The first true branch wins, so a lapsed timer shows the go-now message even when the
        // onset is unknown.
        level == Level.PASSED -> Text(
            L("Still go to the hospital NOW — treatment can still help.",
              "എന്നാലും ഉടൻ ആശുപത്രിയിൽ പോകുക — ചികിത്സ ഇപ്പോഴും സഹായിക്കും."),
            color = Color.White.copy(alpha = 0.92f), fontSize = 13.sp,
        )
        unknownOnset -> Text(
            L("Start time unknown — tell the doctor when the patient was last seen normal.",
              "തുടങ്ങിയ സമയം അറിയില്ല — രോഗിയെ അവസാനം സാധാരണ നിലയിൽ കണ്ട സമയം ഡോക്ടറോട് പറയുക."),
            color = Color.White.copy(alpha = 0.92f), fontSize = 13.sp,
        )
        else -> Text(
            L("Reach a stroke-ready hospital before the timer ends.",
              "ടൈമർ തീരുന്നതിന് മുമ്പ് സ്ട്രോക്ക് ചികിത്സയുള്ള ആശുപത്രിയിൽ എത്തുക."),
            color = Color.White.copy(alpha = 0.92f), fontSize = 13.sp,
        )
    }
}

/**
 * Header moon/sun toggle that switches between dark and light mode through
 * [setDarkTheme]; this composable only picks the icon/label and calls it.
 */
@Composable
private fun ThemeToggle() {
    // The context is captured here because setDarkTheme needs one and the click lambda runs
    // outside composition.
    val ctx = LocalContext.current
    // The click passes the opposite of this value as read during this composition, so each tap
    // flips the mode.
    val dark = ThemeState.dark
    val ml = LocalLanguage.current == AppLanguage.ML
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.16f))
            .clickable { setDarkTheme(ctx, !dark) }
            .semantics {
                // The label names the mode a tap switches to.
                contentDescription = when {
                    dark -> if (ml) "ലൈറ്റ് മോഡ്" else "Light mode"
                    else -> if (ml) "ഡാർക്ക് മോഡ്" else "Dark mode"
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // The icon shows the mode a tap switches to: a sun while dark, a moon while light. This
        // matches the spoken label.
        Image(
            painter = painterResource(if (dark) R.drawable.ic_sun else R.drawable.ic_moon),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
        )
    }
}

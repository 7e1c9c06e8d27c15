/*
 * Renders the body of a two-step bilingual (Malayalam and English) dialog in Jetpack Compose, with
 * the content chosen by the phase given to the constructor. In the ASK phase it asks whether the
 * hospital search is for a stroke patient and reports the answer through onYes or onNo. In every
 * other phase it lists the onset choices and reports the picked minutes through onPickOnset. The
 * class holds no mutable state, so the caller owns the phase. To move between steps, the caller
 * must build a new instance with a different phase, typically from inside those callbacks.
 */
package org.melbedex.strokelocator.ui.golden

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.melbedex.strokelocator.ui.theme.cardBg
import org.melbedex.strokelocator.ui.theme.ink
import org.melbedex.strokelocator.ui.theme.muted
import org.melbedex.strokelocator.ui.theme.navy
import org.melbedex.strokelocator.ui.theme.outline2
import org.melbedex.strokelocator.ui.theme.teal
import org.melbedex.strokelocator.ui.theme.tealIndicator
import org.melbedex.strokelocator.ui.triage.ONSET_CHOICES

/** The onset choices as (Malayalam, English, minutes ago). */
private val onsetOptions = ONSET_CHOICES.map { (minutes, label) -> Triple(label.ml, label.en, minutes) }

/**
 * Holds only values fixed at construction. Invoking the instance inside a composition draws the
 * content, so it behaves like a composable whose arguments are bound in advance.
 */
internal class GoldenHourDialogContent(
    private val phase: GoldenPhase,
    private val onYes: () -> Unit,
    private val onNo: () -> Unit,
    private val onPickOnset: (minutesAgo: Int) -> Unit,
) {
    /**
     * The operator modifier lets callers write content() on an instance. It must run in a
     * composable context because it emits Compose UI.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Only ASK is matched explicitly. Any other GoldenPhase value falls through to the
            // onset picker, so a new phase shows the picker unless it gets its own branch here.
            when (phase) {
                GoldenPhase.ASK -> {
                    Text(
                        text = "സ്ട്രോക്ക് രോഗിക്കു വേണ്ടിയാണോ നിങ്ങൾ ആശുപത്രി തിരയുന്നത്?",
                        color = ink,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 30.sp,
                    )
                    Text(
                        text = "Are you looking for a hospital for a stroke patient?",
                        color = muted,
                        fontSize = 16.sp,
                    )
                    // Yes is the filled teal button and is taller than No (60 dp against 54), so
                    // the stroke path is the most prominent choice.
                    Button(
                        onClick = onYes,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = teal,
                            contentColor = Color.White,
                        ),
                    ) {
                        Text("അതെ · Yes", fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    }
                    // No calls onNo without asking for any onset. Its label tells the user this
                    // leads to emergency information only.
                    OutlinedButton(
                        onClick = onNo,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp),
                        shape = RoundedCornerShape(16.dp),
                        border = BorderStroke(2.dp, outline2),
                    ) {
                        Text(
                            text = "അല്ല · No — emergency info only",
                            color = ink,
                            fontSize = 16.sp,
                        )
                    }
                }

                else -> {
                    Text(
                        text = "ലക്ഷണങ്ങൾ തുടങ്ങിയത് എപ്പോൾ?",
                        color = ink,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 30.sp,
                    )
                    // The picked onset is where the 4-hour timer starts. The value passed on is
                    // therefore time already elapsed, not time since the dialog opened.
                    Text(
                        text = "When did the symptoms start? The 4-hour timer counts from then.",
                        color = muted,
                        fontSize = 15.sp,
                    )
                    // Adds one full-width button per onset choice, in ONSET_CHOICES order. Each
                    // lambda captures its own row's minutes, so a row built from (30, label) calls
                    // onPickOnset(30).
                    onsetOptions.forEachIndexed { i, (ml, en, mins) ->
                        val primary = i == 0
                        OutlinedButton(
                            onClick = { onPickOnset(mins) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(52.dp),
                            shape = RoundedCornerShape(14.dp),
                            border = BorderStroke(2.dp, tealIndicator),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = if (primary) teal else cardBg,
                                contentColor = if (primary) Color.White else navy,
                            ),
                        ) {
                            // Stacks the bold Malayalam label above the smaller English one,
                            // centred within the button.
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(ml, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                                Text(
                                    text = en,
                                    fontSize = 13.sp,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

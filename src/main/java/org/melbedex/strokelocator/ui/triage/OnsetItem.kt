/*
 * Draws the first numbered triage section, asking when symptoms began, as a lazy-list item that
 * reads TriageState and reports taps through TriageActions. The user picks a preset from a
 * two-column grid, sets an exact clock time in a time picker, or marks the onset unknown. Which
 * control is highlighted depends only on onsetChoice, onsetMillis and onsetUnknown, and a note
 * below shows whichever of these is set.
 */
package org.melbedex.strokelocator.ui.triage

import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Calendar
import org.melbedex.strokelocator.ui.i18n.S
import org.melbedex.strokelocator.ui.i18n.tr
import org.melbedex.strokelocator.ui.theme.navy
import org.melbedex.strokelocator.ui.theme.tealLight
import org.melbedex.strokelocator.ui.theme.warnBg
import org.melbedex.strokelocator.ui.theme.warnText

/**
 * context is needed only to open the platform time-picker dialog.
 */
internal class OnsetItem(
    private val state: TriageState,
    private val actions: TriageActions,
    private val context: Context,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The section is flagged missing while onsetMillis is null and onsetUnknown is false.
        Section(
            number = 1,
            title = tr(S.Q_ONSET),
            missing = state.onsetMillis == null && !state.onsetUnknown,
        ) {
            // Keyed on state, so the lambda is rebuilt for each new state. A preset is highlighted
            // only when its Int equals onsetChoice, and a null onsetChoice highlights none.
            val onsetChoiceSelected = remember(state) {
                { choice: Pair<Int, S> ->
                    state.onsetChoice != null && state.onsetChoice == choice.first
                }
            }
            val onsetMinutesChosen = remember(actions) {
                { choice: Pair<Int, S> -> actions.onOnsetMinutes(choice.first) }
            }
            ChoiceGrid(
                options = ONSET_CHOICES,
                columns = 2,
                label = { (_, key) -> tr(key) },
                isSelected = onsetChoiceSelected,
                onSelect = onsetMinutesChosen,
            )
            // Exact clock time via a time-picker dialog, or onset marked unknown.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                val onsetExactClick = remember(context, actions) {
                    {
                        val now = Calendar.getInstance()
                        // The dialog starts at the current hour and minute in 12-hour mode,
                        // because is24HourView is false. Only the picked hour and minute reach
                        // onOnsetExact.
                        TimePickerDialog(
                            context,
                            { _, h, m -> actions.onOnsetExact(h, m) },
                            now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            false,
                        ).show()
                    }
                }
                // Exact shows as selected when a time is set but no preset is recorded. A preset
                // must leave onsetChoice non-null so that both do not light up together.
                Choice(
                    label = tr(S.ONSET_EXACT),
                    selected = state.onsetMillis != null && state.onsetChoice == null,
                    onSelect = onsetExactClick,
                    modifier = Modifier.weight(1f),
                    minHeight = 52,
                )
                Choice(
                    label = tr(S.ONSET_UNKNOWN),
                    selected = state.onsetUnknown,
                    onSelect = actions.onOnsetUnknown,
                    modifier = Modifier.weight(1f),
                    minHeight = 52,
                )
            }
            // Appears whenever a time is set, however it was chosen, with clock(millis) filled
            // into the translated template.
            state.onsetMillis?.let { millis ->
                Text(
                    text = String.format(tr(S.ONSET_STARTED), clock(millis)),
                    color = navy,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.fillMaxWidth()
                        .background(tealLight, RoundedCornerShape(12.dp)).padding(10.dp),
                )
            }
            // This check does not depend on the one above, so if both fields are set, both notes
            // appear.
            if (state.onsetUnknown) {
                Text(
                    text = tr(S.ONSET_UNKNOWN_NOTE),
                    color = warnText,
                    fontSize = 14.sp,
                    modifier = Modifier.fillMaxWidth()
                        .background(warnBg, RoundedCornerShape(12.dp)).padding(10.dp),
                )
            }
        }
    }
}

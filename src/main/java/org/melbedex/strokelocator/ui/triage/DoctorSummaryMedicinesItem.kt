package org.melbedex.strokelocator.ui.triage

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.i18n.tr
import org.melbedex.strokelocator.ui.theme.muted

/**
 * Current-medicines row of the doctor summary (selected medicine categories plus any
 * free-text notes), followed by a timestamped note that the data was reported via the
 * app and is not clinically verified.
 */
@Composable
internal fun LazyItemScope.DoctorSummaryMedicinesItem(state: TriageState) {
    // Category labels come first, then the free-text notes, only if not blank, joined with ", ".
    // The result is empty when no category is picked and the notes are blank.
    val meds = (state.meds.map { tr(it.label) } +
            listOfNotNull(state.medNotes.takeIf { s -> s.isNotBlank() }))
        .joinToString()
    // The empty case shows "Not answered", and the last argument is true only then.
    SummaryRow(
        "Current medicines", "നിലവിലെ മരുന്നുകൾ",
        meds.ifEmpty { L("Not answered", "ഉത്തരം നൽകിയില്ല") }, false, meds.isEmpty()
    )
    Spacer(Modifier.height(10.dp))
    // The timestamp reads the clock each time this composes. Locale.US keeps the month and AM/PM
    // in English in both languages.
    Text(
        text = L(
            "Reported by family/bystander via the app · not clinically verified · ",
            "കുടുംബം / കണ്ടുനിന്നവർ ആപ്പ് വഴി നൽകിയത് · ഡോക്ടർ പരിശോധിച്ചിട്ടില്ല · "
        ) +
                SimpleDateFormat("d MMM, h:mm a", Locale.US).format(Date()),
        fontSize = 12.sp, color = muted
    )
}

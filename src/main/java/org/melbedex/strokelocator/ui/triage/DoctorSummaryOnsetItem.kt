/*
 * Renders the top of the doctor's summary as one lazy-list item: a bold title, then a navy rounded
 * box showing when symptoms began. The box reads onsetMillis and onsetUnknown from the shared
 * TriageState and picks one of three texts for each of its two lines.
 */
package org.melbedex.strokelocator.ui.triage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.theme.navyFill

/** Header of the doctor's summary: the title and a box with the symptom onset time. */
internal class DoctorSummaryOnsetItem(private val state: TriageState) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Text(L("For the doctor — suspected stroke", "ഡോക്ടർക്ക് — സംശയിക്കുന്ന സ്ട്രോക്ക്"), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.height(12.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .background(navyFill, RoundedCornerShape(16.dp))
                .padding(14.dp),
        ) {
            Text(L("Symptoms started", "ലക്ഷണങ്ങൾ തുടങ്ങിയ സമയം"), color = Color.White.copy(alpha = .85f), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // Copied to a local so the null check below can smart-cast it to a non-null value.
            val onset = state.onsetMillis
            // A recorded onset time wins over the onsetUnknown flag; if neither is set, the row
            // says the question was not answered.
            Text(
                if (onset != null) L("about ", "ഏകദേശം ") + clock(onset)
                else if (state.onsetUnknown) L("Not known", "അറിയില്ല")
                else L("Not answered", "ഉത്തരം നൽകിയില്ല"),
                color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.ExtraBold,
            )
            // Integer division drops partial minutes, so an onset 150000 ms ago shows 2 min. The
            // count is taken when this item composes and changes only when it recomposes.
            Text(
                if (onset != null) "${(System.currentTimeMillis() - onset) / 60000} " +
                    L("min ago", "മിനിറ്റ് മുമ്പ്")
                else if (state.onsetUnknown) L("Ask when the patient was last seen normal", "അവസാനം സാധാരണ നിലയിൽ കണ്ട സമയം ചോദിക്കുക")
                else "",
                color = Color.White.copy(alpha = .9f), fontSize = 15.sp,
            )
        }
        Spacer(Modifier.height(8.dp))
    }
}

/*
 * Lays out the en-route dialog body as one padded column: a language switch, the translated
 * question, then the yes and no answers. Language and both answers belong to the caller; the
 * composable only forwards taps to onLang, onYes and onNo and keeps no state of its own.
 */
package org.melbedex.strokelocator.ui.triage

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import org.melbedex.strokelocator.ui.i18n.AppLanguage
import org.melbedex.strokelocator.ui.i18n.S
import org.melbedex.strokelocator.ui.i18n.tr
import org.melbedex.strokelocator.ui.theme.emergencyRed
import org.melbedex.strokelocator.ui.theme.outline2

/**
 * Body of [EnRouteDialog]: language toggle, the en-route question and the
 * yes/no answer buttons.
 */
@Composable
internal fun EnRouteDialogContent(
    onYes: () -> Unit,
    onNo: () -> Unit,
    lang: AppLanguage,
    onLang: (AppLanguage) -> Unit,
) {
    Column(
        Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Arrangement.End in a full-width row pushes the toggle to the right edge, even though the
        // column aligns its children to the start.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top) {
            LanguageToggle(lang, onLang)
        }
        Text(tr(S.EN_ROUTE_Q), fontSize = 23.sp, fontWeight = FontWeight.ExtraBold,
            lineHeight = 31.sp)
        // The yes button is taller (68dp against 58dp) and filled emergency red with white
        // content, so it stands out as the main choice; both buttons span the full width with 18dp
        // corners.
        Button(
            onYes, modifier = Modifier.fillMaxWidth().height(68.dp),
            shape = RoundedCornerShape(18.dp), colors = ButtonDefaults.buttonColors(emergencyRed, Color.White)
        ) {
            Text(
                tr(S.YES_ON_WAY),
                fontWeight = FontWeight.ExtraBold, fontSize = 17.sp
            )
        }
        // The 2dp outline2 border and default colours mark the no answer as the secondary action.
        OutlinedButton(
            onNo, modifier = Modifier.fillMaxWidth().height(58.dp),
            shape = RoundedCornerShape(18.dp), border = BorderStroke(2.dp, outline2)
        ) {
            Text(tr(S.NO_HELP))
        }
    }

}

/*
 * Shows the ambulance tab and offers a one-tap emergency dial. SosScreen takes the repository from
 * the application object and collects its ambulance stream as Compose state. It lays out a lazy
 * list whose first item is always the 108 reminder, followed by one AmbulanceCard per ambulance.
 * Each card builds a subtitle from the scope and district, shows optional tags and notes, and
 * dials the ambulance's own number through Actions.dial, the same helper Sos uses for 108.
 */
package org.melbedex.strokelocator.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.Locale
import org.melbedex.strokelocator.StrokeApp
import org.melbedex.strokelocator.data.Ambulance
import org.melbedex.strokelocator.data.District
import org.melbedex.strokelocator.ui.components.Call108First
import org.melbedex.strokelocator.ui.components.Tag
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.theme.CardBg
import org.melbedex.strokelocator.ui.theme.Ink
import org.melbedex.strokelocator.ui.theme.Muted
import org.melbedex.strokelocator.ui.theme.Teal
import org.melbedex.strokelocator.util.Actions

/** The emergency number, 108. */
object Sos {
    /** Opens the dialer with 108. */
    fun callEmergency(context: Context) = Actions.dial(context, "108")
}

/** Ambulance tab: the 108-first reminder, then the seeded ambulances in priority, then name order. */
@Composable
fun SosScreen() {
    val context = LocalContext.current
    // The cast requires the app's Application class to be StrokeApp; any other class makes it
    // throw ClassCastException.
    val repository = (context.applicationContext as StrokeApp).repository
    // remember keeps one flow instance across recompositions, so collection is not restarted each
    // time. The list starts empty, so the first frame shows only the 108 item, and collection
    // pauses while the lifecycle is below STARTED.
    val ambulances by remember { repository.ambulances() }.collectAsStateWithLifecycle(emptyList())
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Keys in one LazyColumn must be unique, so ambulance ids must differ from each other and
        // from this fixed key.
        item(key = "108") { Call108First() }
        items(ambulances, key = { it.id }) { AmbulanceCard(it) }
    }
}

@Composable
private fun AmbulanceCard(a: Ambulance) {
    val context = LocalContext.current
    // Normalises the scope to one capital followed by lower case, e.g. "STATE" or "state" becomes
    // "State". The fixed English locale keeps the case rules the same on every device.
    val scope = a.scope.lowercase(Locale.ENGLISH).replaceFirstChar { it.titlecase(Locale.ENGLISH) }
    // A missing district gives null, which drops it from the subtitle; a code that District.of
    // does not know is shown as the raw code.
    val district = a.district?.let { code -> District.of(code)?.let { L(it.english, it.malayalam) } ?: code }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = CardBg,
        shadowElevation = 3.dp,
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(a.name, color = Ink, fontSize = 17.sp, fontWeight = FontWeight.Bold, lineHeight = 21.sp)
            // Joins only the present parts, e.g. "State · <district name>", or just "State" when
            // there is no district.
            Text(listOfNotNull(scope, district).joinToString(" · "), color = Muted, fontSize = 14.sp)
            // The Row is added only when a tag exists, so no empty child takes an extra 8 dp gap
            // in the column.
            if (a.isFree || a.is24x7) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    if (a.isFree) Tag(L("Free", "സൗജന്യം"))
                    if (a.is24x7) Tag("24x7")
                }
            }
            a.notes?.let { Text(it, color = Muted, fontSize = 13.sp, lineHeight = 17.sp) }
            Button(
                onClick = { Actions.dial(context, a.phone) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Teal, contentColor = Color.White),
            ) { Text(L("Call", "വിളിക്കുക") + " " + a.phone, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
        }
    }
}

/*
 * Compose building blocks for the profile screen: a single-line text input, a card summarising the
 * person with an edit action, a segmented choice row and a list of appointments still to come. The
 * file also holds the zero-padded day-key formatter that Dates.key calls. The composables keep no
 * state of their own; each shows what it is given and reports taps through callbacks, so the
 * caller owns the values and must pass updated ones back before the UI changes. Labels come as
 * English and Malayalam pairs, and UpcomingList switches its date locale on ml.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.theme.CardBg
import org.melbedex.strokelocator.ui.theme.ChipBg
import org.melbedex.strokelocator.ui.theme.Ink
import org.melbedex.strokelocator.ui.theme.Muted
import org.melbedex.strokelocator.ui.theme.Navy
import org.melbedex.strokelocator.ui.theme.Teal
import org.melbedex.strokelocator.ui.theme.TealText

/** Single-line, full-width outlined text field. */
@Composable
internal fun Field(
    value: String,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChange: (String) -> Unit,
) {
    // keyboardType only picks the on-screen keyboard; it does not filter what onValueChange
    // receives.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** The person's card; a blank name shows a prompt instead. Tapping the card or Edit calls [onEdit]. */
@Composable
internal fun PersonCard(person: Person, onEdit: () -> Unit) {
    // The whole card and the Edit button both call onEdit, so either tap leads to the same action.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onEdit),
        shape = RoundedCornerShape(18.dp),
        color = CardBg,
        shadowElevation = 3.dp,
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.Top) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // isBlank treats a name made only of spaces as empty, so such a person still sees
                // the prompt.
                if (person.name.isBlank()) {
                    Text(L("Tap to add your details", "നിങ്ങളുടെ വിവരങ്ങൾ ചേർക്കാൻ ടാപ്പ് ചെയ്യുക"),
                        color = Muted, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                } else {
                    Text(person.name, color = Ink, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                }
                // Blank parts are dropped before joining. Age "62" with blood blank gives "Age 62"
                // alone, and both blank give an empty string, which hides the line.
                val ageBlood = listOfNotNull(
                    person.age.takeIf { it.isNotBlank() }?.let { L("Age", "വയസ്സ്") + " " + it },
                    person.blood.takeIf { it.isNotBlank() }?.let { L("Blood", "രക്തം") + " " + it },
                ).joinToString(" · ")
                if (ageBlood.isNotEmpty()) Text(ageBlood, color = Navy, fontSize = 14.sp)
                if (person.place.isNotBlank()) Text(person.place, color = Muted, fontSize = 14.sp)
                // The contact follows the same rule: with only the phone filled in, just the phone
                // follows the label, and with neither filled in nothing is shown.
                val contact = listOf(person.emergencyName, person.emergencyPhone)
                    .filter { it.isNotBlank() }.joinToString(" · ")
                if (contact.isNotEmpty()) {
                    Text(L("Emergency contact", "അടിയന്തര കോൺടാക്റ്റ്") + ": " + contact,
                        color = TealText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            OutlinedButton(onClick = onEdit, shape = RoundedCornerShape(12.dp)) {
                Text(L("Edit", "മാറ്റുക"))
            }
        }
    }
}

/** A row of equal-width options with one selected. */
@Composable
internal fun Segmented(labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Surface(shape = RoundedCornerShape(14.dp), color = ChipBg, modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each option gets weight 1f, so all options share the width equally whatever the
            // length of their label.
            labels.forEachIndexed { i, label ->
                val on = i == selected
                Surface(
                    modifier = Modifier.weight(1f)
                        .selectable(selected = on, role = Role.Tab) { onSelect(i) },
                    shape = RoundedCornerShape(11.dp),
                    color = if (on) Teal else Color.Transparent,
                ) {
                    Text(
                        label,
                        modifier = Modifier.padding(vertical = 10.dp, horizontal = 4.dp),
                        color = if (on) Color.White else Navy,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/** Appointments not yet past, in stored (time) order, each with a delete button. */
@Composable
internal fun UpcomingList(data: ProfileData, ml: Boolean, onDelete: (Appointment) -> Unit) {
    // now is read on each composition, so an appointment only drops out when this recomposes after
    // its time. One set for exactly now still counts as upcoming.
    val now = System.currentTimeMillis()
    val upcoming = data.appts.filter { it.atMillis >= now }
    // A new formatter is built on each composition. The pattern gives a 24-hour time and an
    // unpadded day, with day and month names in Malayalam when ml is set.
    val fmt = SimpleDateFormat("EEE, d MMM yyyy · HH:mm",
        if (ml) Locale.forLanguageTag("ml-IN") else Locale.ENGLISH)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(L("Upcoming appointments", "വരാനിരിക്കുന്ന അപ്പോയിന്മെന്റുകൾ"),
            color = Navy, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // The header is always shown; the empty message appears only when nothing is upcoming.
        if (upcoming.isEmpty()) {
            Text(L("No upcoming appointments", "വരാനിരിക്കുന്ന അപ്പോയിന്മെന്റുകളില്ല"),
                color = Muted, fontSize = 14.sp)
        }
        upcoming.forEach { a ->
            Surface(shape = RoundedCornerShape(14.dp), color = CardBg, shadowElevation = 2.dp,
                modifier = Modifier.fillMaxWidth()) {
                Row(Modifier.padding(start = 14.dp, top = 10.dp, bottom = 10.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(a.title, color = Ink, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        if (a.place.isNotBlank()) Text(a.place, color = Muted, fontSize = 14.sp)
                        Text(fmt.format(Date(a.atMillis)), color = TealText, fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold)
                    }
                    IconButton(onClick = { onDelete(a) }) {
                        // The title is added to the description so that screen readers can tell
                        // several delete buttons apart.
                        Icon(Icons.Filled.Delete, contentDescription =
                            (if (ml) "നീക്കം ചെയ്യുക " else "Delete ") + a.title, tint = Muted)
                    }
                }
            }
        }
    }
}

/**
 * The [Dates.key] of a local day; [month] is 1-based (January = 1).
 */
internal fun monthCardKeyOf(year: Int, month: Int, day: Int): String =
    String.format(Locale.US, "%04d-%02d-%02d", year, month, day)

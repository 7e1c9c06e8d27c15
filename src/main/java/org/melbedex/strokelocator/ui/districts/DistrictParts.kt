/*
 * Supplies the building blocks of the district screens. Each part takes its data as parameters and
 * reports taps through callbacks. A grid cell passes back its District, the empty state passes
 * back a neighbour's code, and the row and chip label only render. Hospital counts are looked up
 * by district code, and neighbour codes are turned back into names through District.of.
 */
package org.melbedex.strokelocator.ui.districts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.melbedex.strokelocator.data.District
import org.melbedex.strokelocator.data.HospitalWithDistance
import org.melbedex.strokelocator.ui.components.HospitalCard
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.theme.CardBg
import org.melbedex.strokelocator.ui.theme.Ink
import org.melbedex.strokelocator.ui.theme.KmOrange
import org.melbedex.strokelocator.ui.theme.Teal
import org.melbedex.strokelocator.ui.theme.WarnBg
import org.melbedex.strokelocator.ui.theme.WarnText

/** A district cell of the grid: its name and hospital count; a tap opens it. */
@Composable
internal fun DistrictGridItem(d: District, counts: Map<String, Int>, onSelect: (District) -> Unit) {
    // The whole card is the click target, and it hands the District itself, not its code, to
    // onSelect.
    Surface(
        onClick = { onSelect(d) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = CardBg,
        shadowElevation = 3.dp,
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(L(d.english, d.malayalam), color = Ink, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // A district absent from counts shows 0 rather than being hidden.
            val n = counts[d.code] ?: 0
            // Only exactly one takes the singular: 0 gives "0 hospitals", 1 gives "1 hospital" and
            // 2 gives "2 hospitals".
            Text(
                "$n " + if (n == 1) L("hospital", "ആശുപത്രി") else L("hospitals", "ആശുപത്രികൾ"),
                color = KmOrange,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Empty state of a district list: without stroke treatment it offers the neighbouring districts,
 * otherwise it says the filter left nothing.
 */
@Composable
internal fun DistrictListEmpty(hasTreatment: Boolean, district: District, onPick: (String) -> Unit) {
    Surface(shape = RoundedCornerShape(18.dp), color = WarnBg) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // When the district has treatment, an empty list can only come from the filter, so
            // just the filter message is shown.
            if (hasTreatment) {
                Text(
                    L("No hospital here matches this filter.", "ഈ ഫിൽട്ടറിന് യോജിച്ച ആശുപത്രി ഇവിടെ ഇല്ല."),
                    color = WarnText,
                    fontSize = 15.sp,
                )
                // Leaves the Column's content early, so the neighbour heading and buttons are not
                // drawn.
                return@Column
            }
            Text(
                L(
                    "No hospital in this district has confirmed stroke treatment. Nearby districts:",
                    "ഈ ജില്ലയിൽ സ്ട്രോക്ക് ചികിത്സ ഉറപ്പിച്ച ആശുപത്രി ഇല്ല. അടുത്തുള്ള ജില്ലകൾ:",
                ),
                color = WarnText,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // One button per neighbour code, in list order. An empty neighbour list leaves only
            // the heading, and a code District.of does not recognise is shown as is. onPick
            // receives the code, not a District.
            district.neighbours.forEach { code ->
                val name = District.of(code)?.let { L(it.english, it.malayalam) } ?: code
                Button(
                    onClick = { onPick(code) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Teal, contentColor = Color.White),
                ) { Text(name, fontWeight = FontWeight.Bold) }
            }
        }
    }
}

/** One hospital of the district list. */
@Composable
internal fun HospitalRow(hospitals: List<HospitalWithDistance>, index: Int) {
    // index must lie within hospitals, or the lookup throws IndexOutOfBoundsException.
    HospitalCard(hospitals[index])
}

/** Label of a capability filter chip. */
@Composable
internal fun DistrictChipLabel(filter: CapabilityFilter) {
    // Both the English and the Malayalam label of the filter are handed to L.
    Text(L(filter.label, filter.labelMl))
}

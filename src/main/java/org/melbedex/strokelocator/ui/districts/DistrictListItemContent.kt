/*
 * Renders the header item at the top of a lazy district list: a back button, the district's name,
 * a note shown for one district, a location hint and a horizontally scrolling row of filter chips.
 * It holds no state of its own apart from the chip row's scroll offset. The chosen filter and the
 * sort mode come in as parameters, and taps go out through onBack and onFilter. A chip therefore
 * looks selected only after the caller passes the new value back in as filter. The LazyItemScope
 * receiver means it must be called from inside a lazy list item.
 */
package org.melbedex.strokelocator.ui.districts

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.melbedex.strokelocator.data.District
import org.melbedex.strokelocator.ui.i18n.L

/** Header item of the district list: back button, title, location hint and capability filter chips. */
@Composable
internal fun LazyItemScope.DistrictListItemContent(
    onBack: () -> Unit,
    district: District,
    sortedByDistance: Boolean,
    filter: CapabilityFilter,
    onFilter: (CapabilityFilter) -> Unit,
) {
    Column {
        TextButton(
            onClick = onBack,
        ) {
            // contentDescription is null, so this icon, the button's only content, gives
            // accessibility services no label to announce.
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = null,
            )
        }
        // The title text comes from the district's english and malayalam properties, handed to L
        // in that order, as every text in this header is.
        Text(
            text = L(district.english, district.malayalam),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
        )
        // Only District.KSD gets this extra note about Mangaluru hospitals; for every other
        // district it is skipped and the spacer follows the title directly.
        if (district == District.KSD) {
            Text(
                text = L(
                    "Mangaluru (Karnataka) hospitals are included \u2014 often the closest major centres for Kasaragod.",
                    "\u0d2e\u0d02\u0d17\u0d33\u0d42\u0d30\u0d41 (\u0d15\u0d7c\u0d23\u0d3e\u0d1f\u0d15) \u0d06\u0d36\u0d41\u0d2a\u0d24\u0d4d\u0d30\u0d3f\u0d15\u0d33\u0d41\u0d02 \u0d09\u0d7e\u0d2a\u0d4d\u0d2a\u0d46\u0d1f\u0d41\u0d24\u0d4d\u0d24\u0d3f\u0d2f\u0d3f\u0d1f\u0d4d\u0d1f\u0d41\u0d23\u0d4d\u0d1f\u0d4d \u2014 \u0d15\u0d3e\u0d38\u0d7c\u0d17\u0d4b\u0d21\u0d3f\u0d28\u0d4d \u0d0f\u0d31\u0d4d\u0d31\u0d35\u0d41\u0d02 \u0d05\u0d1f\u0d41\u0d24\u0d4d\u0d24\u0d41\u0d33\u0d4d\u0d33 \u0d35\u0d32\u0d3f\u0d2f \u0d15\u0d47\u0d28\u0d4d\u0d26\u0d4d\u0d30\u0d19\u0d4d\u0d19\u0d7e.",
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.height(6.dp))
        // Centred vertically so the 18dp icon lines up with the smaller bodySmall hint text beside
        // it.
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.LocationOn,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(4.dp))
            // This composable does no sorting: sortedByDistance only decides which of the two
            // hints is shown.
            Text(
                text = if (sortedByDistance) {
                    // Shown when sortedByDistance is true.
                    L(
                        "Sorted by distance from you \u2014 nearest first",
                        "\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d33\u0d3f\u0d7d \u0d28\u0d3f\u0d28\u0d4d\u0d28\u0d41\u0d33\u0d4d\u0d33 \u0d26\u0d42\u0d30\u0d02 \u0d05\u0d28\u0d41\u0d38\u0d30\u0d3f\u0d1a\u0d4d\u0d1a\u0d4d \u2014 \u0d0f\u0d31\u0d4d\u0d31\u0d35\u0d41\u0d02 \u0d05\u0d1f\u0d41\u0d24\u0d4d\u0d24\u0d24\u0d4d \u0d06\u0d26\u0d4d\u0d2f\u0d02",
                    )
                } else {
                    // Shown when sortedByDistance is false, prompting the user to turn on
                    // location.
                    L(
                        "Turn on location to see km and sort nearest first",
                        "km \u0d15\u0d3e\u0d23\u0d3e\u0d28\u0d41\u0d02 \u0d05\u0d1f\u0d41\u0d24\u0d4d\u0d24\u0d24\u0d4d \u0d06\u0d26\u0d4d\u0d2f\u0d02 \u0d15\u0d3e\u0d23\u0d3f\u0d15\u0d4d\u0d15\u0d3e\u0d28\u0d41\u0d02 \u0d32\u0d4a\u0d15\u0d4d\u0d15\u0d47\u0d37\u0d7b \u0d13\u0d23\u0d3e\u0d15\u0d4d\u0d15\u0d41\u0d15",
                    )
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(Modifier.height(8.dp))
        // The scroll state is remembered, so the chip row keeps its horizontal offset across
        // recompositions, such as the one after a chip tap changes filter.
        val scroll = rememberScrollState()
        Row(
            modifier = Modifier.horizontalScroll(scroll),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each CapabilityFilter entry gets one chip, in declaration order. Because filter is a
            // single non-null entry, exactly one chip shows as selected. Each click lambda is
            // remembered with onFilter and f as keys. It is rebuilt only when the callback
            // changes, so a stale onFilter is never called.
            CapabilityFilter.entries.forEach { f ->
                FilterChip(
                    selected = filter == f,
                    onClick = remember(onFilter, f) { { onFilter(f) } },
                    label = { DistrictChipLabel(f) },
                )
            }
        }
    }
}

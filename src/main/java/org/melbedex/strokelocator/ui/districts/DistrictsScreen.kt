/*
 * Shows hospitals browsed by district: a two-column grid of districts with hospital counts, then a
 * list of the chosen district's hospitals. DistrictsScreen combines the repository's hospital
 * flow, a saved district code and capability filter, and one location lookup, and the saved code
 * decides which of the two private composables renders. The list is ordered by distance when a
 * location is known, otherwise by stroke tier rank then name. The filter narrows only the rows
 * shown, while the treatment check looks at every hospital in the district.
 */
package org.melbedex.strokelocator.ui.districts

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.melbedex.strokelocator.StrokeApp
import org.melbedex.strokelocator.data.District
import org.melbedex.strokelocator.data.Hospital
import org.melbedex.strokelocator.data.HospitalWithDistance
import org.melbedex.strokelocator.data.strokeTier
import org.melbedex.strokelocator.location.LocationProvider
import org.melbedex.strokelocator.util.Geo

/** Browse by district: a grid of districts, then the district's hospitals. */
@Composable
fun DistrictsScreen() {
    val context = LocalContext.current
    val repository = (context.applicationContext as StrokeApp).repository
    // The flow is remembered so recomposition does not rebuild it, and the list starts empty until
    // the first emission, so the first counts map is empty.
    val all by remember { repository.hospitals() }.collectAsStateWithLifecycle(emptyList())

    // Both survive rotation and process death.
    var open by rememberSaveable { mutableStateOf<String?>(null) }
    var filter by rememberSaveable { mutableStateOf(CapabilityFilter.ALL) }

    val here by produceState<Pair<Double, Double>?>(null) {
        // Last known fix up to two hours old, else a fresh one; null without a fix.
        val lp = LocationProvider(context)
        value = (lp.lastKnown(maxAgeMs = 2 * 60 * 60_000L) ?: lp.current())
            ?.let { it.latitude to it.longitude }
    }

    // Selected is null both when nothing is open and when District.of finds no district for the
    // saved code, so either case falls back to the grid.
    val selected = open?.let { District.of(it) }
    if (selected == null) {
        // Counts are keyed by district code, and a district with no hospitals has no entry at all.
        val counts = all.groupingBy { it.district }.eachCount()
        DistrictGrid(counts) { open = it.code }
        // Returning here keeps the BackHandler below out of the grid's composition.
        return
    }

    // System Back should step out of the district, not the app. On the grid it
    // falls through to the default and leaves, which is what's expected there.
    BackHandler { open = null }

    // Without a fix every distance is null, so ordering falls to tier rank ascending and then
    // name; with a fix, a 3 km hospital comes before a 7 km one, and name breaks ties.
    val inDistrict = all.filter { it.district == selected.code }
        .map { h -> HospitalWithDistance(h, here?.let { (la, lo) -> Geo.haversineKm(la, lo, h.latitude, h.longitude) }) }
        .sortedWith(
            if (here != null) compareBy<HospitalWithDistance> { it.distanceKm }.thenBy { it.hospital.name }
            else compareBy<HospitalWithDistance> { it.hospital.strokeTier.rank }.thenBy { it.hospital.name },
        )
    // Unfiltered hospitals are passed along so a filter that hides every row is not mistaken for a
    // district without treatment.
    val hospitals = inDistrict.map { it.hospital }
    val shown = inDistrict.filter { filter.matches(it.hospital) }

    // Setting open to the code from onPick switches straight to another district without passing
    // through the grid.
    DistrictList(
        selected, allInDistrict = hospitals, hospitals = shown,
        sortedByDistance = here != null, filter = filter,
        onFilter = { filter = it }, onBack = { open = null },
        onPick = { open = it })
}

@Composable
private fun DistrictGrid(counts: Map<String, Int>, onSelect: (District) -> Unit) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) { }
        // Every District entry gets a tile, including districts missing from counts.
        items(District.entries) { d -> DistrictGridItem(d, counts, onSelect) }
    }
}

@Composable
private fun DistrictList(
    district: District,
    allInDistrict: List<Hospital>,
    hospitals: List<HospitalWithDistance>,
    sortedByDistance: Boolean,
    filter: CapabilityFilter,
    onFilter: (CapabilityFilter) -> Unit,
    onBack: () -> Unit,
    onPick: (String) -> Unit,
) {
    val districtHasTreatment = allInDistrict.any { it.strokeTier.treatsStroke }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(key = "header") { DistrictListItemContent(onBack, district, sortedByDistance, filter, onFilter) }

        // The empty item covers two cases: no hospital in the district treats stroke, or the
        // filter leaves no rows. DistrictListEmpty is told which case applies.
        if (!districtHasTreatment || hospitals.isEmpty()) {
            item(key = "empty") { DistrictListEmpty(districtHasTreatment, district, onPick) }
        }

        // Keying rows by hospital id keeps each row's identity when the order changes, and Compose
        // rejects duplicate keys in one list.
        items(hospitals.size, key = { hospitals[it].hospital.id }) { index ->
            HospitalRow(hospitals, index)
        }
    }
}

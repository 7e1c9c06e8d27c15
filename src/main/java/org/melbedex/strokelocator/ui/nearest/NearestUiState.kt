/*
 * Immutable screen state pairing location status with hospitals; defaults are Idle and empty.
 */
package org.melbedex.strokelocator.ui.nearest

import org.melbedex.strokelocator.data.HospitalWithDistance

data class NearestUiState(
    val location: LocState = LocState.Idle,
    val hospitals: List<HospitalWithDistance> = emptyList(),
)

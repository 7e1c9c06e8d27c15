/*
 * Closed set of location lookup states; only Found carries data: coordinates, accuracy in metres
 * and a time in milliseconds.
 */
package org.melbedex.strokelocator.ui.nearest

sealed interface LocState {
    data object Idle : LocState
    data object NeedsPermission : LocState
    data object PermissionDenied : LocState
    data object ServicesOff : LocState
    data object Locating : LocState
    data class Found(
        val latitude: Double,
        val longitude: Double,
        val accuracyMeters: Float,
        val timeMillis: Long,
    ) : LocState
    data object Failed : LocState
}

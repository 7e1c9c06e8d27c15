package org.melbedex.strokelocator.ui.nearest

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.melbedex.strokelocator.StrokeApp
import org.melbedex.strokelocator.data.HospitalWithDistance
import org.melbedex.strokelocator.location.LocationProvider
import org.melbedex.strokelocator.util.Geo

class NearestViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = (app as StrokeApp).repository
    private val locator = LocationProvider(app)

    private val location = MutableStateFlow<LocState>(LocState.Idle)
    private var locateJob: Job? = null
    private var trackJob: Job? = null

    val state: StateFlow<NearestUiState> =
        combine(repo.hospitals(), location) { hospitals, loc ->
            val ranked = if (loc is LocState.Found) {
                hospitals
                    .map { h ->
                        HospitalWithDistance(
                            h,
                            Geo.haversineKm(loc.latitude, loc.longitude, h.latitude, h.longitude),
                        )
                    }
                    .sortedBy { it.distanceKm }
            } else {
                // Hospitals are listed only once a fix exists.
                emptyList()
            }
            NearestUiState(loc, ranked)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), NearestUiState())

    /** Refresh location once. Falls back to Failed only when no fix has been found yet. */
    fun refresh() {
        if (!locator.hasPermission()) { location.value = LocState.NeedsPermission; return }
        if (!locator.isLocationEnabled()) { location.value = LocState.ServicesOff; return }

        // Only one locate run may write the state at a time, so a stale run cannot overwrite a
        // newer result.
        locateJob?.cancel()
        locateJob = viewModelScope.launch {
            // An existing fix stays shown while relocating, so the ranked list does not blank out.
            if (location.value !is LocState.Found) location.value = LocState.Locating

            // Publish the last known fix first, then try for a fresh one.
            locator.lastKnown()?.let { publish(it) }

            when (val fresh = locator.current()) {
                // Failed only replaces a non-Found state, so a last-known fix survives a failed
                // fresh request.
                null -> if (location.value !is LocState.Found) location.value = LocState.Failed
                else -> publish(fresh)
            }
        }
    }

    /** Call from the permission result callback. */
    fun onPermissionResult(granted: Boolean) {
        if (granted) {
            refresh()      // one-shot
            startTracking()
        } else {
            location.value = LocState.PermissionDenied
        }
    }

    /** Call from the host Activity's onResume: kick a (re)locate if state is stuck. */
    fun onResume() {
        when (location.value) {
            LocState.ServicesOff ->
                if (locator.isLocationEnabled()) refresh()
            LocState.PermissionDenied ->
                // permission may have been granted while backgrounded
                if (locator.hasPermission()) refresh()
            else -> Unit
        }
    }

    /** Start following location updates if permission is held. Idempotent. */
    fun startTracking() {
        if (trackJob?.isActive == true || !locator.hasPermission()) return
        trackJob = viewModelScope.launch {
            runCatching {
                locator.updates().collect { fix ->
                    // Accept a fix unless it is markedly less accurate than the current one.
                    val current = location.value
                    // A fix is accepted when no fix is held yet, when it is at most 10 m less
                    // accurate than the current one, or when it is within 30 m outright. With a
                    // current accuracy of 20 m, a 50 m fix is rejected, a 28 m fix passes both
                    // tests, and a 45 m fix is accepted after a 40 m one (45 ≤ 50).
                    if (current !is LocState.Found ||
                        fix.accuracy <= current.accuracyMeters + 10f ||
                        fix.accuracy <= 30f
                    ) {
                        publish(fix)
                    }
                }
            }
            // Failures of the update stream are swallowed; tracking simply stops.
        }
    }

    fun stopTracking() {
        trackJob?.cancel()
        // Clearing the job lets startTracking launch again.
        trackJob = null
    }

    private fun publish(l: Location) {
        location.value = LocState.Found(l.latitude, l.longitude, l.accuracy, l.time)
    }
}

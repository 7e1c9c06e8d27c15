package org.melbedex.strokelocator.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** Device location from the platform GPS and network providers. */
class LocationProvider(context: Context) {

    private val context = context.applicationContext
    private val manager = this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** True when fine or coarse location is granted. */
    fun hasPermission(): Boolean =
        granted(Manifest.permission.ACCESS_FINE_LOCATION) ||
            granted(Manifest.permission.ACCESS_COARSE_LOCATION)

    /** True when location is switched on in the device settings. */
    fun isLocationEnabled(): Boolean = LocationManagerCompat.isLocationEnabled(manager)

    /** The newest cached fix of the enabled providers, or null if none is at most [maxAgeMs] old. */
    fun lastKnown(maxAgeMs: Long = 10 * 60_000L): Location? {
        if (!hasPermission()) return null
        val now = System.currentTimeMillis()
        return enabledProviders()
            .mapNotNull { p ->
                try { manager.getLastKnownLocation(p) } catch (e: SecurityException) { null }
            }
            .filter { now - it.time <= maxAgeMs }
            .maxByOrNull { it.time }
    }

    /** A fresh fix from whichever enabled provider answers first; null after [FIX_TIMEOUT_MS]. */
    suspend fun current(): Location? {
        if (!hasPermission()) return null
        val providers = enabledProviders()
        if (providers.isEmpty()) return null
        return withTimeoutOrNull(FIX_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont ->
                val listener = object : LocationListenerCompat {
                    override fun onLocationChanged(location: Location) {
                        manager.removeUpdates(this)
                        if (cont.isActive) cont.resume(location)
                    }
                }
                cont.invokeOnCancellation { manager.removeUpdates(listener) }
                try {
                    providers.forEach {
                        manager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper())
                    }
                } catch (e: SecurityException) {
                    manager.removeUpdates(listener)
                    cont.resume(null)
                }
            }
        }
    }

    /**
     * Fixes while collected, from the GPS and network providers that the device has, on or off
     * now: a provider switched on later delivers too. Ends at once without permission.
     */
    fun updates(): Flow<Location> = callbackFlow {
        val listener = LocationListenerCompat { trySend(it) }
        try {
            PROVIDERS.filter { it in manager.allProviders }.forEach {
                manager.requestLocationUpdates(it, UPDATE_MS, 0f, listener, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            close()
        }
        awaitClose { manager.removeUpdates(listener) }
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun enabledProviders(): List<String> =
        PROVIDERS.filter { manager.isProviderEnabled(it) }

    private companion object {
        val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        const val FIX_TIMEOUT_MS = 15_000L
        const val UPDATE_MS = 5_000L
    }
}

package org.melbedex.strokelocator.data

/** A hospital paired with its distance in km. */
data class HospitalWithDistance(
    val hospital: Hospital,
    /** Null when no distance is known. */
    val distanceKm: Double?,
)

package org.melbedex.strokelocator.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stroke-care facility.
 *
 * Phone fields are nullable; a missing number stays null rather than being guessed.
 */
@Entity(tableName = "hospitals")
data class Hospital(
    @PrimaryKey val id: String,

    val name: String,
    val district: String,
    val address: String,
    val city: String,
    val state: String,

    val latitude: Double,
    val longitude: Double,
    val coordsVerified: Boolean,

    val type: String,

    val phoneStroke: String?,
    val phoneEmergency: String?,
    val phoneMain: String?,
    val phoneAmbulance: String?,
    val phoneSource: String?,
    val phoneVerified: Boolean,

    val hasNeurosurgery: Boolean,
    val hasCtScan: Boolean,

    val tier: String,
    val tierBasis: String,
    val capability: String?,

    val sources: String?,
    val toConfirm: String?,
    val verificationStatus: String,
    val lastChecked: String?,
)

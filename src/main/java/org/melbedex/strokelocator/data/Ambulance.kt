/*
 * Room row for one ambulance service, stored in the ambulances table and keyed by a string id.
 */
package org.melbedex.strokelocator.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ambulances")
data class Ambulance(
    @PrimaryKey val id: String,
    val name: String,
    val phone: String,
    val scope: String,
    val district: String?,
    val hospitalId: String?,
    val isFree: Boolean,
    val is24x7: Boolean,
    val priority: Int,
    val notes: String?,
)

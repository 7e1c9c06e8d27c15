/*
 * Exposes Room-backed Flows of all hospitals and ambulances and hands seeding to SeedLoader.
 */
package org.melbedex.strokelocator.data

import kotlinx.coroutines.flow.Flow

class StrokeRepository(private val db: AppDatabase, private val seed: SeedLoader) {

    fun hospitals(): Flow<List<Hospital>> = db.hospitals().all()

    fun ambulances(): Flow<List<Ambulance>> = db.ambulances().all()

    suspend fun ensureSeeded() = seed.ensureSeeded()
}

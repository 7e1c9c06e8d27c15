/*
 * Room access to the ambulances table: observe every row as a Flow, bulk upsert, or wipe the
 * table.
 */
package org.melbedex.strokelocator.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AmbulanceDao {
    /**
     * Lower priority values sort first, and ties are ordered by name.
     */
    @Query("SELECT * FROM ambulances ORDER BY priority ASC, name ASC")
    fun all(): Flow<List<Ambulance>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<Ambulance>)

    @Query("DELETE FROM ambulances")
    suspend fun clear()
}

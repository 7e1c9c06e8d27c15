/*
 * Reads and writes the hospitals table through Room: a bulk insert that replaces rows with
 * matching ids, a row count, a clear, and an observable list of every row.
 */
package org.melbedex.strokelocator.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface HospitalDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<Hospital>)

    @Query("SELECT COUNT(*) FROM hospitals")
    suspend fun count(): Int

    /**
     * Tier is text, so rows sort lexically by tier, then by name.
     */
    @Query("SELECT * FROM hospitals ORDER BY tier ASC, name ASC")
    fun all(): Flow<List<Hospital>>

    @Query("DELETE FROM hospitals")
    suspend fun clear()
}

/*
 * Room database holding the hospitals and ambulances tables, built through one factory method that
 * hands out their DAOs.
 */
package org.melbedex.strokelocator.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [Hospital::class, Ambulance::class],
    version = 2,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun hospitals(): HospitalDao
    abstract fun ambulances(): AmbulanceDao

    companion object {
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "stroke_locator.db")
                .fallbackToDestructiveMigration()
                .build()
    }
}

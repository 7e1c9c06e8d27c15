/*
 * Builds the database and repository once per process, starts seeding in the background, then sets
 * up profile storage and reminder channels.
 */
package org.melbedex.strokelocator

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.melbedex.strokelocator.data.AppDatabase
import org.melbedex.strokelocator.data.SeedLoader
import org.melbedex.strokelocator.data.StrokeRepository
import org.melbedex.strokelocator.profile.ProfileStore
import org.melbedex.strokelocator.profile.Reminders

class StrokeApp : Application() {
    /**
     * Assigned only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: StrokeRepository
        private set
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        val db = AppDatabase.build(this)
        repository = StrokeRepository(db, SeedLoader(this, db))
        // Seeding runs off the main thread, so onCreate returns, and ProfileStore.init runs,
        // without waiting for it to finish.
        appScope.launch { repository.ensureSeeded() }
        ProfileStore.init(this)
        Reminders.ensureChannels(this)
    }
}

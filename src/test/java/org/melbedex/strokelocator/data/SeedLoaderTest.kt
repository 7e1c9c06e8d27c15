/*
 * Runs SeedLoader.ensureSeeded against the app's real database file and the seed preferences. A
 * stored version at or above the bundled one leaves the rows alone. A lower version or an empty
 * hospitals table reloads everything. Blank, missing or JSON-null fields in the seed come out as
 * null or as defaults. Each test first waits for the app's own start-up seed, since that seed
 * writes the same file and preferences.
 */
package org.melbedex.strokelocator.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bundled seed through the app's own database file: version key, reloads, defaults. */
@RunWith(RobolectricTestRunner::class)
class SeedLoaderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Holds the seed version under the key version, where 0 means the app has never seeded.
     */
    private val prefs = context.getSharedPreferences("seed", Context.MODE_PRIVATE)
    private lateinit var db: AppDatabase

    @Before
    fun openAfterAppSeed() {
        // StrokeApp seeds the same file in the background at start; let it finish first.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 s; if the deadline passes, the test goes on regardless.
        while (prefs.getInt("version", 0) == 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        db = AppDatabase.build(context)
    }

    @After
    fun close() = db.close()

    private suspend fun seed() = SeedLoader(context, db).ensureSeeded()

    @Test
    fun currentOrNewerStoredVersionKeepsRows() = runBlocking {
        seed()
        // A copy of a seeded hospital under a new id shows whether a later seed wiped the table.
        val extra = db.hospitals().all().first().first().copy(id = "by-hand")
        db.hospitals().upsertAll(listOf(extra))

        seed()
        assertTrue(db.hospitals().all().first().any { it.id == "by-hand" })
        // A version above the bundled one still counts as current, so the rows stay.
        prefs.edit().putInt("version", 99).commit()
        seed()
        assertTrue(db.hospitals().all().first().any { it.id == "by-hand" })
    }

    @Test
    fun olderStoredVersionOrEmptyTableReloads() = runBlocking {
        seed()
        val hospitals = db.hospitals().all().first()
        val ambulances = db.ambulances().all().first()
        db.hospitals().upsertAll(listOf(hospitals.first().copy(id = "by-hand")))
        db.ambulances().upsertAll(listOf(ambulances.first().copy(id = "by-hand")))
        // Version 0 is below the bundled one and forces a reload.
        prefs.edit().putInt("version", 0).commit()

        seed()
        // The reload replaced the tables wholesale, so the by-hand rows are gone and the seeded
        // rows come back unchanged.
        assertEquals(hospitals, db.hospitals().all().first())
        assertEquals(ambulances, db.ambulances().all().first())
        // After a reload the bundled version, 1, is stored.
        assertEquals(1, prefs.getInt("version", 0))

        db.hospitals().clear()
        // Even with the stored version current, an empty hospitals table triggers a reload.
        seed()
        assertEquals(hospitals.size, db.hospitals().count())
    }

    @Test
    fun blankOrMissingFieldsAreNullAndDefaultsApply() = runBlocking {
        seed()
        // h-kkd-chc omits tier, tierBasis, verificationStatus and phones; its phoneMain and
        // capability are blank and lastChecked is JSON null.
        val h = db.hospitals().all().first().single { it.id == "h-kkd-chc" }
        assertEquals(StrokeTier.UNCLASSIFIED, h.strokeTier)
        assertEquals("UNCLASSIFIED", h.tier)
        assertEquals("LISTING", h.tierBasis)
        assertEquals("CONFIRMATION_REQUIRED", h.verificationStatus)
        listOf(h.phoneStroke, h.phoneEmergency, h.phoneMain, h.capability, h.lastChecked, h.bestPhone)
            .forEach { assertNull(it) }
        assertFalse(h.hasCtScan)

        // amb-kkd-pvt omits priority, flags and notes; its hospitalId is blank.
        val ambulances = db.ambulances().all().first()
        assertEquals("108", ambulances.first().phone)
        // This ambulance is expected last in the priority-then-name order.
        val a = ambulances.last()
        assertEquals("amb-kkd-pvt", a.id)
        assertEquals(100, a.priority)
        assertNull(a.hospitalId)
        assertNull(a.notes)
        // Missing flags default to false.
        assertFalse(a.isFree || a.is24x7)
    }
}

/*
 * Exercises the hospital and ambulance DAOs against an in-memory AppDatabase that each test
 * instance builds. upsertAll replaces a row with the same id field for field, and clear and count
 * agree. all() emits sorted lists: hospitals by tier text and then name, ambulances by priority
 * and then name. The hospital flow is also watched, to show that it emits again after a write.
 */
package org.melbedex.strokelocator.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Both DAOs on a fresh in-memory AppDatabase. */
@RunWith(RobolectricTestRunner::class)
class DaoTest {
    /**
     * Main-thread queries are allowed because the tests call the DAOs from runBlocking on the test
     * thread. The database lives only in memory and is closed after each test.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun close() = db.close()

    /**
     * Builds a hospital in which only id, name and tier vary; every other field is fixed, so two
     * calls with the same arguments compare equal.
     */
    private fun hospital(id: String, name: String, tier: String) = Hospital(
        id, name, "TVM", "Sample Road", "Thiruvananthapuram", "Kerala", 8.52, 76.93, false, "GOVERNMENT",
        null, null, null, null, null, false, false, false, tier, "LISTING", null, null, null,
        "CONFIRMATION_REQUIRED", null,
    )

    private fun ambulance(id: String, name: String, priority: Int) =
        Ambulance(id, name, "108", "STATEWIDE", null, null, false, false, priority, null)

    @Test
    fun upsertReplacesByIdAndClearEmpties() = runBlocking {
        val dao = db.hospitals()
        dao.upsertAll(listOf(hospital("a", "Sample A", "ACUTE"), hospital("b", "Sample B", "PRIMARY")))
        // Changes every nullable and flag field, so the equality check below shows that the upsert
        // wrote all columns, not just the name.
        val changed = hospital("a", "Sample A2", "ADVANCED").copy(
            coordsVerified = true, phoneStroke = "0471 000 0001", phoneEmergency = "0471 000 0002",
            phoneMain = "0471 000 0003", phoneAmbulance = "0471 000 0004", phoneSource = "Sample",
            phoneVerified = true, hasNeurosurgery = true, hasCtScan = true, capability = "Sample",
            sources = "Sample", toConfirm = "All", lastChecked = "2026-01-02",
        )
        dao.upsertAll(listOf(changed))
        // Still two rows: the second upsert of id a replaced that row instead of adding one.
        assertEquals(2, dao.count())
        // ADVANCED sorts before PRIMARY as text, so a comes first.
        assertEquals(listOf(changed, hospital("b", "Sample B", "PRIMARY")), dao.all().first())
        dao.clear()
        assertEquals(0, dao.count())
        assertTrue(dao.all().first().isEmpty())

        val amb = db.ambulances()
        amb.upsertAll(listOf(ambulance("x", "Sample X", 1)))
        val changedAmb = Ambulance("x", "Sample Y", "0471 000 0009", "DISTRICT", "TVM", "a", true, true, 2, "Sample")
        amb.upsertAll(listOf(changedAmb))
        assertEquals(listOf(changedAmb), amb.all().first())
        amb.clear()
        assertTrue(amb.all().first().isEmpty())
    }

    @Test
    fun listsSortAndFollowWrites() = runBlocking {
        // Unlimited capacity lets the collector send without waiting, so no emission is lost
        // between receives.
        val emitted = Channel<List<Hospital>>(Channel.UNLIMITED)
        val watcher = launch(Dispatchers.Default) { db.hospitals().all().collect { emitted.send(it) } }
        // The first emission is the empty table, before any write.
        assertTrue(withTimeout(5_000) { emitted.receive() }.isEmpty())

        db.hospitals().upsertAll(listOf(
            hospital("1", "Sample Z", "UNCLASSIFIED"), hospital("2", "Sample Y", "ADVANCED"),
            hospital("3", "Sample C", "ADVANCED"), hospital("4", "Sample B", "ACUTE"),
        ))
        // Tier sorts as text, so ACUTE comes before ADVANCED.
        assertEquals(listOf("4", "3", "2", "1"), withTimeout(5_000) { emitted.receive() }.map { it.id })
        // Stops collecting before the ambulance writes, so the channel gets no further lists.
        watcher.cancel()

        db.ambulances().upsertAll(listOf(
            ambulance("p5z", "Sample Z", 5), ambulance("p1", "Sample Y", 1), ambulance("p5a", "Sample A", 5),
        ))
        // Priority 1 comes first; the two priority-5 rows fall back to name order, A before Z.
        assertEquals(listOf("p1", "p5a", "p5z"), db.ambulances().all().first().map { it.id })
    }
}

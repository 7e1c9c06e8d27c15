/*
 * Launches MainActivity through a compose rule on a reset process and checks start-up. The
 * repository's hospital and ambulance flows must deliver the bundled seed in the DAO's sort order.
 * The splash that carries [TAGLINE] must last past 4 s but be gone by 4.6 s unless it is tapped,
 * and every AppTab label must then be on screen. The main clock is driven by hand, so each timing
 * below is exact.
 */
package org.melbedex.strokelocator

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.melbedex.strokelocator.ui.AppTab

/**
 * Text the splash shows; while a node with it exists, the splash is still up.
 */
private const val TAGLINE = "EVERY MINUTE · EVERY STEP · EVERY LIFE"

/** The app as the launcher starts it: seeded database, splash, then the four tabs. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Resets the statics a previous test's Application left behind, so this launch sees its own
     * database and settings.
     */
    @Before fun fresh() = freshProcess()

    private fun JSONArray.objects() = List(length()) { getJSONObject(it) }

    private fun assertTabsShown() = AppTab.entries.forEach { rule.onNodeWithText(it.label).assertExists() }

    @Test
    fun seedsTheDatabaseAndEndsTheSplashByItself() {
        // With auto-advance off, composition time moves only through advanceTimeBy, so the splash
        // cannot end while the database is being read.
        rule.mainClock.autoAdvance = false
        val app = ApplicationProvider.getApplicationContext<StrokeApp>()
        val seed = JSONObject(app.assets.open("seed/stroke_data.json").bufferedReader().readText())
        // Both flows give every seeded row, in the order of their SQL.
        val hospitals = runBlocking { withTimeout(10_000) { app.repository.hospitals().first { it.isNotEmpty() } } }
        // Rows without a tier sort as UNCLASSIFIED and then by name, the same order the hospitals
        // flow gives.
        val expectedHospitals = seed.getJSONArray("hospitals").objects()
            .sortedWith(compareBy({ it.optString("tier", "UNCLASSIFIED") }, { it.getString("name") }))
        assertEquals(expectedHospitals.map { it.getString("id") }, hospitals.map { it.id })
        val ambulances = runBlocking { withTimeout(10_000) { app.repository.ambulances().first { it.isNotEmpty() } } }
        // A missing priority counts as 100, and ties sort by name.
        val expectedAmbulances = seed.getJSONArray("ambulances").objects()
            .sortedWith(compareBy({ it.optInt("priority", 100) }, { it.getString("name") }))
        assertEquals(expectedAmbulances.map { it.getString("id") }, ambulances.map { it.id })

        rule.onNodeWithText(TAGLINE).assertExists()
        rule.mainClock.advanceTimeBy(4_000)
        rule.onNodeWithText(TAGLINE).assertExists()
        // At 4.6 s in total the splash is gone, so it ends somewhere after the 4 s mark.
        rule.mainClock.advanceTimeBy(600)
        rule.onNodeWithText(TAGLINE).assertDoesNotExist()
        assertTabsShown()
    }

    @Test
    fun aTapEndsTheSplashEarly() {
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeBy(500)
        // Tapping at 0.5 s ends the splash within a further 0.1 s, long before it would end by
        // itself.
        rule.onNodeWithText(TAGLINE).performClick()
        rule.mainClock.advanceTimeBy(100)
        rule.onNodeWithText(TAGLINE).assertDoesNotExist()
        assertTabsShown()
    }
}

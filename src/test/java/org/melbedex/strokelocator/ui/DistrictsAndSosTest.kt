/*
 * Drives MainActivity under Robolectric on a tall screen to check several things: the Districts
 * grid against hospital counts taken from the bundled seed JSON, a district's list order and
 * capability filter, the neighbour offer for a district without treatment, the Ambulance tab order
 * and its dial intents, and the emergency bar. A rule chain wraps the compose rule. For tests
 * whose names start with withFix, it grants permissions and feeds a GPS fix before the compose
 * rule launches the activity. Dial checks read the intents started on the shadow application, and
 * freshProcess runs before each test.
 */
package org.melbedex.strokelocator.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.freshProcess
import org.melbedex.strokelocator.R
import org.melbedex.strokelocator.data.District
import org.melbedex.strokelocator.data.Hospital
import org.melbedex.strokelocator.data.StrokeTier
import org.melbedex.strokelocator.ui.districts.CapabilityFilter
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Districts tab, Ambulance tab and the emergency bar, through MainActivity and the sample seed. */
@RunWith(AndroidJUnit4::class)
@Config(sdk = [35], qualifiers = "w411dp-h2000dp")
class DistrictsAndSosTest {
    /**
     * Not annotated as a rule itself; it runs only as the inner rule of chain, so the fix set up
     * by the outer rule is already in place when it starts the activity.
     */
    private val rule = createAndroidComposeRule<MainActivity>()

    /** Tests named withFix* start with location granted and a cached fix at the sample Neuro Care Hospital (TVM). */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(TestRule { base, d ->
        object : Statement() {
            override fun evaluate() {
                // Chosen by test name here because the fix must exist before the inner rule
                // launches MainActivity, and a @Before method runs inside the rules, after that
                // launch.
                if (d.methodName.startsWith("withFix")) giveFix(8.5311, 76.9402)
                base.evaluate()
            }
        }
    }).around(rule)

    @Before fun fresh() = freshProcess()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Grants both location permissions, turns on location and the GPS provider in the shadow
     * LocationManager, and feeds one fix accurate to 5 m, stamped with the current wall and
     * elapsed-realtime clocks.
     */
    private fun giveFix(lat: Double, lon: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setLocationEnabled(true)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    private fun openTab(label: String) {
        // The compose clock only moves when told to, so 5 s is advanced first to get past the 4.4
        // s before the scaffold and its tabs show.
        rule.mainClock.advanceTimeBy(5_000)
        rule.onNodeWithText(label).performClick()
    }

    /**
     * Polls for up to 10 s until at least one node matches, for content that appears
     * asynchronously rather than on the next frame.
     */
    private fun waitFor(m: SemanticsMatcher) =
        rule.waitUntil(10_000) { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Requiring a click action picks the tappable tile or button over a plain label with the same
     * text.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    /**
     * Sorts the texts by each node's top y in the root and compares the result with the given
     * order; for (A, B) with A at y 300 and B at y 120, the sorted list is (B, A) and the
     * assertion fails.
     */
    private fun assertTopToBottom(vararg texts: String) =
        assertEquals(texts.toList(), texts.sortedBy { rule.onNodeWithText(it).fetchSemanticsNode().positionInRoot.y })

    private fun lastDial(): String {
        // Drains every activity started so far and keeps only the last one, which must be a dial;
        // if none was started, last() throws NoSuchElementException.
        val i = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(Intent.ACTION_DIAL, i.action)
        return i.data.toString()
    }

    @Test
    fun gridCountsThenDistrictByTierFilterAndBack() {
        openTab("Districts")
        // The expected counts come from the seed asset itself, so the grid check follows that file
        // rather than fixed numbers.
        val seed = JSONObject(app.assets.open("seed/stroke_data.json").bufferedReader().readText())
        val hs = seed.getJSONArray("hospitals")
        // Maps each district code to its number of hospitals; a district with no hospitals has no
        // key and counts as 0 below.
        val counts = List(hs.length()) { hs.getJSONObject(it).getString("district") }.groupingBy { it }.eachCount()
        // Waits for one known tile to show its count before checking every district.
        waitFor(hasText("Ernakulam") and hasText("2 hospitals"))
        District.entries.forEach { d ->
            val n = counts[d.code] ?: 0
            // Singular only for exactly one: 0 gives "0 hospitals" and 1 gives "1 hospital".
            rule.onNode(hasText(d.english) and hasText("$n " + if (n == 1) "hospital" else "hospitals")).assertExists()
        }

        click("Ernakulam")
        // This test has no fix, so the list shows the location prompt instead of distances.
        rule.onNodeWithText("Turn on location to see km and sort nearest first").assertExists()
        // ADVANCED before ACUTE, though the names sort the other way.
        assertTopToBottom("Sample Specialty Hospital, Kochi", "Sample General Hospital, Ernakulam")
        // The filter keeps the Kochi hospital and drops the Ernakulam one.
        click("Thrombectomy")
        rule.onNodeWithText("Sample Specialty Hospital, Kochi").assertExists()
        rule.onNodeWithText("Sample General Hospital, Ernakulam").assertDoesNotExist()

        // Back returns to the grid so another district can be opened.
        Espresso.pressBack()
        // Kottayam treats stroke but has no thrombectomy centre: the filter leaves nothing.
        click("Kottayam")
        click("Thrombectomy")
        rule.onNodeWithText("No hospital here matches this filter.").assertExists()
        rule.onNodeWithText("Sample Medical College Hospital, Kottayam").assertDoesNotExist()
    }

    @Test
    fun withFixDistrictListIsNearestFirst() {
        openTab("Districts")
        waitFor(hasText("Thiruvananthapuram") and hasText("2 hospitals"))
        click("Thiruvananthapuram")
        waitFor(hasText("Sorted by distance from you — nearest first"))
        // The fix placed at the Neuro Care Hospital puts it above the Medical College Hospital.
        assertTopToBottom("Sample Neuro Care Hospital, Thiruvananthapuram", "Sample Medical College Hospital, Thiruvananthapuram")
    }

    @Test
    fun noTreatmentOffersNeighboursAndBackReturnsToGrid() {
        openTab("Districts")
        waitFor(hasText("Wayanad") and hasText("2 hospitals"))
        click("Wayanad")
        // Wayanad lists two hospitals, but none with confirmed treatment, so neighbouring
        // districts are offered as buttons.
        rule.onNodeWithText("No hospital in this district has confirmed stroke treatment. Nearby districts:").assertExists()
        rule.onNode(hasText("Kannur") and hasClickAction()).assertExists()
        // A neighbour opens that district's own list in place of Wayanad's.
        click("Kozhikode")
        rule.onNodeWithText("Sample Medical College Hospital, Kozhikode").assertExists()
        rule.onNodeWithText("Sample District Hospital, Mananthavady").assertDoesNotExist()

        Espresso.pressBack()
        // Back from the neighbour's list lands on the grid, not on Wayanad's list.
        rule.onNode(hasText("Wayanad") and hasText("2 hospitals") and hasClickAction()).assertExists()
    }

    @Test
    fun ambulancesByPriorityThenNameAndCallDials() {
        openTab("Ambulance")
        waitFor(hasText("108 Emergency Ambulance (Sample entry)"))
        // The 108 service comes first, then the other three in the order shown; the test name
        // gives the rule as priority, then name.
        assertTopToBottom(
            "108 Emergency Ambulance (Sample entry)",
            "Sample District Ambulance, Ernakulam",
            "Sample Medical College Ambulance, Thiruvananthapuram",
            "Sample Ambulance Service, Kozhikode",
        )
        rule.onNodeWithText("District · Ernakulam").assertExists()
        rule.onNodeWithText("Sample district service.").assertExists()
        // Two entries are marked Free and three 24x7.
        rule.onAllNodesWithText("Free").assertCountEquals(2)
        rule.onAllNodesWithText("24x7").assertCountEquals(3)

        rule.onNodeWithText("Call 0484 000 0009").performClick()
        // The dialled URI keeps the spaces of the number as shown on the button.
        assertEquals("tel:0484 000 0009", lastDial())
    }

    @Test
    fun emergencyBarDials108FromDistricts() {
        openTab("Districts")
        // The bar's label is read from its string resource rather than a literal, and the bar
        // dials 108.
        rule.onNodeWithText(rule.activity.getString(R.string.call_911_fast)).performClick()
        assertEquals("tel:108", lastDial())
    }

    @Test
    fun capabilityFilterMatchesEachTier() {
        // Rows are tiers and columns follow the CapabilityFilter entries in declaration order:
        // ADVANCED passes all three, ACUTE passes the first two, PRIMARY and UNCLASSIFIED pass
        // only the first.
        val expected = mapOf(
            StrokeTier.ADVANCED to listOf(true, true, true),
            StrokeTier.ACUTE to listOf(true, true, false),
            StrokeTier.PRIMARY to listOf(true, false, false),
            StrokeTier.UNCLASSIFIED to listOf(true, false, false),
        )
        // Only the tier varies between the built hospitals, given as its enum name; that name is
        // also the failure message.
        StrokeTier.entries.forEach { t ->
            val h = Hospital(
                "h", "Sample", "TVM", "", "", "Kerala", 0.0, 0.0, false, "PRIVATE",
                null, null, null, null, null, false, false, false, t.name, "LISTING", null, null, null, "", null,
            )
            assertEquals(t.name, expected[t], CapabilityFilter.entries.map { it.matches(h) })
        }
    }
}

/*
 * Checks the Nearest tab end to end under Robolectric. It covers ranking by a simulated GPS fix,
 * the Navigate and Helpline intents, the denied, location-off and timed-out states, live
 * re-ranking as fixes move, the self-advancing facts banner, the view model's fix filter and
 * Geo.haversineKm. Fixes are pushed into the shadow LocationManager, after which the main looper
 * and compose are idled, and results are awaited through NearestViewModel's state taken from the
 * activity's ViewModelProvider. Permission answers are delivered by calling
 * onRequestPermissionsResult directly, and returning to the app is driven through the activity
 * scenario's lifecycle.
 */
package org.melbedex.strokelocator.ui.nearest

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.StrokeApp
import org.melbedex.strokelocator.freshProcess
import org.melbedex.strokelocator.ui.home.FACTS
import org.melbedex.strokelocator.ui.i18n.S
import org.melbedex.strokelocator.util.Geo
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Seed hospital names used as text anchors; the order of their tops on screen shows the ranking.
 */
private const val MCH = "Sample Medical College Hospital, Thiruvananthapuram"
private const val NEURO = "Sample Neuro Care Hospital, Thiruvananthapuram"
private const val KOLLAM = "Sample District Hospital, Kollam"
private const val KOTTAYAM = "Sample Medical College Hospital, Kottayam"
private const val KOZHIKODE = "Sample Medical College Hospital, Kozhikode"
private const val LOCATING = "Finding the nearest hospitals…"

// A tall screen so the first cards are all composed.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2400dp")
class NearestTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<StrokeApp>()
    @Before fun fresh() = freshProcess()

    /**
     * Fetched from the current activity's store on each access.
     */
    private val vm get() = ViewModelProvider(rule.activity)[NearestViewModel::class.java]
    private val lm get() = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    private fun grant() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    private fun locationOn(on: Boolean) {
        lm.setLocationEnabled(on)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on)
    }

    private fun openApp() {
        // The compose clock is advanced past the start delay before anything is looked up.
        rule.mainClock.advanceTimeBy(5_000)
        // The state comes once the database has answered, on a thread of its own.
        rule.waitUntil(10_000) { vm.state.value.location != LocState.Idle }
        rule.waitForIdle()
    }

    /** A GPS fix; [second] spaces fixes past the update interval. */
    private fun send(lat: Double, lng: Double, accuracy: Float, second: Long) {
        lm.simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = lat
            it.longitude = lng
            it.accuracy = accuracy
            it.time = System.currentTimeMillis()
            it.elapsedRealtimeNanos = second * 1_000_000_000L
        })
        // Idles the main looper so the location callback runs, then lets compose settle.
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()
    }

    /** Taps "Allow location" and denies the location permissions that it asks for. */
    private fun denyInTheDialog() {
        rule.onNodeWithText("Allow location").performClick()
        // Robolectric records the request instead of showing a dialog, so the test answers it
        // itself, denying every requested permission, on the UI thread.
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        rule.runOnUiThread {
            @Suppress("DEPRECATION")
            rule.activity.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED },
            )
        }
    }

    /**
     * Top edge in root coordinates, unclipped so that cards partly off screen still compare.
     */
    private fun top(text: String) = rule.onNodeWithText(text).getUnclippedBoundsInRoot().top

    @Test
    fun fixRanksHospitalsNearestFirstAndCardsOpenMapsAndDialer() {
        grant()
        locationOn(true)
        openApp()
        // Waits until the repository holds the seeded hospitals, so the empty list below comes
        // from the missing fix and not from an empty database.
        rule.waitUntil(10_000) { runBlocking { app.repository.hospitals().first() }.isNotEmpty() }
        // Seeded, but no fix yet: no list.
        assertTrue(vm.state.value.hospitals.isEmpty())
        rule.onNodeWithText(LOCATING).assertExists()

        // A fix 10 m accurate near the Medical College Hospital.
        send(8.5240, 76.9290, 10f, 1)
        rule.waitUntil(5_000) { rule.onAllNodesWithText(MCH).fetchSemanticsNodes().isNotEmpty() }
        // The nearest heading sits above the top card, and the three hospitals follow by distance.
        assertTrue(top("NEAREST HOSPITAL") < top(MCH))
        assertTrue(top(MCH) < top(NEURO) && top(NEURO) < top(KOLLAM))

        rule.onAllNodesWithText("Navigate").onFirst().performClick()
        val nav = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, nav.action)
        // The geo URI carries the hospital's own coordinates, with its URI-encoded name as the
        // label, not the user's fix.
        assertEquals("geo:8.5236,76.9288?q=8.5236,76.9288(${Uri.encode(MCH)})", nav.dataString)

        rule.onAllNodesWithText("Helpline").onFirst().performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0471 000 0001", dial.dataString)
    }

    @Test
    fun asksForPermissionThenShowsDeniedLocationOffFailedAndTracks() {
        openApp()
        denyInTheDialog()
        rule.onNodeWithText("Location permission denied").assertExists()

        // Granted on asking again, but location is off.
        grant()
        locationOn(false)
        // Ask again now runs with the permission held but location off.
        rule.onNodeWithText("Ask again").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        rule.onNodeWithText("Location is turned off").assertExists()

        // Switched on while away: coming back locates, and no fix within the wait fails.
        locationOn(true)
        // Stepping back to STARTED and then RESUMED stands for returning to the app, which checks
        // again and starts locating.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.onNodeWithText(LOCATING).assertExists()
        // 16 s of looper time pass with no fix sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        rule.onNodeWithText("Couldn't find your location").assertExists()
        rule.onNodeWithText("Try again").assertExists()

        // Tracking, started while location was off, follows the fixes now that it is on.
        followsTheUser()
    }

    @Test
    fun permissionGrantedInTheSettingsStartsTracking() {
        locationOn(true)
        openApp()
        denyInTheDialog()
        grant()
        // Resuming after the permission was granted outside the app.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        followsTheUser()
    }

    /** A fix at Kottayam, then one at Kozhikode, each re-ranks the list while the tab stays open. */
    private fun followsTheUser() {
        // Elapsed seconds 100 and 110 keep these fixes apart by the update interval.
        send(9.6310, 76.5210, 10f, 100)
        // Waits on the view model's first ranked hospital rather than the screen.
        rule.waitUntil(5_000) { vm.state.value.hospitals.firstOrNull()?.hospital?.name == KOTTAYAM }
        send(11.2710, 75.8370, 10f, 110)
        rule.waitUntil(5_000) { vm.state.value.hospitals.firstOrNull()?.hospital?.name == KOZHIKODE }
        assertTrue(top("NEAREST HOSPITAL") < top(KOZHIKODE))
    }

    @Test
    fun factsBannerAdvancesByItselfAndWraps() {
        // 15 s brings up the en-route question, answered No so that it doesn't cover the banner.
        rule.mainClock.advanceTimeBy(15_000)
        rule.onNodeWithText(S.NO_HELP.en).performClick()
        // The one card shown is found by its "Stroke fact n of size" description; single() fails
        // if none or more than one card matches.
        fun fact() = (1..FACTS.size).single {
            rule.onAllNodesWithContentDescription("Stroke fact $it of ${FACTS.size}").fetchSemanticsNodes().isNotEmpty()
        }
        // Sampled each second for 26 s: one card each 4 s and its slide, so at least 5 steps.
        val seen = mutableListOf(fact())
        repeat(26) {
            rule.mainClock.advanceTimeBy(1_000)
            // Only changes are recorded; for example, with three facts the sequence 2, 3, 1, 2
            // passes the check below, because each step is a % 3 + 1, so 3 wraps to 1.
            if (fact() != seen.last()) seen += fact()
        }
        // More changes than there are facts means the banner wrapped at least once.
        assertTrue(seen.toString(), seen.size > FACTS.size)
        assertTrue(seen.toString(), seen.zipWithNext().all { (a, b) -> b == a % FACTS.size + 1 })
    }

    @Test
    fun trackingKeepsTheMoreAccurateFixAndDistanceIsHaversine() {
        // One degree of longitude on the equator: 6371 km × π / 180 ≈ 111.195 km.
        assertEquals(111.195, Geo.haversineKm(0.0, 0.0, 0.0, 1.0), 0.001)
        assertEquals(343.556, Geo.haversineKm(51.5074, -0.1278, 48.8566, 2.3522), 0.001)

        grant()
        locationOn(true)
        openApp()
        // Throws a cast exception if the state is not Found.
        fun lat() = (vm.state.value.location as LocState.Found).latitude
        send(8.50, 76.9, 20f, 10)
        rule.waitUntil(10_000) { vm.state.value.location is LocState.Found }
        // The steps below show the rule: a fix is dropped only when it is over 30 m and also more
        // than 10 m worse than the kept fix; 31 m against 20 m fails both tests, while 39 m
        // against 29 m passes the second.
        assertEquals(8.50, lat(), 0.0)
        send(8.60, 76.9, 31f, 20) // over 30 m and over 20 + 10 m: rejected
        assertEquals(8.50, lat(), 0.0)
        send(8.61, 76.9, 5f, 30) // more accurate
        assertEquals(8.61, lat(), 0.0)
        send(8.62, 76.9, 29f, 40) // under 30 m, though 24 m worse
        assertEquals(8.62, lat(), 0.0)
        send(8.63, 76.9, 39f, 50) // over 30 m, but within 10 m of 29 m
        assertEquals(8.63, lat(), 0.0)
    }
}

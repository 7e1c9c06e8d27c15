/*
 * Opens the Stroke Force trainer directory from MainActivity's Nearest tab and checks its default
 * and A–Z orders, the Call and WhatsApp intents of the first card and the way back. It then calls
 * TrainerRepository directly to check its loading rules. The order checks read trainer names from
 * the unmerged semantics tree in layout order.
 */
package org.melbedex.strokelocator.ui.strokeforce

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.freshProcess
import org.melbedex.strokelocator.data.District
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Stroke Force directory opened from the Nearest tab, and the repository rules it rests on. */
@RunWith(AndroidJUnit4::class)
@Config(sdk = [35])
class StrokeForceTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before fun fresh() = freshProcess()

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Trainer names in the order they are laid out. */
    private fun shownNames(): List<String> =
        rule.onAllNodes(hasText("Sample Trainer", substring = true), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString("") }

    @Test
    fun strokeForceListsSortsCallsAndGoesBack() {
        rule.mainClock.advanceTimeBy(5_000)
        // The Nearest screen is lazy, so the first scrollable container is scrolled until the
        // Stroke Force entry exists.
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Stroke Force"))
        rule.onNodeWithText("Stroke Force").performClick()
        rule.waitForIdle()

        // A notice marks the directory as sample data, matching isSample below.
        rule.onNodeWithText("Sample data", substring = true).assertExists()
        // The default order is not by name; A–Z below reorders the others while the same trainer
        // stays first.
        assertEquals(
            listOf(ANU, "Sample Trainer Joseph", "Sample Trainer Bindu", "Sample Trainer Gopika",
                "Sample Trainer Meera", "Sample Trainer Fathima"),
            shownNames(),
        )

        rule.onNodeWithText("A–Z").performClick()
        assertEquals(
            listOf(ANU, "Sample Trainer Bindu", "Sample Trainer Fathima", "Sample Trainer Gopika",
                "Sample Trainer Joseph", "Sample Trainer Meera"),
            shownNames(),
        )

        // Only digits are compared, so spaces or signs in the dialled number don't matter.
        rule.onAllNodesWithText("Call")[0].performScrollTo().performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)
        assertEquals("9000000005", dial.data!!.schemeSpecificPart.filter(Char::isDigit))

        rule.onAllNodesWithText("WhatsApp")[0].performScrollTo().performClick()
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        // The WhatsApp link is the same number with 91 in front and no plus sign: 9000000005
        // becomes 919000000005.
        assertEquals("https://wa.me/919000000005", chat.dataString)

        rule.onNodeWithText("←").performClick()
        // Leaving by the arrow removes the directory from the screen.
        rule.onNodeWithText(ANU).assertDoesNotExist()
    }

    @Test
    fun repositorySkipsUnknownDistrictKeepsLowerCaseAndGivesNullForMissingPhoto() {
        // Loaded directly, with no UI involved.
        val dir = TrainerRepository.load(app)
        val byName = dir.trainers.associateBy { it.name }
        assertTrue(dir.isSample)
        // An entry with an unknown district is left out entirely, not kept with a null district.
        assertNull(byName["Sample Trainer Unknown"])
        // Per the test name, a district given in lower case is still read, here as District.EKM.
        assertEquals(District.EKM, byName.getValue("Sample Trainer Bindu").district)
        // A trainer with no photo gives null rather than throwing.
        assertNull(TrainerRepository.photo(app, byName.getValue("Sample Trainer Joseph")))
        assertNotNull(TrainerRepository.photo(app, byName.getValue(ANU)))
    }

    private companion object {
        const val ANU = "Sample Trainer Anu"
    }
}

/*
 * Opens the Diet tile from MainActivity and steps through its slideshow with the next and previous
 * buttons and the section chips. The number of nodes showing each section label tells which
 * buttons are present. The slideshow is left by the on-screen arrow, and the Emergency slideshow
 * by system back. The test runs on a 2400 dp tall screen.
 */
package org.melbedex.strokelocator.ui.learn

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.melbedex.strokelocator.MainActivity
import org.melbedex.strokelocator.freshProcess
import org.robolectric.annotation.Config

/** A Learn tile opens its slideshow; previous/next are labelled with the neighbouring section. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h2400dp")
class LearnTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before fun fresh() = freshProcess()

    @Test
    fun slideshowStepsThroughSectionsAndGoesBack() {
        rule.mainClock.advanceTimeBy(5_000)
        val diet = LearnFeature.DIET.sections.map { it.label }
        rule.onNodeWithText(LearnFeature.DIET.title).performClick()
        // Each label stands once as a chip; the next button repeats the following one.
        rule.onAllNodesWithText(diet[0]).assertCountEquals(1)
        // Two nodes, the chip and the next button; on the first section there is no previous
        // button, so diet[0] appears once.
        rule.onAllNodesWithText(diet[1]).assertCountEquals(2)
        // The second match is taken as the next button.
        rule.onAllNodesWithText(diet[1])[1].performClick()
        // On the second section both neighbours are doubled: previous shows diet[0] and next shows
        // diet[2].
        rule.onAllNodesWithText(diet[0]).assertCountEquals(2)
        rule.onAllNodesWithText(diet[2]).assertCountEquals(2)
        rule.onAllNodesWithText(diet[0])[1].performClick()
        // Back on the first section, diet[2] keeps only its chip.
        rule.onAllNodesWithText(diet[2]).assertCountEquals(1)
        // A chip jumps straight to its section, the last one has no next.
        rule.onNodeWithText(diet[3]).performClick()
        // On diet[3], diet[2] is doubled by the previous button.
        rule.onAllNodesWithText(diet[2]).assertCountEquals(2)
        // The arrow leaves the slideshow for the main screen with the Nearest tab.
        rule.onNodeWithText("←").performClick()
        rule.onNodeWithText("Nearest").assertExists()

        rule.onNodeWithText(LearnFeature.EMERGENCY.title).performClick()
        rule.onNodeWithText(LearnFeature.EMERGENCY.sections[0].label).assertExists()
        Espresso.pressBack()
        rule.onNodeWithText(LearnFeature.EMERGENCY.sections[0].label).assertDoesNotExist()
        rule.onNodeWithText("Nearest").assertExists()
    }
}

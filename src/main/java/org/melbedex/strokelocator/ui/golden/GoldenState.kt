package org.melbedex.strokelocator.ui.golden

/** [deadlineMillis] is the wall-clock time at which the four-hour window closes, or null while no
 *  countdown is running. [unknownOnset] reports that the onset time was not known, so the
 *  countdown runs from the moment it was started. */
data class GoldenState(
    val phase: GoldenPhase = GoldenPhase.CLOCK,
    val deadlineMillis: Long? = null,
    val unknownOnset: Boolean = false
)

/*
 * Golden Hour timer steps: clock, stroke question, onset pick, countdown.
 */
package org.melbedex.strokelocator.ui.golden

enum class GoldenPhase { CLOCK, ASK, ONSET, COUNTDOWN }

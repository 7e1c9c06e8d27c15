/*
 * Names the four stages: intro, questions, answer review and result.
 */
package org.melbedex.strokelocator.ui.health

internal enum class Step { INTRO, Q, REVIEW, RESULT }

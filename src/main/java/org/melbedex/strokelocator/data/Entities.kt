/*
 * Extension properties compute a Hospital's stroke tier and its first non-null phone, trying
 * stroke, then emergency, then main.
 */
package org.melbedex.strokelocator.data

/** Derived properties on [Hospital]. */
val Hospital.strokeTier: StrokeTier
    get() = StrokeTier.from(tier)

val Hospital.bestPhone: String?
    get() = phoneStroke ?: phoneEmergency ?: phoneMain

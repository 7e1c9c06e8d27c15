package org.melbedex.strokelocator.ui.triage

import org.melbedex.strokelocator.ui.i18n.S

/** Sentinel value for an "other" thinner choice. */
const val THINNER_OTHER = "other"

/** Anticoagulants / antiplatelets / heparin. */
val THINNER_NAMES = listOf(
    "Acitrom / Warfarin",
    "Apixaban (Eliquis)",
    "Rivaroxaban (Xarelto)",
    "Dabigatran (Pradaxa)",
    "Aspirin",
    "Clopidogrel",
    "Heparin injection",
)

// Onset choices are stable (they persist the minutes), with i18n-resolved labels.
val ONSET_CHOICES: List<Pair<Int, S>> = listOf(
    0 to S.ONSET_NOW,
    30 to S.ONSET_30,
    60 to S.ONSET_60,
    120 to S.ONSET_120,
    180 to S.ONSET_180,
)

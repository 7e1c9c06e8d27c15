/*
 * Groups the callbacks fired by each triage input; onAnswer takes a nullable Answer, so null stays
 * distinct from UNKNOWN.
 */
package org.melbedex.strokelocator.ui.triage

class TriageActions(
    val onOnsetMinutes: (Int) -> Unit,
    val onOnsetExact: (hour: Int, minute: Int) -> Unit,
    val onOnsetUnknown: () -> Unit,
    val onAnswer: (Question, Answer?) -> Unit,
    val onThinner: (String) -> Unit,
    val onMed: (MedCategory) -> Unit,
    val onNotes: (String) -> Unit,
    val onClear: () -> Unit,
)

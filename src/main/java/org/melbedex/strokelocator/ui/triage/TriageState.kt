package org.melbedex.strokelocator.ui.triage

/**
 * Triage answers captured so far. [onsetMillis] is the time symptoms started,
 * when known; [onsetChoice] remembers which duration was picked, if any.
 */
data class TriageState(
    val onsetMillis: Long? = null,   // time symptoms started when known
    val onsetChoice: Int? = null,    // duration picked for the onset, if any
    val onsetUnknown: Boolean = false, // onset time marked as unknown
    val answers: Map<Question, Answer> = emptyMap(),
    val thinners: Set<String> = emptySet(),
    val meds: Set<MedCategory> = emptySet(),
    val medNotes: String = "",
    val updatedAt: Long = 0L,
) {
    /** Onset, each answered question, and the medication section count one each. */
    val answeredCount: Int
        get() = (if (onsetMillis != null || onsetUnknown) 1 else 0) +
            answers.size +
            (if (meds.isNotEmpty() || medNotes.isNotBlank()) 1 else 0)
}

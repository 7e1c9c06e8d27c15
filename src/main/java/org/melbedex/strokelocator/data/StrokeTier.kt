package org.melbedex.strokelocator.data

/**
 * Facility tiers of stroke care, ordered by [rank].
 *
 * Tiers are looked up by their enum name in [from]; any unknown value falls back to
 * `UNCLASSIFIED` ("Capability not confirmed").
 */
enum class StrokeTier(
    val label: String,
    val shortLabel: String,
    val rank: Int,
    val treatsStroke: Boolean,
    /** Malayalam label for this tier. */
    val labelMl: String = label,
) {
    /**
     * A lower rank means more capable care, so ADVANCED at 0 sorts first.
     */
    ADVANCED("Advanced stroke centre", "Thrombectomy reported", 0, true, "\u0d05\u0d21\u0d4d\u0d35\u0d3e\u0d7b\u0d38\u0d4d\u0d21\u0d4d \u0d38\u0d4d\u0d1f\u0d4d\u0d30\u0d4b\u0d15\u0d4d\u0d15\u0d4d \u0d38\u0d46\u0d28\u0d4d\u0d31\u0d7c"),
    ACUTE("Acute stroke treatment", "Thrombolysis reported", 1, true, "സ്ട്രോക്ക് ചികിത്സ ലഭ്യം"),
    PRIMARY("Emergency assessment", "No stroke-treatment evidence", 2, false, "അടിയന്തര പരിശോധന മാത്രം"),
    /**
     * UNCLASSIFIED is also the fallback, so rank 3 places unknown tiers last.
     */
    UNCLASSIFIED("Capability not confirmed", "Not confirmed", 3, false, "\u0d38\u0d57\u0d15\u0d30\u0d4d\u0d2f\u0d02 \u0d09\u0d31\u0d2a\u0d4d\u0d2a\u0d3f\u0d1a\u0d4d\u0d1a\u0d3f\u0d1f\u0d4d\u0d1f\u0d3f\u0d32\u0d4d\u0d32");

    companion object {
        /**
         * Matches the exact, case-sensitive enum name, so "advanced" or a label string yields
         * UNCLASSIFIED.
         */
        fun from(value: String): StrokeTier =
            entries.firstOrNull { it.name == value } ?: UNCLASSIFIED
    }
}

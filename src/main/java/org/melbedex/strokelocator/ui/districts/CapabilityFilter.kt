/*
 * Filters hospitals by stroke capability, with English and Malayalam labels; matches decides each
 * case from the hospital's strokeTier alone.
 */
package org.melbedex.strokelocator.ui.districts

import org.melbedex.strokelocator.data.Hospital
import org.melbedex.strokelocator.data.StrokeTier
import org.melbedex.strokelocator.data.strokeTier

enum class CapabilityFilter(val label: String, val labelMl: String) {
    ALL("All", "എല്ലാം"),
    TREATMENT("Thrombolysis or better", "ത്രോംബോലിസിസ് / മികച്ചത്"),
    THROMBECTOMY("Thrombectomy", "ത്രോംബെക്ടമി");

    fun matches(h: Hospital): Boolean = when (this) {
        ALL -> true
        TREATMENT -> h.strokeTier.treatsStroke
        // Only the ADVANCED tier passes; a tier that merely treats stroke does not.
        THROMBECTOMY -> h.strokeTier == StrokeTier.ADVANCED
    }
}

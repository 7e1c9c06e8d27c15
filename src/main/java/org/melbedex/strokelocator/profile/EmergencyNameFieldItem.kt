/*
 * Renders an emergency-contact-name text field for one lazy-list row, bound two-way to the eName
 * state.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.melbedex.strokelocator.ui.i18n.L

internal class EmergencyNameFieldItem(
    private val eName: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        L("Emergency contact name", "അടിയന്തര കോൺടാക്റ്റ് പേര്").let {
            // The current value comes from eName, and each edit is written straight back into it,
            // so the field stays controlled by that state.
            Field(eName.value, it) { eName.value = it }
        }
    }
}

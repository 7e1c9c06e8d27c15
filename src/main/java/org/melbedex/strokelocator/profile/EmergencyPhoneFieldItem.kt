/*
 * Renders an emergency-contact-phone text field for one lazy-list row, bound two-way to the ePhone
 * state.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType
import org.melbedex.strokelocator.ui.i18n.L

internal class EmergencyPhoneFieldItem(
    private val ePhone: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        L("Emergency contact phone", "അടിയന്തര കോൺടാക്റ്റ് ഫോൺ").let {
            // KeyboardType.Phone only selects the soft keyboard. Whatever text arrives is stored
            // in ePhone unchanged, with no filtering.
            Field(ePhone.value, it, KeyboardType.Phone) { ePhone.value = it }
        }
    }
}

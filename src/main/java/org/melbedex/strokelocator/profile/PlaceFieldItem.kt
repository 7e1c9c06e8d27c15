/*
 * Renders a place text field for one lazy-list row, bound two-way to the place state.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.melbedex.strokelocator.ui.i18n.L

internal class PlaceFieldItem(
    private val place: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        L("Place", "സ്ഥലം").let {
            // Each edit replaces place.value with exactly the text the field reports.
            Field(place.value, it) { place.value = it }
        }
    }
}

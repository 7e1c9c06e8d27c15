/*
 * Shows a single name field as a lazy-list item and writes each edit unchanged into the
 * MutableState the caller owns.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import org.melbedex.strokelocator.ui.i18n.L

internal class PersonDialogNameItem(private val name: MutableState<String>) {
    /**
     * The text is stored as typed, with no filtering or length limit.
     */
    val invoke: @Composable (LazyItemScope.() -> Unit) = {
        Field(
            value = name.value,
            label = L("Name", "പേര്"),
            onValueChange = { name.value = it }
        )
    }
}

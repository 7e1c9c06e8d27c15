/*
 * Builds one lazy-list row with an age field and a blood-group field side by side, and writes
 * edits straight into the two MutableState holders passed in, where the caller reads the current
 * text.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import org.melbedex.strokelocator.ui.i18n.L

internal class PersonDialogAgeBloodItem(
    private val age: MutableState<String>,
    private val blood: MutableState<String>,
) {
    /**
     * Kept as a composable lambda with a LazyItemScope receiver, so it can be handed over as
     * lazy-list item content.
     */
    val invoke: @Composable (LazyItemScope.() -> Unit) = {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Equal weights split the row width evenly between the two fields.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                Field(
                    value = age.value,
                    label = L("Age", "വയസ്സ്"),
                    keyboardType = KeyboardType.Number,
                    // Digits only, at most three
                    onValueChange = { age.value = it.filter(Char::isDigit).take(3) }
                )
            }
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // The blood group is not filtered and keeps only its first four characters, so
                // "AB+ve" is stored as "AB+v".
                Field(
                    value = blood.value,
                    label = L("Blood group", "രക്തഗ്രൂപ്പ്"),
                    onValueChange = { blood.value = it.take(4) }
                )
            }
        }
    }
}

/*
 * Draws a two-label segmented control bound to the sub index. The control receives sub.intValue as
 * its selection and writes the chosen index back.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import org.melbedex.strokelocator.ui.i18n.L

internal class SubTabsItem(
    private val sub: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // List order fixes the mapping: a sub value of 0 matches the medicines label, and 1
        // matches the calendar label.
        val labels = listOf(
            L("\uD83D\uDC8A  Medicines", "\uD83D\uDC8A  മരുന്നുകൾ"),
            L("\uD83D\uDCC5  Calendar", "\uD83D\uDCC5  കലണ്ടർ"),
        )
        Segmented(labels, sub.intValue) { sub.intValue = it }
    }
}

/*
 * Shares one observable Compose flag, so composables that read openProfile recompose when it
 * changes.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object ProfileNav {
    var openProfile by mutableStateOf(false)
}

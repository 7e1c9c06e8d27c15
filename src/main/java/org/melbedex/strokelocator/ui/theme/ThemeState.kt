package org.melbedex.strokelocator.ui.theme

import androidx.compose.runtime.mutableStateOf

/**
 * Live light/dark switch. The colour tokens in Theme.kt resolve through this
 * snapshot state, so composables reading them follow changes. Defaults to light.
 */
object ThemeState {
    /**
     * Snapshot state, so writes made outside composition still recompose readers of [dark].
     */
    private val darkState = mutableStateOf(false)
    var dark: Boolean
        get() = darkState.value
        set(value) { darkState.value = value }
}

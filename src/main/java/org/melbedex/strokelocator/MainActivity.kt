/*
 * Hosts the Compose UI: it works out dark mode from a stored "theme" preference and shows a splash
 * screen before the main scaffold. An "open_profile" intent extra sets the shared ProfileNav flag
 * whether it arrives at launch or later, and at launch it also skips the splash.
 */
package org.melbedex.strokelocator

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import org.melbedex.strokelocator.profile.ProfileNav
import org.melbedex.strokelocator.ui.AppScaffold
import org.melbedex.strokelocator.ui.splash.StrokeSplash
import org.melbedex.strokelocator.ui.theme.StrokeTheme
import org.melbedex.strokelocator.ui.theme.ThemeState
import org.melbedex.strokelocator.ui.theme.ground

class MainActivity : ComponentActivity() {
    /**
     * Handles intents delivered to an already running activity; it can only set the flag, never
     * clear it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("open_profile", false)) ProfileNav.openProfile = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // onNewIntent doesn't fire for the launching intent, so check open_profile here too;
        // it routes straight to Profile and skips the splash.
        if (intent?.getBooleanExtra("open_profile", false) == true) ProfileNav.openProfile = true
        setContent {
            val systemDark = isSystemInDarkTheme()
            // Resolve the theme override from prefs, re-resolving when the system theme changes.
            remember(systemDark) {
                // Because remember is keyed on systemDark, this runs once for each system theme
                // value and writes ThemeState.dark before StrokeTheme reads it; for example, a
                // stored "light" with a dark system gives false, while a missing preference gives
                // true. The trailing true only gives remember a value to hold.
                ThemeState.dark = when (prefs.getString("theme", null)) {
                    "dark" -> true
                    "light" -> false
                    else -> systemDark // default follows system
                }
                true
            }
            StrokeTheme {
                // Match the window background to the theme's ground color.
                val bg = ground.toArgb()
                // SideEffect runs after every successful recomposition, so the window background
                // follows theme changes.
                SideEffect {
                    @Suppress("DEPRECATION")
                    window.setBackgroundDrawable(ColorDrawable(bg))
                }
                // The splash shows only on a fresh start with no pending profile route, and
                // rememberSaveable keeps it dismissed across recreation.
                var showSplash by rememberSaveable { mutableStateOf(savedInstanceState == null && !ProfileNav.openProfile) }
                if (showSplash) StrokeSplash { showSplash = false } else AppScaffold()
            }
        }
    }
}

/*
 * Defines the app's four navigation tabs, each pairing an English label, a Malayalam label and an
 * icon. localized returns the Malayalam label only for AppLanguage.ML and the English label for
 * any other language.
 */
package org.melbedex.strokelocator.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector
import org.melbedex.strokelocator.ui.i18n.AppLanguage

enum class AppTab(val label: String, val labelMl: String, val icon: ImageVector) {
    NEAREST("Nearest", "അടുത്തുള്ളവ", Icons.Filled.LocationOn),
    DISTRICTS("Districts", "ജില്ലകൾ", Icons.AutoMirrored.Filled.List),
    AMBULANCE("Ambulance", "ആംബുലൻസ്", Icons.Filled.Call),
    PROFILE("Profile", "പ്രൊഫൈൽ", Icons.Filled.Person);

    /** The tab's label in [lang]. */
    fun localized(lang: AppLanguage): String = if (lang == AppLanguage.ML) labelMl else label
}

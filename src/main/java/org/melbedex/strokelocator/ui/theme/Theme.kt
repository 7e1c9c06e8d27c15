/*
 * Builds the app's visual theme: two fixed Material 3 colour schemes, a Figtree font family
 * applied to every default text style, and a set of palette colours that pick a light or dark
 * value through themed(). StrokeTheme chooses the Material scheme from ThemeState.dark, and each
 * palette getter also reads ThemeState.dark when it is called. Because that flag is backed by
 * Compose snapshot state, composables that read either one recompose when it changes. setDarkTheme
 * is the write path: it flips the shared flag and stores the choice in the "settings" preferences.
 */
package org.melbedex.strokelocator.ui.theme

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import org.melbedex.strokelocator.R

// ---- Accent / status colours (shared across the app) ----
val Orange = Color(0xFFFF8A3D)
val OrangeText = Color(0xFFFF9A52)   // lighter orange for text
/**
 * The light scheme uses this as its error colour, but the dark scheme uses its own lighter red, so
 * this constant stays the same in both modes.
 */
val EmergencyRed = Color(0xFFC62828)
/**
 * The gradient has no start or end offsets, so Compose stretches it diagonally from the top-left
 * to the bottom-right of whatever area it fills, in both modes.
 */
val HeaderGradient = Brush.linearGradient(listOf(Color(0xFF1F6A85), Color(0xFF0D3346)))

/**
 * Each font file is registered under one weight, so a text style whose fontWeight is Bold draws
 * with figtree_bold.
 */
val Figtree = FontFamily(
    Font(R.font.figtree_regular, FontWeight.Normal),
    Font(R.font.figtree_medium, FontWeight.Medium),
    Font(R.font.figtree_semibold, FontWeight.SemiBold),
    Font(R.font.figtree_bold, FontWeight.Bold),
    Font(R.font.figtree_extrabold, FontWeight.ExtraBold),
)

/* The MD3 colour slots (used by Material components globally) come from one
 * of the two static schemes below; the app's own palette further down is
 * theme-aware, resolving live off [ThemeState]. */
private val LightColors: ColorScheme = lightColorScheme(
    primary = Color(0xFF1D5C75),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFCFE3EA),
    onPrimaryContainer = Color(0xFF0F3B4F),
    secondary = Color(0xFF0F3B4F),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFCFE3EA),
    onSecondaryContainer = Color(0xFF0F3B4F),
    tertiary = Orange,
    onTertiary = Color(0xFF1A1206),
    background = Color(0xFFF4F6F7),
    onBackground = Color(0xFF1A2226),
    surface = Color.White,
    onSurface = Color(0xFF1A2226),
    surfaceVariant = Color(0xFFE6F0F3),      // teal-light fill
    onSurfaceVariant = Color(0xFF4A5559),    // muted text
    surfaceBright = Color.White,
    surfaceContainerLowest = Color.White,
    surfaceContainerLow = Color.White,
    surfaceContainer = Color.White,
    surfaceContainerHigh = Color.White,
    surfaceContainerHighest = Color.White,
    outline = Color(0xFFCFE3EA),
    error = EmergencyRed,
)

/**
 * Unlike the getters further down, this scheme is only used when StrokeTheme is composed while
 * ThemeState.dark is true.
 */
private val DarkColors: ColorScheme = darkColorScheme(
    primary = Color(0xFF2B7A96),
    onPrimary = Color.White,
    primaryContainer = Color(0xFF2A4B57),
    onPrimaryContainer = Color(0xFFCFE6EE),
    secondary = Color(0xFF7FCBE0),
    onSecondary = Color(0xFF06161F),
    secondaryContainer = Color(0xFF2A4B57),
    onSecondaryContainer = Color(0xFFCFE6EE),
    tertiary = Orange,                        // same orange in both modes
    onTertiary = Color(0xFF1A1206),
    background = Color(0xFF0A161C),
    onBackground = Color(0xFFE6EEF1),
    surface = Color(0xFF132830),
    onSurface = Color(0xFFE6EEF1),
    surfaceVariant = Color(0xFF1A3640),
    onSurfaceVariant = Color(0xFFA3B6BD),
    surfaceBright = Color(0xFF1A3640),
    surfaceContainerLowest = Color(0xFF132830),
    surfaceContainerLow = Color(0xFF132830),
    surfaceContainer = Color(0xFF132830),
    surfaceContainerHigh = Color(0xFF1A3640),
    surfaceContainerHighest = Color(0xFF1A3640),
    outline = Color(0xFF2A4B57),
    error = Color(0xFFEF5350),
)

/** Picks the light or dark ARGB value according to [ThemeState]. */
fun themed(light: Long, dark: Long): Color =
    Color(if (ThemeState.dark) dark else light)

/**
 * This is a getter with no backing field, so it reads ThemeState.dark on every access and nothing
 * is cached; with dark off it returns 0xFF0F3B4F.
 */
val Navy: Color get() = themed(0xFF0F3B4F, 0xFFCFE6EE)
/**
 * In light mode this matches Navy, but in dark mode it gives the dark scheme's primary 0xFF2B7A96
 * rather than Navy's pale 0xFFCFE6EE.
 */
val NavyFill: Color get() = themed(0xFF0F3B4F, 0xFF2B7A96)
val Teal: Color get() = themed(0xFF1D5C75, 0xFF2B7A96)
val TealText: Color get() = themed(0xFF1D5C75, 0xFF7FCBE0)
val TealLight: Color get() = themed(0xFFE6F0F3, 0xFF1A3640)
val TealIndicator: Color get() = themed(0xFFCFE3EA, 0xFF2A4B57)
/**
 * Unlike the fixed Orange, this one switches with the theme; its dark value equals OrangeText.
 */
val KmOrange: Color get() = themed(0xFFD9480F, 0xFFFF9A52)
val Ink: Color get() = themed(0xFF1A2226, 0xFFE6EEF1)
val Muted: Color get() = themed(0xFF4A5559, 0xFFA3B6BD)
val Ground: Color get() = themed(0xFFF4F6F7, 0xFF0A161C)
val CardBg: Color get() = themed(0xFFFFFFFF, 0xFF132830)
/**
 * It delegates to TealIndicator, so changing TealIndicator also changes this colour.
 */
val Line: Color get() = TealIndicator
val ChipBg: Color get() = themed(0xFFEEF3F5, 0xFF1C3540)
val Hairline: Color get() = themed(0xFFEDEFF1, 0xFF22404B)
val Outline2: Color get() = themed(0xFFCFD8DC, 0xFF3A5560)
val WarnBg: Color get() = themed(0xFFFFF6E5, 0xFF3A2B12)
val WarnText: Color get() = themed(0xFF5C3A00, 0xFFF5D08F)

val Amber: Color get() = themed(0xFF8A5A00, 0xFFF0B860)
/**
 * The same light and dark values as EmergencyRedLight, defined separately, so editing one does not
 * change the other.
 */
val ErrBg: Color get() = themed(0xFFFFEBEE, 0xFF3D1A1A)
val ErrText: Color get() = themed(0xFFB71C1C, 0xFFFF8A80)
val GreenBg: Color get() = themed(0xFFE8F5E9, 0xFF16361C)
val GreenText: Color get() = themed(0xFF1B5E20, 0xFF8FD694)
val GreenLine: Color get() = themed(0xFF2E7D32, 0xFF66BB6A)

/** Soft tint paired with [EmergencyRed]. */
val EmergencyRedLight: Color get() = themed(0xFFFFEBEE, 0xFF3D1A1A)

// Back-compat aliases.
val MelbeDex: Color get() = Teal
/**
 * These only delegate, so they track Navy, Teal and TealLight in both modes.
 */
val MelbeDexDark: Color get() = Navy
val MelbeDexLight: Color get() = TealLight

// Lower-case names used across the UI; on the JVM each getter is renamed, as it would clash with its
// capitalised twin.
@get:JvmName("navyAlias") val navy: Color get() = Navy
@get:JvmName("navyFillAlias") val navyFill: Color get() = NavyFill
@get:JvmName("tealAlias") val teal: Color get() = Teal
@get:JvmName("tealTextAlias") val tealText: Color get() = TealText
@get:JvmName("tealLightAlias") val tealLight: Color get() = TealLight
@get:JvmName("tealIndicatorAlias") val tealIndicator: Color get() = TealIndicator
@get:JvmName("kmOrangeAlias") val kmOrange: Color get() = KmOrange
@get:JvmName("inkAlias") val ink: Color get() = Ink
@get:JvmName("mutedAlias") val muted: Color get() = Muted
@get:JvmName("groundAlias") val ground: Color get() = Ground
@get:JvmName("cardBgAlias") val cardBg: Color get() = CardBg
@get:JvmName("chipBgAlias") val chipBg: Color get() = ChipBg
@get:JvmName("outline2Alias") val outline2: Color get() = Outline2
@get:JvmName("warnBgAlias") val warnBg: Color get() = WarnBg
@get:JvmName("warnTextAlias") val warnText: Color get() = WarnText
@get:JvmName("amberAlias") val amber: Color get() = Amber
@get:JvmName("errBgAlias") val errBg: Color get() = ErrBg
@get:JvmName("errTextAlias") val errText: Color get() = ErrText
/**
 * These forward to fixed constants, so unlike the aliases above they don't change with ThemeState.
 */
@get:JvmName("orangeAlias") val orange: Color get() = Orange
@get:JvmName("orangeTextAlias") val orangeText: Color get() = OrangeText
@get:JvmName("emergencyRedAlias") val emergencyRed: Color get() = EmergencyRed
@get:JvmName("headerGradientAlias") val headerGradient: Brush get() = HeaderGradient
/** The strong red of emergency text. */
@get:JvmName("errAlias") val err: Color get() = EmergencyRed

/**
 * Copies every one of the fifteen Material text styles, changing only the font family and keeping
 * each style's size, weight and spacing.
 */
private fun Typography.withFont(f: FontFamily): Typography {
    // Inside this helper, f without brackets refers to the FontFamily parameter, so each style
    // picks up the font passed in.
    fun TextStyle.f() = copy(fontFamily = f)
    return copy(
        displayLarge = displayLarge.f(),
        displayMedium = displayMedium.f(),
        displaySmall = displaySmall.f(),
        headlineLarge = headlineLarge.f(),
        headlineMedium = headlineMedium.f(),
        headlineSmall = headlineSmall.f(),
        titleLarge = titleLarge.f(),
        titleMedium = titleMedium.f(),
        titleSmall = titleSmall.f(),
        bodyLarge = bodyLarge.f(),
        bodyMedium = bodyMedium.f(),
        bodySmall = bodySmall.f(),
        labelLarge = labelLarge.f(),
        labelMedium = labelMedium.f(),
        labelSmall = labelSmall.f(),
    )
}

/**
 * Reading ThemeState.dark here puts the colour scheme choice under snapshot tracking, so
 * setDarkTheme swaps the Material colours without a restart.
 */
@Composable
fun StrokeTheme(content: @Composable () -> Unit) {
    // The typography is built again on each recomposition of this function, starting from the
    // Material defaults.
    MaterialTheme(
        colorScheme = if (ThemeState.dark) DarkColors else LightColors,
        typography = Typography().withFont(Figtree),
        content = content,
    )
}

/** Applies the theme switch and persists it in the "settings" preferences. */
fun setDarkTheme(context: Context, dark: Boolean) {
    // The shared state is set before the preference is written, so composables can update even
    // though apply() commits to disk asynchronously.
    ThemeState.dark = dark
    // The mode is stored as the string "dark" or "light" under the key "theme", not as a boolean.
    context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        .edit().putString("theme", if (dark) "dark" else "light").apply()
}

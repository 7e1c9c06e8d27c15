package org.melbedex.strokelocator.ui.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf

/** The current UI language. Defaults to English. */
val LocalLanguage = compositionLocalOf { AppLanguage.EN }

/** Resolve a UI string for the current language. */
@Composable
fun tr(s: S): String =
    if (LocalLanguage.current == AppLanguage.ML) s.ml else s.en

/** Pick between an English and a Malayalam string for the current language. */
@Composable
fun L(en: String, ml: String): String =
    if (LocalLanguage.current == AppLanguage.ML) ml else en

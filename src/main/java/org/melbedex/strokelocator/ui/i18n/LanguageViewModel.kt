/*
 * Keeps the app language in a state flow seeded from private shared preferences, and writes each
 * change back so a new instance starts with the last choice.
 */
package org.melbedex.strokelocator.ui.i18n

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Persists the chosen language across launches. */
class LanguageViewModel(app: Application) : AndroidViewModel(app) {
    private val prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
    /**
     * Any stored value other than ML's name, including a missing key, starts as EN.
     */
    private val _lang = MutableStateFlow(
        if (prefs.getString(KEY, AppLanguage.EN.name) == AppLanguage.ML.name) AppLanguage.ML
        else AppLanguage.EN
    )
    val language: StateFlow<AppLanguage> = _lang.asStateFlow()

    fun set(lang: AppLanguage) {
        _lang.value = lang
        prefs.edit().putString(KEY, lang.name).apply()
    }

    private companion object { const val KEY = "language" }
}

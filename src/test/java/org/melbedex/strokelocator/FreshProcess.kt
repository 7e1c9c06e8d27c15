package org.melbedex.strokelocator

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import org.melbedex.strokelocator.profile.ProfileStore
import org.melbedex.strokelocator.ui.theme.ThemeState

/**
 * Gives a test what a new process gives the app. Robolectric makes a new Application for each test,
 * but statics outlive it: AndroidViewModelFactory keeps the first test's Application (and so its
 * settings and database), ProfileStore loads once, and ThemeState keeps the last theme.
 */
fun freshProcess(app: Application = ApplicationProvider.getApplicationContext()) {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    ProfileStore::class.java.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(ProfileStore, false)
    ProfileStore.init(app)
    ThemeState.dark = false
}

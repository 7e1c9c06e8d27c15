package org.melbedex.strokelocator.ui.golden

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Offline Golden Hour timer.
 *
 * Once the app has been open for 10 seconds the user is asked, at most once per session, whether
 * a stroke has been witnessed; on yes they are asked when it started. The countdown then runs
 * four hours from that onset, or from the moment it was started when the onset is unknown.
 *
 * The deadline survives process death via SharedPreferences.
 */
class GoldenHourViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Declared before _state because property initialisers run in order and restore() reads prefs.
     */
    private val prefs = app.getSharedPreferences("golden_hour", Context.MODE_PRIVATE)

    private val _state = MutableStateFlow(restore())
    val state: StateFlow<GoldenState> = _state.asStateFlow()

    /**
     * Kept in memory only, so a new ViewModel, for example after process death, may ask again.
     */
    private var askedThisSession = false

    /** The app has been open for 10 seconds; asks once per session while the clock is showing. */
    fun onAppOpenedFor10Seconds() {
        if (askedThisSession) return
        // Asks only from CLOCK, so a running countdown or an open question is never interrupted.
        if (_state.value.phase != GoldenPhase.CLOCK) return
        askedThisSession = true
        _state.update { it.copy(phase = GoldenPhase.ASK) }
    }

    fun answerYes() = _state.update { it.copy(phase = GoldenPhase.ONSET) }
    fun answerNo() = _state.update { it.copy(phase = GoldenPhase.CLOCK) }
    fun askAgain() = _state.update {
        if (it.phase == GoldenPhase.CLOCK) it.copy(phase = GoldenPhase.ASK) else it
    }

    /**
     * [minutesAgo] is when the confirmed stroke started, in minutes before now. A null value means
     * the onset is unknown: the countdown starts now and is marked as unknown.
     */
    fun pickOnset(minutesAgo: Int?) {
        val now = System.currentTimeMillis()
        // The multiplication is done in Long. For example, 30 gives an onset 1,800,000 ms ago,
        // leaving 3.5 hours to the deadline.
        startFromOnset(if (minutesAgo == null) now else now - minutesAgo * 60_000L, minutesAgo == null)
    }

    /** Begin the observed countdown from a known onset and persist it. */
    fun startFromOnset(onsetMillis: Long, unknown: Boolean) {
        val deadline = onsetMillis + GOLDEN_WINDOW_MS
        // Persist first so the deadline outlives the process. apply() writes in the background.
        prefs.edit()
            .putLong(KEY_DEADLINE, deadline)
            .putBoolean(KEY_UNKNOWN_ONSET, unknown)
            .apply()
        _state.value = GoldenState(GoldenPhase.COUNTDOWN, deadline, unknown)
    }

    /** Starts a countdown from now with an unknown onset; an already-running timer is left alone. */
    fun startUnknownIfIdle() {
        // Guard so that a repeat call does not restart a timer that is already running.
        if (_state.value.phase != GoldenPhase.COUNTDOWN) startFromOnset(System.currentTimeMillis(), true)
    }

    fun reset() {
        // Clears every key in the "golden_hour" file.
        prefs.edit().clear().apply()
        _state.value = GoldenState()
    }

    private fun restore(): GoldenState {
        val deadline = prefs.getLong(KEY_DEADLINE, 0L)
        // A deadline of 0 means no timer was saved.
        if (deadline == 0L) return GoldenState()
        // Drop a stale timer more than half a day past its window rather than showing it forever.
        if (System.currentTimeMillis() - deadline > STALE_AFTER_MS) {
            prefs.edit().clear().apply()
            return GoldenState()
        }
        return GoldenState(GoldenPhase.COUNTDOWN, deadline, prefs.getBoolean(KEY_UNKNOWN_ONSET, false))
    }

    companion object {
        /** Length of the countdown: four hours. */
        const val GOLDEN_WINDOW_MS: Long = 4L * 60L * 60L * 1000L
        private const val KEY_DEADLINE = "deadline"
        private const val KEY_UNKNOWN_ONSET = "unknown_onset"
        /**
         * 43,200,000 ms, measured from the deadline rather than the onset.
         */
        private const val STALE_AFTER_MS = 12L * 60L * 60L * 1000L
    }
}

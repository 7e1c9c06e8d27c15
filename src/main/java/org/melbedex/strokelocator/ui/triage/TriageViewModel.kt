/*
 * Keeps a triage checklist in a StateFlow and mirrors every change to SharedPreferences as a
 * single JSON string. Each public setter goes through edit, which applies a transform to the
 * current TriageState, stamps updatedAt and then saves it. On construction, load restores the
 * saved state, but falls back to an empty TriageState when the data is missing, unreadable or more
 * than a day old. Picking the same choice again usually unsets it.
 */
package org.melbedex.strokelocator.ui.triage

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONArray
import org.json.JSONObject

class TriageViewModel(app: Application) : AndroidViewModel(app) {

    private val prefs = app.getSharedPreferences("triage", Context.MODE_PRIVATE)

    /**
     * prefs must be declared above this line, because load() reads it while the object is being
     * constructed.
     */
    private val _state = MutableStateFlow(load())
    val state: StateFlow<TriageState> = _state.asStateFlow()

    // ---- onset ----
    fun setOnsetMinutesAgo(minutes: Int) = edit {
        // Choosing the selected preset again unsets it. Otherwise onset is now minus the minutes,
        // so 30 gives now − 1,800,000 ms, and any "unknown" flag is cleared.
        if (it.onsetChoice == minutes) it.copy(onsetMillis = null, onsetChoice = null)
        else it.copy(onsetMillis = System.currentTimeMillis() - minutes * 60_000L,
            onsetChoice = minutes, onsetUnknown = false)
    }
    fun setOnsetExact(hour: Int, minute: Int) = edit {
        val cal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        // If the chosen time is in the future today, assume it was yesterday.
        if (cal.timeInMillis > System.currentTimeMillis()) cal.add(Calendar.DAY_OF_YEAR, -1)
        // For example, choosing 22:30 at 09:00 resolves to 22:30 yesterday. onsetChoice is cleared
        // because this is not a preset.
        it.copy(onsetMillis = cal.timeInMillis, onsetChoice = null, onsetUnknown = false)
    }
    fun setOnsetUnknown() = edit {
        if (it.onsetUnknown) it.copy(onsetUnknown = false)
        else it.copy(onsetMillis = null, onsetChoice = null, onsetUnknown = true)
    }

    // ---- questions ----
    fun answer(q: Question, a: Answer) = edit {
        // Repeating the current answer removes it. If THINNERS ends up as anything other than YES,
        // the selected thinners are dropped.
        val next = if (it.answers[q] == a) it.answers - q else it.answers + (q to a)
        it.copy(answers = next, thinners =
            if (q == Question.THINNERS && next[q] != Answer.YES) emptySet() else it.thinners)
    }
    fun toggleThinner(name: String) = edit {
        it.copy(thinners = if (name in it.thinners) it.thinners - name else it.thinners + name)
    }

    // ---- meds / context ----
    fun toggleMed(m: MedCategory) = edit {
        val next = when {
            // NONE is exclusive: selecting it replaces every other category, and selecting it
            // again empties the set. Picking any other category removes NONE.
            m == MedCategory.NONE -> if (MedCategory.NONE in it.meds) emptySet() else setOf(MedCategory.NONE)
            m in it.meds -> it.meds - m
            else -> (it.meds - MedCategory.NONE) + m
        }
        it.copy(meds = next)
    }
    fun setNotes(text: String) = edit { it.copy(medNotes = text.take(300)) }

    fun clear() {
        prefs.edit().clear().apply()
        _state.value = TriageState()
    }

    private fun edit(change: (TriageState) -> TriageState) {
        _state.update { change(it).copy(updatedAt = System.currentTimeMillis()) }
        // This saves the value read back after update, so the persisted JSON matches the new
        // state.
        save(_state.value)
    }

    // ---------- persistence (plain SharedPreferences, device-only) ----------
    private fun save(s: TriageState) {
        val json = JSONObject().apply {
            put("onset", s.onsetMillis ?: JSONObject.NULL)
            put("choice", s.onsetChoice ?: JSONObject.NULL)
            put("unknown", s.onsetUnknown)
            put("answers", JSONObject().apply { s.answers.forEach { (q, a) -> put(q.name, a.name) } })
            put("thinners", JSONArray(s.thinners.toList()))
            put("meds", JSONArray(s.meds.map { it.name }))
            put("notes", s.medNotes)
            put("updated", s.updatedAt)
        }
        prefs.edit().putString(KEY, json.toString()).apply()
    }

    private fun load(): TriageState {
        return try {
            val raw = prefs.getString(KEY, null) ?: return TriageState()
            val o = JSONObject(raw)
            val updated = o.optLong("updated", 0L)
            // A missing "updated" field reads as 0, so such data always counts as expired and is
            // wiped.
            if (System.currentTimeMillis() - updated > EXPIRE_MS) {
                prefs.edit().clear().apply(); return TriageState()
            }
            val ans = o.optJSONObject("answers") ?: JSONObject()
            val thin = o.optJSONArray("thinners") ?: JSONArray()
            val meds = o.optJSONArray("meds") ?: JSONArray()
            // An answer name unknown to Answer.valueOf throws, and the catch then returns an empty
            // state. Unknown med names are silently skipped instead.
            TriageState(
                onsetMillis = if (o.isNull("onset")) null else o.getLong("onset"),
                onsetChoice = if (o.isNull("choice")) null else o.getInt("choice"),
                onsetUnknown = o.optBoolean("unknown", false),
                answers = Question.entries.mapNotNull { q ->
                    ans.optString(q.name, "").takeIf { it.isNotEmpty() }?.let { q to Answer.valueOf(it) }
                }.toMap(),
                thinners = (0 until thin.length()).map { thin.getString(it) }.toSet(),
                meds = (0 until meds.length()).mapNotNull { i ->
                    MedCategory.entries.firstOrNull { it.name == meds.getString(i) }
                }.toSet(),
                medNotes = o.optString("notes", ""),
                updatedAt = updated,
            )
        } catch (_: Exception) { TriageState() }
    }

    private companion object {
        const val KEY = "checklist"
        /**
         * 86,400,000 ms.
         */
        const val EXPIRE_MS = 24 * 60 * 60 * 1000L // clear stale sessions after 24h
    }
}

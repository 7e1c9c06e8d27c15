/*
 * Keeps one ProfileData in memory in a StateFlow, filled once by init from a JSON string in
 * SharedPreferences. Every public mutator goes through update, which applies a transform to the
 * current value, publishes the result, writes the whole object back through save and, unless told
 * otherwise, asks Reminders to schedule again from the new data. init must run before any mutator,
 * because appContext is lateinit and update reads it. The two delete methods cancel the item's
 * reminder before removing the item. load fills missing fields with defaults and returns an empty
 * ProfileData if parsing throws.
 */
package org.melbedex.strokelocator.profile

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The whole profile (person, meal times, medicines, appointments, doses-taken)
 * in one JSON blob in SharedPreferences ("profile" prefs file). Every change
 * → file-ilekku save; chila changes reminders-um reschedule cheyyum.
 * StateFlow vazhi UI-nu update kittum.
 */
object ProfileStore {

    private const val PREFS = "profile"
    private const val KEY = "data"

    /**
     * Holds the application context, not the one passed in, because this object lives for the
     * whole process.
     */
    private lateinit var appContext: Context
    /**
     * Makes later init calls keep the data already in memory instead of reading prefs again.
     */
    private var loaded = false

    private val _data = MutableStateFlow(ProfileData())
    val data: StateFlow<ProfileData> = _data.asStateFlow()

    /** Safe to call repeatedly — once mathram load. */
    fun init(context: Context) {
        // A repeated call returns here, even when it passes a different context.
        if (loaded) return
        appContext = context.applicationContext
        _data.value = load(appContext)
        loaded = true
    }

    // ---------- mutations (each one saves; reschedule is optional) ----------

    private fun update(reschedule: Boolean = true, f: (ProfileData) -> ProfileData) {
        // f gets the current snapshot and must return a new ProfileData; it should not change the
        // old one.
        val next = f(_data.value)
        _data.value = next
        save(appContext, next)
        // Scheduling gets the complete new data, so a meal time changed through setMeal is used at
        // once.
        if (reschedule) Reminders.scheduleAll(appContext, next)
    }

    /**
     * Passes reschedule = false, so only the save runs.
     */
    fun savePerson(p: Person) = update(reschedule = false) { it.copy(person = p) }

    fun setMeal(meal: Meal, minutes: Int) = update {
        // Adding a pair replaces that meal's entry: setting BREAKFAST to 480 overwrites its old
        // minutes and leaves the other meals as they were.
        it.copy(mealMinutes = it.mealMinutes + (meal to minutes))
    }

    fun setDiscreet(on: Boolean) = update(reschedule = false) { it.copy(discreet = on) }

    fun addMedicine(name: String, dose: String, meal: Meal, relation: Relation) = update {
        // The id is the first 8 hex characters of a random UUID string, the part before its first
        // dash.
        val m = Medicine(
            id = UUID.randomUUID().toString().take(8),
            name = name.trim(),
            dose = dose.trim(),
            meal = meal,
            relation = relation,
            createdDay = Dates.today()
        )
        it.copy(meds = it.meds + m)
    }

    fun deleteMedicine(id: String) {
        // Cancels this medicine's reminder by id first; update then schedules the remaining data
        // again.
        Reminders.cancelMedicine(appContext, id)
        update { d -> d.copy(meds = d.meds.filterNot { it.id == id }) }
    }

    fun setTaken(day: String, medId: String, taken: Boolean) {
        update(reschedule = false) {
            // Key is day, then '|', then medicine id; save reads the part before the first '|' as
            // the day when pruning.
            val k = "$day|$medId"
            // Because taken is a set, adding a key that is already there, or removing one that is
            // absent, changes nothing.
            it.copy(taken = if (taken) it.taken + k else it.taken - k)
        }
    }

    fun addAppointment(title: String, place: String, atMillis: Long) = update {
        val a = Appointment(
            id = UUID.randomUUID().toString().take(8),
            title = title.trim(),
            place = place.trim(),
            atMillis = atMillis,
            bookedMillis = System.currentTimeMillis()
        )
        // Keeps the list sorted by atMillis, the same order load returns.
        it.copy(appts = (it.appts + a).sortedBy { x -> x.atMillis })
    }

    fun deleteAppointment(id: String) {
        Reminders.cancelAppointment(appContext, id)
        update { d -> d.copy(appts = d.appts.filterNot { it.id == id }) }
    }

    // ---------- persistence ----------

    private fun save(ctx: Context, d: ProfileData) {
        val o = JSONObject()

        val p = JSONObject()
        p.put("name", d.person.name)
        p.put("age", d.person.age)
        p.put("blood", d.person.blood)
        p.put("place", d.person.place)
        p.put("eName", d.person.emergencyName)
        p.put("ePhone", d.person.emergencyPhone)
        o.put("person", p)

        val meals = JSONObject()
        // Keys are enum names, which load looks up again through Meal.entries.
        d.mealMinutes.forEach { (meal, minutes) -> meals.put(meal.name, minutes) }
        o.put("meals", meals)

        val meds = JSONArray()
        d.meds.forEach { m ->
            meds.put(JSONObject().apply {
                put("id", m.id)
                put("name", m.name)
                put("dose", m.dose)
                put("meal", m.meal.name)
                put("rel", m.relation.name)
                put("created", m.createdDay)
            })
        }
        o.put("meds", meds)

        val appts = JSONArray()
        d.appts.forEach { a ->
            appts.put(JSONObject().apply {
                put("id", a.id)
                put("title", a.title)
                put("place", a.place)
                put("at", a.atMillis)
                put("booked", a.bookedMillis)
            })
        }
        o.put("appts", appts)

        // 120 days-il pazhaya entries drop
        val cutoff = Dates.key(System.currentTimeMillis() - 120L * 86_400_000)
        val kept = JSONArray()
        // Only the saved copy is pruned; the in-memory taken set keeps old keys until the next
        // load.
        d.taken.filter { it.substringBefore('|') >= cutoff }.forEach { kept.put(it) }
        o.put("taken", kept)

        o.put("discreet", d.discreet)

        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY, o.toString()).apply()
    }

    private fun load(ctx: Context): ProfileData {
        val raw = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY, null) ?: return ProfileData()
        return try {
            val o = JSONObject(raw)

            val p = o.optJSONObject("person")
            val person = if (p == null) Person() else Person(
                name = p.optString("name"),
                age = p.optString("age"),
                blood = p.optString("blood"),
                place = p.optString("place"),
                emergencyName = p.optString("eName"),
                emergencyPhone = p.optString("ePhone")
            )

            val mealsO = o.optJSONObject("meals")
            // Every Meal gets a value: the stored minutes if present, otherwise its
            // defaultMinutes.
            val mealMinutes = Meal.entries.associateWith { m ->
                mealsO?.optInt(m.name, m.defaultMinutes) ?: m.defaultMinutes
            }

            val meds = mutableListOf<Medicine>()
            o.optJSONArray("meds")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // getJSONObject and getString("id") throw on a missing entry or id, which
                    // sends the whole load to the catch below.
                    val x = arr.getJSONObject(i)
                    // An unknown meal or relation name falls back to BREAKFAST or AFTER, and a
                    // missing created day becomes today.
                    meds.add(
                        Medicine(
                            id = x.getString("id"),
                            name = x.optString("name"),
                            dose = x.optString("dose"),
                            meal = runCatching { Meal.valueOf(x.optString("meal")) }
                                .getOrDefault(Meal.BREAKFAST),
                            relation = runCatching { Relation.valueOf(x.optString("rel")) }
                                .getOrDefault(Relation.AFTER),
                            createdDay = x.optString("created", Dates.today())
                        )
                    )
                }
            }

            val appts = mutableListOf<Appointment>()
            o.optJSONArray("appts")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val x = arr.getJSONObject(i)
                    appts.add(
                        Appointment(
                            id = x.getString("id"),
                            title = x.optString("title"),
                            place = x.optString("place"),
                            atMillis = x.optLong("at"),
                            bookedMillis = x.optLong("booked")
                        )
                    )
                }
            }

            val taken = mutableSetOf<String>()
            o.optJSONArray("taken")?.let { arr ->
                for (i in 0 until arr.length()) taken.add(arr.getString(i))
            }

            // If the discreet key is absent, it defaults to true.
            ProfileData(
                person = person,
                mealMinutes = mealMinutes,
                meds = meds,
                appts = appts.sortedBy { it.atMillis },
                taken = taken,
                discreet = o.optBoolean("discreet", true)
            )
        } catch (e: Exception) {
            // Any parse error gives an empty profile, which the next save writes over the stored
            // string.
            ProfileData()
        }
    }
}

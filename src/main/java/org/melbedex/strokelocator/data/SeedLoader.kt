/*
 * Reads the bundled JSON seed on the IO dispatcher and compares its seedVersion with the one saved
 * in SharedPreferences. When the stored version is older, or the hospital table is empty, it
 * replaces every hospital and ambulance row inside one Room transaction. Parsing finishes before
 * the transaction begins. The saved version changes only after the transaction completes, so a
 * failed write leaves the old number and the next call retries.
 */
package org.melbedex.strokelocator.data

import android.content.Context
import android.content.SharedPreferences
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads the bundled `assets/seed/stroke_data.json` into Room — an idempotent upsert keyed by
 * the data version. Safe to call on every launch.
 */
class SeedLoader(private val context: Context, private val db: AppDatabase) {

    /**
     * Stores only the last applied seed version; a missing entry reads as 0, so any positive
     * seedVersion triggers the first load.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("seed", Context.MODE_PRIVATE)

    /**
     * The asset is opened and parsed on every call, even when nothing is written, because the
     * version is stored inside the file.
     */
    suspend fun ensureSeeded() = withContext(Dispatchers.IO) {
        val json = context.assets.open(SEED_PATH).bufferedReader().use { it.readText() }
        val root = JSONObject(json)
        val seedVersion = root.getInt("seedVersion")
        // The hospital count is only consulted when the stored version is already current.
        if (prefs.getInt(KEY_VERSION, 0) >= seedVersion && db.hospitals().count() > 0) return@withContext

        // A missing required key throws JSONException here, before any table is cleared, so
        // existing rows stay intact.
        val hospitals = root.getJSONArray("hospitals").objects().map(::parseHospital)
        val ambulances = root.getJSONArray("ambulances").objects().map(::parseAmbulance)

        // Clearing before upserting drops rows whose ids no longer appear in the seed, and the
        // transaction commits the clear and the reload together.
        db.withTransaction {
            db.hospitals().clear()
            db.hospitals().upsertAll(hospitals)
            db.ambulances().clear()
            db.ambulances().upsertAll(ambulances)
        }
        prefs.edit().putInt(KEY_VERSION, seedVersion).apply()
    }

    /**
     * Required fields use get* calls and throw if absent. Absent booleans become false, so a
     * hospital with no "hasCtScan" key gets hasCtScan = false.
     */
    private fun parseHospital(o: JSONObject) = Hospital(
        id = o.getString("id"),
        name = o.getString("name"),
        district = o.getString("district"),
        address = o.getString("address"),
        city = o.getString("city"),
        state = o.getString("state"),
        latitude = o.getDouble("latitude"),
        longitude = o.getDouble("longitude"),
        coordsVerified = o.optBoolean("coordsVerified", false),
        type = o.getString("type"),
        phoneStroke = o.str("phoneStroke"),
        phoneEmergency = o.str("phoneEmergency"),
        phoneMain = o.str("phoneMain"),
        phoneAmbulance = o.str("phoneAmbulance"),
        phoneSource = o.str("phoneSource"),
        phoneVerified = o.optBoolean("phoneVerified", false),
        hasNeurosurgery = o.optBoolean("hasNeurosurgery"),
        hasCtScan = o.optBoolean("hasCtScan"),
        tier = o.optString("tier", "UNCLASSIFIED"),
        tierBasis = o.optString("tierBasis", "LISTING"),
        capability = o.str("capability"),
        sources = o.str("sources"),
        toConfirm = o.str("toConfirm"),
        verificationStatus = o.optString("verificationStatus", "CONFIRMATION_REQUIRED"),
        lastChecked = o.str("lastChecked"),
    )

    /**
     * An ambulance without "priority" gets 100.
     */
    private fun parseAmbulance(o: JSONObject) = Ambulance(
        id = o.getString("id"),
        name = o.getString("name"),
        phone = o.getString("phone"),
        scope = o.getString("scope"),
        district = o.str("district"),
        hospitalId = o.str("hospitalId"),
        isFree = o.optBoolean("isFree"),
        is24x7 = o.optBoolean("is24x7"),
        priority = o.optInt("priority", 100),
        notes = o.str("notes"),
    )

    /**
     * A missing key, a JSON null and a blank value such as "  " all give null.
     */
    private fun JSONObject.str(key: String): String? =
        if (!has(key) || isNull(key)) null else getString(key).takeIf { it.isNotBlank() }

    /**
     * getJSONObject throws if any element is not an object.
     */
    private fun JSONArray.objects(): List<JSONObject> =
        List(length()) { getJSONObject(it) }

    private companion object {
        const val SEED_PATH = "seed/stroke_data.json"
        const val KEY_VERSION = "version"
    }
}

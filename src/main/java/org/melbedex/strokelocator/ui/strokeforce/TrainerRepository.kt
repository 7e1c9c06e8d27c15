package org.melbedex.strokelocator.ui.strokeforce

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import org.melbedex.strokelocator.data.District
import org.json.JSONObject
import java.util.Locale

/**
 * Loads the trainer directory once from the APK asset `seed/trainers.json` (photos live under
 * `trainers/`). Any read or parse failure yields an empty directory.
 */
object TrainerRepository {

    /**
     * Volatile so a directory cached by one thread is seen by others; concurrent first calls may
     * each parse.
     */
    @Volatile private var cache: TrainerDirectory? = null

    fun load(context: Context): TrainerDirectory {
        cache?.let { return it }
        // Any exception, including a trainer missing "id", discards the whole list, not just that
        // entry.
        val dir = runCatching {
            val root = JSONObject(
                context.assets.open("seed/trainers.json").bufferedReader().use { it.readText() },
            )
            val arr = root.getJSONArray("trainers")
            val trainers = (0 until arr.length()).mapNotNull { i ->
                val o = arr.getJSONObject(i)
                // Locale.ROOT keeps case mapping independent of the device locale, so lowercase
                // codes still match.
                val district = District.of(o.optString("district").uppercase(Locale.ROOT))
                    ?: return@mapNotNull null                      // unknown district code: skip
                Trainer(
                    id = o.getString("id"),
                    district = district,
                    name = o.optString("name"),
                    role = o.optString("role"),
                    place = o.optString("place"),
                    trainedOn = o.optString("trainedOn"),
                    batch = o.optString("batch"),
                    qualification = o.optString("qualification"),
                    languages = o.optString("languages"),
                    phone = o.optString("phone"),
                    whatsapp = o.optString("whatsapp"),
                    photo = o.optString("photo"),
                )
            }
            TrainerDirectory(trainers, root.optBoolean("sample", false))
        }.getOrElse { TrainerDirectory(emptyList(), false) }
        // An empty result after failure is cached too, so later calls never retry.
        cache = dir
        return dir
    }

    /** Decoded photo from `trainers/`, or null if the name is blank or the asset is missing or undecodable. */
    fun photo(context: Context, t: Trainer): ImageBitmap? {
        // Checked first so a blank name never opens the folder path itself.
        if (t.photo.isBlank()) return null
        return runCatching {
            context.assets.open("trainers/${t.photo}").use { input ->
                BitmapFactory.decodeStream(input)?.asImageBitmap()
            }
        }.getOrNull()
    }
}

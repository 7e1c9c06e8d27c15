package org.melbedex.strokelocator.ui.strokeforce

import org.melbedex.strokelocator.data.District

/**
 * One RCC / field trainer.
 *
 * [photo] is the asset filename under `trainers/` and may be blank.
 */
data class Trainer(
    val id: String,
    val district: District,
    val name: String,
    val role: String,
    val place: String,
    val trainedOn: String,
    val batch: String,
    val qualification: String,
    val languages: String,
    val phone: String,
    val whatsapp: String,
    val photo: String,
)

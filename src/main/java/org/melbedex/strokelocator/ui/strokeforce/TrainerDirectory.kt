/*
 * Bundles the trainers parsed from the asset with its sample flag.
 */
package org.melbedex.strokelocator.ui.strokeforce

/**
 * isSample is false when the asset omits "sample" or loading fails.
 */
data class TrainerDirectory(val trainers: List<Trainer>, val isSample: Boolean)

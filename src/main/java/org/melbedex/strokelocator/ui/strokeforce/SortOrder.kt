package org.melbedex.strokelocator.ui.strokeforce

/** Sort orders for the trainer list. */
enum class SortOrder { KERALA, AZ }

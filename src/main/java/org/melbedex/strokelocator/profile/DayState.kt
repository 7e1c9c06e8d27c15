package org.melbedex.strokelocator.profile

/** How a calendar day looks, from the doses taken that day. */
internal enum class DayState { NONE, TODAY, ALL, SOME, MISSED }

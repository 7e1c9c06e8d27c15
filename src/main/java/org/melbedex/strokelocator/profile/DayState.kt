package org.melbedex.strokelocator.profile

/**
 * Private to this file, so no other file can use these states.
 */
private enum class DayState { NONE, TODAY, ALL, SOME, MISSED }

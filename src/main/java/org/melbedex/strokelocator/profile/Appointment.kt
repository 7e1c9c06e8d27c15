/*
 * Holds one appointment's title, place, scheduled time and booking time in milliseconds.
 */
package org.melbedex.strokelocator.profile

data class Appointment(val id: String, val title: String, val place: String,
                       val atMillis: Long, val bookedMillis: Long)

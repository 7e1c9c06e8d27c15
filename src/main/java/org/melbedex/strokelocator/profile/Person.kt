/*
 * Holds personal and emergency-contact details, all kept as strings that default to empty.
 */
package org.melbedex.strokelocator.profile

data class Person(val name: String = "", val age: String = "", val blood: String = "",
                  val place: String = "", val emergencyName: String = "",
                  val emergencyPhone: String = "")

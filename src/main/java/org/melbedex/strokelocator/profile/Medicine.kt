/*
 * Describes one medicine, whose dose time comes from a meal shifted by a relation.
 */
package org.melbedex.strokelocator.profile

data class Medicine(val id: String, val name: String, val dose: String,
                    val meal: Meal, val relation: Relation, val createdDay: String)

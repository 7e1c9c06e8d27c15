/*
 * Plain holder for one section's two labels, two drawable ids and description.
 */
package org.melbedex.strokelocator.ui.learn

class LearnSection(val label: String, val labelMl: String, val image: Int, val imageMl: Int, val description: String)

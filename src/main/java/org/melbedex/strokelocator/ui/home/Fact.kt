/*
 * Default and ML-language image resources, plus one description text.
 */
package org.melbedex.strokelocator.ui.home

internal class Fact(val res: Int, val resMl: Int, val description: String)

/*
 * Home page choices: NONE plus three named pages.
 */
package org.melbedex.strokelocator.ui

enum class HomePage { NONE, KNOW_HEALTH, STROKE_FORCE, LEARN }

package org.melbedex.strokelocator.ui.health

// A selectable answer: its stored value and its label in each app language.
internal class Opt(val v: String, val en: String, val ml: String)

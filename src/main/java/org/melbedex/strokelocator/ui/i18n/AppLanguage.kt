package org.melbedex.strokelocator.ui.i18n

/** The two languages the app supports. */
enum class AppLanguage { EN, ML }

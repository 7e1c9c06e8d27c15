/*
 * Risk-factor questions asked during triage, each holding a label alongside fixed English and
 * Malayalam text.
 */
package org.melbedex.strokelocator.ui.triage

import org.melbedex.strokelocator.ui.i18n.S

/**
 * The en and ml strings are literal text held with each constant, so rewording a question means
 * editing them here.
 */
enum class Question(val label: S, val en: String, val ml: String) {
    BP(S.Q_BP, "High blood pressure", "ഉയർന്ന രക്തസമ്മർദ്ദം"),
    DIABETES(S.Q_DIABETES, "Diabetes", "പ്രമേഹം"),
    CHOLESTEROL(S.Q_CHOLESTEROL, "High cholesterol", "കൊളസ്ട്രോൾ"),
    PREV_STROKE(S.Q_PREV_STROKE, "Previous stroke", "മുൻപ് സ്ട്രോക്ക്"),
    THINNERS(S.Q_THINNERS, "Blood thinners", "രക്തം നേർപ്പിക്കുന്ന മരുന്ന്"),
}

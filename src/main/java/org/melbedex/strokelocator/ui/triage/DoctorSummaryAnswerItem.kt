package org.melbedex.strokelocator.ui.triage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import org.melbedex.strokelocator.ui.i18n.L

/** One question and its answer as a row of the doctor's summary; a YES to
 *  blood thinners is marked as danger and lists the named thinners. */
internal class DoctorSummaryAnswerItem(
    private val state: TriageState, private val question: Question,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val ans = state.answers[question]
        // Only a YES to blood thinners is flagged as danger, and only then are the thinner names
        // appended.
        val danger = question == Question.THINNERS && ans == Answer.YES
        val otherLabel = L("Other / name unknown", "മറ്റുള്ളവ / പേര് അറിയില്ല")
        // Names are joined with the default ", " separator. The stored key "other" is shown as its
        // label in the current language.
        val names = state.thinners.joinToString { if (it == THINNER_OTHER) otherLabel else it }
        val answerText = when (ans) {
            null -> L("Not answered", "ഉത്തരം നൽകിയില്ല")
            Answer.YES -> L("YES", "ഉണ്ട്") +
                if (danger && names.isNotEmpty()) " — $names" else ""
            Answer.NO -> L("No", "ഇല്ല")
            Answer.UNKNOWN -> L("Don't know", "അറിയില്ല")
        }
        SummaryRow(question.en, question.ml, answerText,
            danger, ans == null)
    }
}

package org.melbedex.strokelocator.ui.triage

import androidx.compose.runtime.Composable
import org.melbedex.strokelocator.ui.i18n.S
import org.melbedex.strokelocator.ui.i18n.tr

/** Localised label for a yes / no / don't-know answer. */
@Composable
internal fun AnswerLabel(answer: Answer): String = tr(
    when (answer) {
        // The when is exhaustive, so a new Answer value must get a label here.
        Answer.YES -> S.YES
        Answer.NO -> S.NO
        Answer.UNKNOWN -> S.DONT_KNOW
    },
)

package org.melbedex.strokelocator.ui.triage

import androidx.compose.runtime.Composable
import org.melbedex.strokelocator.ui.i18n.S
import org.melbedex.strokelocator.ui.i18n.tr

/**
 * Label for a thinner option: the neutral "other" token is shown translated, any other value as-is.
 */
@Composable
internal fun OtherLabel(text: String): String =
    if (text == THINNER_OTHER) tr(S.THINNER_OTHER) else text

package org.melbedex.strokelocator.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.melbedex.strokelocator.ui.i18n.AppLanguage
import org.melbedex.strokelocator.ui.i18n.LocalLanguage

/**
 * Pager page content: the fact for this page (wrapping around FACTS), shown with the
 * artwork for the current app language.
 */
internal val factPageContent: @Composable PagerScope.(Int) -> Unit =
    { p ->
        val f = FACTS[p % FACTS.size]
        val lang = LocalLanguage.current
        Image(
            painter = painterResource(if (lang == AppLanguage.ML) f.resMl else f.res),
            contentDescription = f.description,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().aspectRatio(2f).clip(RoundedCornerShape(20.dp)),
        )
    }

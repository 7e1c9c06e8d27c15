/*
 * Renders the learn area as two Compose entry points: a row of tiles, one per learn feature, that
 * reports which feature was tapped, and a full-screen slideshow for one feature. The slideshow
 * keeps a single page index. The chip strip, the page image and the previous/next buttons all read
 * that index and all write it, so using any one of them moves the others. Each index change resets
 * the page scroll to the top and brings the matching chip into view. Text and images switch
 * between English and Malayalam through lang, and language changes go back to the caller through
 * onLang rather than being held here.
 */
package org.melbedex.strokelocator.ui.learn

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.melbedex.strokelocator.R
import org.melbedex.strokelocator.ui.home.SectionTitle
import org.melbedex.strokelocator.ui.home.SquareTile
import org.melbedex.strokelocator.ui.i18n.AppLanguage
import org.melbedex.strokelocator.ui.theme.cardBg
import org.melbedex.strokelocator.ui.theme.ground
import org.melbedex.strokelocator.ui.theme.headerGradient
import org.melbedex.strokelocator.ui.theme.teal
import org.melbedex.strokelocator.ui.triage.LanguageToggle

/** Learn section title followed by one square tile per learn feature. */
@Composable
fun LearnTiles(onOpen: (LearnFeature) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionTitle("Learn about stroke", "സ്ട്രോക്കിനെ അറിയാം")
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Iterates every enum entry in declaration order, so each new entry adds a tile. Each
            // tile has weight 1, so the row splits its width equally: with three features, each
            // tile takes a third of the width left after the 8dp gaps.
            LearnFeature.entries.forEach { f ->
                SquareTile(
                    icon = f.icon,
                    en = f.title,
                    ml = f.titleMl,
                    onClick = { onOpen(f) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/** Full-screen slideshow: section image, page chips and previous/next buttons. */
@Composable
fun LearnScreen(
    feature: LearnFeature,
    lang: AppLanguage = AppLanguage.EN,
    onLang: (AppLanguage) -> Unit = {},
    onClose: () -> Unit,
) {
    val ml = lang == AppLanguage.ML
    // The state is keyed on feature, so opening a different feature restarts at page 0. Because
    // the value is saveable, rotation or recreation of the activity keeps the current page.
    var index by rememberSaveable(feature) { mutableIntStateOf(0) }
    val sections = feature.sections
    val scroll = rememberScrollState()
    val chips = rememberLazyListState()
    // Chip labels and button captions use the same language flag as the title.
    fun lab(s: LearnSection): String = if (ml) s.labelMl else s.label
    // Runs again on every index change. The scroll state is shared by all pages, so without the
    // first step a new page would open at the previous page's scroll offset. The second step
    // animates the chip strip so the selected chip is visible.
    LaunchedEffect(index) { scroll.scrollTo(0); chips.animateScrollToItem(index) }
    // Intercepts system back while this screen is composed and closes the slideshow instead of
    // stepping back elsewhere.
    BackHandler { onClose() }

    Surface(modifier = Modifier.fillMaxSize(), color = ground) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(headerGradient)
                    .padding(start = 4.dp, top = 8.dp, end = 16.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The header arrow calls the same onClose as system back.
                IconButton(onClick = onClose, modifier = Modifier.size(48.dp)) {
                    Text("←", color = Color.White, fontSize = 22.sp)
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        if (ml) feature.titleMl else feature.title,
                        color = Color.White, fontSize = 19.sp,
                        fontWeight = FontWeight.ExtraBold, lineHeight = 23.sp,
                    )
                    Image(
                        painter = painterResource(R.drawable.melbedex_logo_white),
                        contentDescription = "Sample Care Trust",
                        modifier = Modifier.padding(top = 4.dp).height(20.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
                // Only passes the current language and the callback on. The switch shows once the
                // caller recomposes this screen with a new lang.
                LanguageToggle(lang, onLang)
            }

            Surface(color = cardBg, shadowElevation = 2.dp) {
                LazyRow(
                    state = chips,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Chip i is shown as selected when it equals index. Tapping it sets index
                    // directly, which also triggers the scroll reset and chip scroll above.
                    itemsIndexed(sections) { i, s ->
                        FilterChip(
                            selected = i == index,
                            onClick = { index = i },
                            label = { Text(lab(s)) },
                        )
                    }
                }
            }

            // Takes the height left below the header and the chips and scrolls on its own, so a
            // tall image never pushes the header or chips off screen.
            Column(modifier = Modifier.weight(1f).verticalScroll(scroll)) {
                val s = sections[index]
                Image(
                    painter = painterResource(if (ml) s.imageMl else s.image),
                    contentDescription = s.description,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The previous button shows only after the first page and is labelled with the
                    // page it leads to. For example, at index 1 it shows the label of section 0.
                    if (index > 0) {
                        OutlinedButton(
                            onClick = { index -= 1 },
                            modifier = Modifier.weight(1f).height(52.dp),
                            shape = RoundedCornerShape(14.dp),
                            border = BorderStroke(2.dp, teal),
                        ) { Text(lab(sections[index - 1])) }
                    }
                    // The next button is hidden on the last page. When only one of the two buttons
                    // shows, its weight of 1 lets it fill the whole row. With four sections, index
                    // 3 shows only the previous button.
                    if (index < sections.lastIndex) {
                        Button(
                            onClick = { index += 1 },
                            modifier = Modifier.weight(1f).height(52.dp),
                            shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = teal),
                        ) { Text(lab(sections[index + 1])) }
                    }
                }
            }
        }
    }
}

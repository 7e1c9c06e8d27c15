/*
 * Builds the shared Compose pieces for a stroke-hospital finder: hospital cards, tier badges, pill
 * tags, a 108 ambulance reminder, a full-screen status message and a page header. HospitalCard is
 * the main consumer. It reads one HospitalWithDistance, derives the place line, phone text,
 * distance figure and capability tags, and uses TierBadge and Tag inside. A single highlight flag
 * switches every colour, size and background between the normal card and the dark header-gradient
 * version. User-facing text is passed to L as an English and a Malayalam pair, and the buttons
 * hand off to Actions with the current Context.
 */
package org.melbedex.strokelocator.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.melbedex.strokelocator.data.District
import org.melbedex.strokelocator.data.Hospital
import org.melbedex.strokelocator.data.HospitalWithDistance
import org.melbedex.strokelocator.data.StrokeTier
import org.melbedex.strokelocator.data.bestPhone
import org.melbedex.strokelocator.data.strokeTier
import org.melbedex.strokelocator.ui.i18n.AppLanguage
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.theme.*
import org.melbedex.strokelocator.ui.triage.LanguageToggle
import org.melbedex.strokelocator.util.Actions

/**
 * Threshold in whole days for isStale; a date exactly 180 days old still counts as fresh, and 181
 * counts as stale.
 */
private const val STALE_AFTER_DAYS = 180L

/**
 * Returns the background and text colours as a pair, used by TierBadge whenever it is not drawn on
 * the dark gradient; the when is exhaustive over the four tiers, so adding a tier needs a new
 * branch here.
 */
private fun tierColors(t: StrokeTier): Pair<Color, Color> = when (t) {
    StrokeTier.ADVANCED -> navyFill to Color.White
    StrokeTier.ACUTE -> themed(0xFFDDEBF7, 0xFF1E3A4F) to navy
    StrokeTier.PRIMARY -> themed(0xFFEEF1F2, 0xFF22343B) to themed(0xFF3F4A4E, 0xFFB8C6CB)
    StrokeTier.UNCLASSIFIED -> warnBg to warnText
}

/**
 * Maps the hospital's tierBasis string to an explanation line; matching is exact and
 * case-sensitive, so any other value, such as "government" in lower case, falls to the unconfirmed
 * message.
 */
@Composable
private fun basisText(basis: String): String = when (basis) {
    "HOSPITAL_CLAIM" -> L(
        "Advertised by the hospital — not independently verified",
        "ആശുപത്രി അവകാശപ്പെടുന്നത് — സ്വതന്ത്രമായി ഉറപ്പിച്ചിട്ടില്ല"
    )
    "GOVERNMENT" -> L(
        "Based on a government announcement",
        "സർക്കാർ പ്രഖ്യാപനം അടിസ്ഥാനമാക്കി"
    )
    "INDEPENDENT" -> L(
        "Reported by an independent source (stroke registry, government or news)",
        "സ്വതന്ത്ര ഉറവിടം റിപ്പോർട്ട് ചെയ്തത് (സ്ട്രോക്ക് രജിസ്ട്രി, സർക്കാർ, വാർത്ത)"
    )
    else -> L(
        "Stroke treatment capability has not been confirmed",
        "സ്ട്രോക്ക് ചികിത്സാ സൗകര്യം ഉറപ്പിച്ചിട്ടില്ല"
    )
}

/**
 * Picks the first non-null number in the order stroke helpline, emergency, main, prefixed with its
 * kind; returns null when all three are null so the caller can show its own fallback text.
 */
@Composable
private fun phoneLabel(h: Hospital): String? =
    when {
        h.phoneStroke != null ->
            L("Stroke helpline", "സ്ട്രോക്ക് ഹെൽപ്‌ലൈൻ") + " " + h.phoneStroke
        h.phoneEmergency != null ->
            L("Emergency", "എമർജൻസി") + " " + h.phoneEmergency
        h.phoneMain != null ->
            L("Hospital", "ആശുപത്രി") + " " + h.phoneMain
        else -> null
    }

/**
 * Treats a missing date, a date that cannot be parsed, or a null parse result as stale, so bad
 * data errs toward "stale".
 */
private fun isStale(lastChecked: String?): Boolean {
    if (lastChecked == null) return true
    return try {
        val d = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(lastChecked) ?: return true
        // toDays truncates, so 180.9 days gives 180 and is not stale; a date in the future gives a
        // negative count and is never stale.
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - d.time)
        days > STALE_AFTER_DAYS
    } catch (e: Exception) {
        true
    }
}

/**
 * Draws the uppercase tier label on a rounded chip; onDark must be true when the badge sits on the
 * header gradient, because tierColors' colours are not used there.
 */
@Composable
fun TierBadge(tier: StrokeTier, onDark: Boolean = false) {
    // On dark backgrounds only two styles exist: tiers whose treatsStroke is true get orange with
    // near-black text, and all others get translucent white with white text.
    val (bg, fg) = if (onDark) {
        if (tier.treatsStroke) orange to Color(0xFF1A1206)
        else Color.White.copy(alpha = 0.18f) to Color.White
    } else tierColors(tier)
    Surface(shape = RoundedCornerShape(8.dp), color = bg) {
        // Locale.ENGLISH keeps uppercasing independent of the device locale, so letters such as i
        // do not turn into locale-specific capitals; Malayalam script has no case and passes
        // through unchanged.
        Text(
            text = L(tier.label, tier.labelMl).uppercase(Locale.ENGLISH),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = fg,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold
        )
    }
}

/** A hospital card. [highlight] draws it on the dark header gradient. [label] = optional eyebrow text. */
@Composable
fun HospitalCard(
    item: HospitalWithDistance,
    highlight: Boolean = false,
    label: String? = null,
) {
    val h = item.hospital
    val context = LocalContext.current
    val phone = h.bestPhone
    val tier = h.strokeTier

    // Outside Kerala the line reads "city, state"; inside Kerala the state is dropped and the
    // district is looked up with District.of, falling back to the raw district string when the
    // lookup returns null.
    val place = if (h.state != "Kerala") {
        "${h.city}, ${h.state}"
    } else {
        val district = District.of(h.district)?.let { L(it.english, it.malayalam) } ?: h.district
        "${h.city} · $district"
    }

    // Every colour and size below switches on highlight, so a new element should follow the same
    // pairing to stay readable on the gradient.
    val titleColor = if (highlight) Color.White else ink
    val subColor = if (highlight) Color(0xFFCFE6EE) else muted
    val kmColor = if (highlight) orangeText else kmOrange
    val shape = RoundedCornerShape(if (highlight) 22.dp else 18.dp)

    // In highlight mode the Surface is transparent so the gradient drawn by the Column's
    // background shows through; the Surface still supplies the shadow and shape.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = if (highlight) Color.Transparent else cardBg,
        shadowElevation = if (highlight) 8.dp else 3.dp
    ) {
        // background is applied before padding so the gradient fills the padded area too, and it
        // takes the same shape so its corners match the Surface.
        Column(
            modifier = Modifier
                .then(if (highlight) Modifier.background(headerGradient, shape) else Modifier)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            if (label != null) {
                Text(
                    text = label,
                    color = if (highlight) orangeText else tealText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 1.2.sp
                )
            }
            TierBadge(tier, onDark = highlight)

            // Name + place (left) and distance hero (right)
            Row(verticalAlignment = Alignment.Top) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    Text(
                        h.name,
                        color = titleColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 21.sp
                    )
                    Text(place, color = subColor, fontSize = 14.sp)
                    // Falls back to a "not yet found" message when phoneLabel returns null, so the
                    // row never disappears and the card keeps its height.
                    val phoneText = phoneLabel(h) ?: L(
                        "Phone number not yet found",
                        "ഫോൺ നമ്പർ ലഭ്യമല്ല"
                    )
                    // The colour is keyed on bestPhone while the text comes from phoneLabel; a
                    // missing number is shown in a warning tone, lighter orange on the gradient
                    // and amber otherwise.
                    Text(
                        text = phoneText,
                        modifier = Modifier.padding(top = 2.dp),
                        color = when {
                            phone == null && highlight -> Color(0xFFFFD8A8)
                            phone == null -> amber
                            highlight -> Color.White
                            else -> navy
                        },
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // The distance column is added only when distanceKm is not null, and the name
                // column's weight(1f) then gives it the remaining width.
                item.distanceKm?.let { km ->
                    Spacer(Modifier.width(12.dp))
                    Column(
                        horizontalAlignment = Alignment.End,
                        verticalArrangement = Arrangement.Top
                    ) {
                        // Under 10 km one decimal is shown, and 10 km or more is rounded to a
                        // whole number, for example 3.46 gives "3.5" and 12.6 gives "13";
                        // Locale.US forces a dot separator, and 9.96 formats as "10.0".
                        val number = if (km < 10) "%.1f".format(Locale.US, km)
                        else km.roundToInt().toString()
                        // lineHeight equals the font size so the large number sits tight above the
                        // "km" label.
                        val numSp = if (highlight) 30.sp else 22.sp
                        Text(
                            text = number,
                            color = kmColor,
                            fontSize = numSp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = numSp
                        )
                        Text(
                            text = "km",
                            color = if (highlight) Color(0xFFCFE6EE) else kmColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            // Capability tags row (scrollable)
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The tag row scrolls horizontally, so extra tags never wrap or squeeze the card.
                val tagBg = if (highlight) Color.White.copy(alpha = 0.18f) else chipBg
                val tagFg = if (highlight) Color.White else navy
                if (h.hasNeurosurgery) Tag(
                    L("Neurosurgery", "ന്യൂറോസർജറി"),
                    background = tagBg, foreground = tagFg
                )
                if (h.hasCtScan) Tag(L("CT scan", "CT സ്കാൻ"), background = tagBg, foreground = tagFg)
                // The hospital type tag is always shown, lowercased and then given a capital first
                // letter, so "ABC" becomes "Abc".
                Tag(h.type.lowercase(Locale.ENGLISH).replaceFirstChar { it.titlecase(Locale.ENGLISH) }, background = tagBg, foreground = tagFg)
            }

            Text(
                text = basisText(h.tierBasis),
                color = subColor,
                fontSize = 12.sp,
                lineHeight = 16.sp
            )

            // Buttons
            Row(
                modifier = Modifier.padding(top = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Navigate is always present; with weight(1f) it fills the whole row when there is
                // no call button and shares it equally when there is one.
                Button(
                    onClick = { Actions.navigate(context, h) },
                    modifier = Modifier
                        .weight(1f)
                        .height(56.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (highlight) Color.White else teal,
                        contentColor = if (highlight) Color(0xFF0F3B4F) else Color.White
                    )
                ) { Text(L("Navigate", "വഴി കാണിക്കുക"), fontSize = 16.sp, fontWeight = FontWeight.Bold) }

                // The call button depends on bestPhone, not phoneLabel, and dials that number
                // through Actions.dial.
                if (phone != null) {
                    OutlinedButton(
                        onClick = { Actions.dial(context, phone) },
                        modifier = Modifier
                            .weight(1f)
                            .height(56.dp),
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(
                            2.dp,
                            if (highlight) Color.White.copy(alpha = 0.75f) else teal
                        ),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = if (highlight) Color.White else navy
                        )
                    ) {
                        // The label says Helpline whenever phoneStroke is set, otherwise Call;
                        // maxLines = 1 keeps both buttons at their fixed 56 dp height.
                        Text(
                            if (h.phoneStroke != null) L("Helpline", "ഹെൽപ്‌ലൈൻ")
                            else L("Call", "വിളിക്കുക"),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a small pill label; RoundedCornerShape(50) is a percentage, so the ends are fully round at
 * any text length.
 */
@Composable
fun Tag(text: String, background: Color = chipBg, foreground: Color = navy) {
    Surface(shape = RoundedCornerShape(50), color = background) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = foreground,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/** Reminder to call the 108 ambulance first. */
@Composable
fun Call108First() {
    // Shown as a fixed reminder with the error colours, so it does not vary with the hospital
    // data.
    Surface(shape = RoundedCornerShape(12.dp), color = errBg) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text("📞 108", color = err, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
            Text(
                L(
                    "Call the ambulance first. It tells the hospital you're coming and keeps you on the phone until help arrives.",
                    "ആദ്യം ആംബുലൻസ് വിളിക്കുക. ഇങ്ങൾ വരുന്ന കാര്യം അവർ ആശുപത്രിയിൽ അറിയിക്കും — സഹായം വരുന്നവരെ ഫോൺ ലൈൻ തുറന്നു നിൽക്കും."
                ),
                color = errText,
                fontSize = 14.sp,
                lineHeight = 19.sp
            )
        }
    }
}

/** Full-screen status message with optional progress indicator, body text and actions. */
@Composable
fun StatusMessage(
    title: String,
    body: String? = null,
    showProgress: Boolean = false,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    secondaryLabel: String? = null,
    onSecondary: (() -> Unit)? = null,
    showDistrictHint: Boolean = true
) {
    // Centres all content on the full screen; each optional part adds its own spacer only when it
    // appears, so spacing stays even whatever combination is passed.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The progress spinner is drawn above the title only when showProgress is true; the caller
        // switches it off once loading ends.
        if (showProgress) {
            CircularProgressIndicator()
            Spacer(Modifier.height(20.dp))
        }
        Text(
            text = title,
            fontSize = 24.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
            lineHeight = 30.sp
        )
        if (body != null) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = body,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )
        }
        // A button appears only when both its label and its callback are non-null; passing just
        // one of them shows nothing.
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.height(24.dp))
            Button(
                onClick = onAction,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(14.dp)
            ) { Text(actionLabel, style = MaterialTheme.typography.titleMedium) }
        }
        if (secondaryLabel != null && onSecondary != null) {
            Spacer(Modifier.height(12.dp))
            OutlinedButton(
                onClick = onSecondary,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(14.dp),
                border = BorderStroke(2.dp, teal)
            ) { Text(secondaryLabel, style = MaterialTheme.typography.titleMedium) }
        }
        // The district hint is on by default, so callers must pass false on screens where pointing
        // to the Districts tab does not apply.
        if (showDistrictHint) {
            Spacer(Modifier.height(20.dp))
            Text(
                text = L(
                    "You can also pick your district from the Districts tab below.",
                    "താഴെയുള്ള ജില്ലകൾ ടാബിൽ നിന്ന് നിങ്ങളുടെ ജില്ലയും തിരഞ്ഞെടുക്കാം."
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        }
    }
}

/** Header of a full-screen page: back, [title] and the language toggle, on the header gradient. */
@Composable
fun PageHeader(title: String, lang: AppLanguage, onLang: (AppLanguage) -> Unit, onBack: () -> Unit) {
    // The end padding is larger than the start because the IconButton already adds its own touch
    // padding around the back arrow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(HeaderGradient)
            .padding(start = 4.dp, top = 8.dp, end = 16.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back arrow is a text glyph inside a 48 dp IconButton, which keeps a full-size touch
        // target without an icon resource.
        IconButton(onClick = onBack, modifier = Modifier.size(48.dp)) {
            Text("←", color = Color.White, fontSize = 22.sp)
        }
        // weight(1f) lets the title take all free width, which pushes LanguageToggle to the far
        // end; long titles wrap rather than overlap it.
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold,
        )
        LanguageToggle(lang, onLang)
    }
}

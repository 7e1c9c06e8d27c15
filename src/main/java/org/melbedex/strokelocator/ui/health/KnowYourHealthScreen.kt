/*
 * Runs a short stroke risk self-check and scores it. Answers live in one map from question id to a
 * stored string: either an option value such as "yes" or the age as digits. isRisk, riskCount and
 * riskLevel turn that map into a count of risk factors and then a level index, which riskStyle
 * maps to texts and colours. KnowYourHealthScreen walks Step from INTRO through one question at a
 * time to REVIEW and RESULT, keeping step, question index and answers in saveable state. The small
 * private composables give its texts and buttons a shared look.
 */
package org.melbedex.strokelocator.ui.health

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.melbedex.strokelocator.ui.components.PageHeader
import org.melbedex.strokelocator.ui.i18n.AppLanguage
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.theme.Amber
import org.melbedex.strokelocator.ui.theme.CardBg
import org.melbedex.strokelocator.ui.theme.ErrBg
import org.melbedex.strokelocator.ui.theme.ErrText
import org.melbedex.strokelocator.ui.theme.GreenBg
import org.melbedex.strokelocator.ui.theme.GreenLine
import org.melbedex.strokelocator.ui.theme.GreenText
import org.melbedex.strokelocator.ui.theme.Ground
import org.melbedex.strokelocator.ui.theme.Ink
import org.melbedex.strokelocator.ui.theme.Muted
import org.melbedex.strokelocator.ui.theme.Navy
import org.melbedex.strokelocator.ui.theme.Teal
import org.melbedex.strokelocator.ui.theme.TealIndicator
import org.melbedex.strokelocator.ui.theme.WarnBg
import org.melbedex.strokelocator.ui.theme.WarnText

/** Shared answer options. */
private val YES = Opt("yes", "Yes", "ഉണ്ട്")
/**
 * The stored values "yes" and "no" are what RISK_VALUE matches against, so changing either one
 * needs the map changed too.
 */
private val NO = Opt("no", "No", "ഇല്ല")
/**
 * "unsure" appears nowhere in RISK_VALUE, so a not-sure answer never counts as a risk factor.
 */
private val UNSURE = Opt("unsure", "Not sure", "അറിയില്ല")

/** The risk-factor questions, in the order they are asked. */
internal val QUESTIONS: List<Q> = listOf(
    Q("bp", "Do you have high blood pressure?", "നിങ്ങൾക്ക് ഉയർന്ന രക്തസമ്മർദ്ദം ഉണ്ടോ?",
        "High blood pressure", "ഉയർന്ന രക്തസമ്മർദ്ദം", listOf(YES, NO, UNSURE)),
    Q("diabetes", "Do you have diabetes?", "നിങ്ങൾക്ക് പ്രമേഹം ഉണ്ടോ?",
        "Diabetes", "പ്രമേഹം", listOf(YES, NO, UNSURE)),
    Q("cholesterol", "Do you have high cholesterol?", "നിങ്ങൾക്ക് കൊളസ്ട്രോൾ കൂടുതലുണ്ടോ?",
        "High cholesterol", "കൊളസ്ട്രോൾ", listOf(YES, NO, UNSURE)),
    Q("tobacco", "Do you smoke or use tobacco?", "നിങ്ങൾ പുകവലിക്കുകയോ പുകയില ഉപയോഗിക്കുകയോ ചെയ്യാറുണ്ടോ?",
        "Smoking / tobacco", "പുകവലി / പുകയില", listOf(YES, NO)),
    Q("alcohol", "Do you drink alcohol?", "നിങ്ങൾ മദ്യം കഴിക്കാറുണ്ടോ?",
        "Alcohol", "മദ്യം", listOf(YES, NO)),
    Q("activity", "Are you physically active for 30 minutes on most days?",
        "മിക്ക ദിവസവും 30 മിനിറ്റ് വ്യായാമം ചെയ്യാറുണ്ടോ?",
        "Active 30 min most days", "30 മിനിറ്റ് വ്യായാമം", listOf(YES, NO)),
    Q("sleep", "Do you usually sleep 7 to 9 hours a night?", "സാധാരണ രാത്രി 7 മുതൽ 9 മണിക്കൂർ ഉറങ്ങാറുണ്ടോ?",
        "Sleep 7–9 hours", "7–9 മണിക്കൂർ ഉറക്കം", listOf(YES, NO)),
    Q("stroke", "Have you had a stroke or a mini-stroke (TIA) before?",
        "മുൻപ് സ്ട്രോക്കോ ചെറിയ സ്ട്രോക്കോ (TIA) വന്നിട്ടുണ്ടോ?",
        "Previous stroke / TIA", "മുൻ സ്ട്രോക്ക് / TIA", listOf(YES, NO, UNSURE)),
    Q("age", "How old are you?", "നിങ്ങളുടെ പ്രായം എത്ര?", "Age", "പ്രായം",
        unitEn = "years", unitMl = "വയസ്സ്", min = 18, max = 100, def = 40),
)

/** The stored answer value that counts as a risk factor, per choice question. */
private val RISK_VALUE = mapOf(
    "bp" to "yes", "diabetes" to "yes", "cholesterol" to "yes", "tobacco" to "yes",
    "alcohol" to "yes", "activity" to "no", "sleep" to "no", "stroke" to "yes",
)

/** An age at or above this counts as one risk factor. */
internal const val AGE_RISK_FROM = 55
/** Risk counts from here up are moderate (below: low). */
internal const val MODERATE_FROM = 2
/** Risk counts from here up are high. */
internal const val HIGH_FROM = 4

/** Level index of [riskLevel]: low. */
internal const val LOW = 0
/** Level index of [riskLevel]: moderate. */
internal const val MODERATE = 1
/** Level index of [riskLevel]: high. */
internal const val HIGH = 2

/** True when the answer [v] to question [id] counts as a risk factor. */
internal fun isRisk(id: String, v: String?): Boolean =
    if (id == "age") (v?.toIntOrNull() ?: 0) >= AGE_RISK_FROM else v != null && RISK_VALUE[id] == v

/** Number of answers (question id → stored value) that count as risk factors. */
internal fun riskCount(answers: Map<String, String>): Int = answers.count { (id, v) -> isRisk(id, v) }

/** The level for a risk count: 0–1 low, 2–3 moderate, 4 or more high. */
internal fun riskLevel(count: Int): Int = when {
    // The high bound is tested first, because every count that reaches it also passes the moderate
    // test. For example, 5 gives HIGH, 3 gives MODERATE, and 1 or any negative count gives LOW.
    count >= HIGH_FROM -> HIGH
    count >= MODERATE_FROM -> MODERATE
    else -> LOW
}

/** Name, text and colours of a risk level in the current language. */
@Composable
private fun riskStyle(level: Int): RiskStyle = when (level) {
    // The high level uses the error colour set.
    HIGH -> RiskStyle(
        L("High risk", "ഉയർന്ന അപകടസാധ്യത"),
        L("Many of your answers are stroke risk factors. Please see a doctor soon for a check-up and advice.",
            "നിങ്ങളുടെ പല ഉത്തരങ്ങളും സ്ട്രോക്ക് സാധ്യത കൂട്ടുന്നവയാണ്. പരിശോധനയ്ക്കും ഉപദേശത്തിനും ഉടൻ ഡോക്ടറെ കാണുക."),
        ErrBg, ErrText, ErrText,
    )
    // The moderate level uses the warning background with Amber. Any other level index, including
    // an out-of-range one, falls through to the low style below.
    MODERATE -> RiskStyle(
        L("Moderate risk", "ഇടത്തരം അപകടസാധ്യത"),
        L("Some of your answers are stroke risk factors. Talk to a doctor about checking and controlling them.",
            "നിങ്ങളുടെ ചില ഉത്തരങ്ങൾ സ്ട്രോക്ക് സാധ്യത കൂട്ടുന്നവയാണ്. അവ പരിശോധിച്ച് നിയന്ത്രിക്കാൻ ഡോക്ടറോട് സംസാരിക്കുക."),
        WarnBg, Amber, WarnText,
    )
    else -> RiskStyle(
        L("Low risk", "കുറഞ്ഞ അപകടസാധ്യത"),
        L("Few of your answers are stroke risk factors. Keep up healthy habits and have regular check-ups.",
            "നിങ്ങളുടെ ഉത്തരങ്ങളിൽ സ്ട്രോക്ക് സാധ്യത കൂട്ടുന്നവ കുറവാണ്. ആരോഗ്യകരമായ ശീലങ്ങൾ തുടരുക, പതിവായി പരിശോധന നടത്തുക."),
        GreenBg, GreenLine, GreenText,
    )
}

/** Full-screen stroke risk check: intro, one question at a time, review, result. */
@Composable
fun KnowYourHealthScreen(
    lang: AppLanguage,
    onLang: (AppLanguage) -> Unit,
    onBack: () -> Unit,
    onFindNearest: () -> Unit,
) {
    // Only questions flagged isNum are pre-filled, with their def as text. The age question
    // declares def = 40, so a fresh check starts with age "40" while every choice question is
    // unanswered. This keeps Next enabled and the review text filled for numeric questions.
    val defaults = QUESTIONS.filter { it.isNum }.associate { it.id to it.def.toString() }
    // rememberSaveable keeps the current step, question and answers across configuration changes
    // and saved-state restores.
    var step by rememberSaveable { mutableStateOf(Step.INTRO) }
    var index by rememberSaveable { mutableIntStateOf(0) }
    // A HashMap is stored because rememberSaveable can put it into a saved-state Bundle as a
    // Serializable.
    var answers by rememberSaveable { mutableStateOf(HashMap(defaults)) }
    // Writes a fresh copy instead of mutating the map in place, so the state value changes and
    // Compose recomposes. A put on the existing map would not be seen.
    fun answer(id: String, v: String) { answers = HashMap(answers).apply { put(id, v) } }
    val scroll = rememberScrollState()
    // Scrolls back to the top whenever the step or the question changes, so a new page never opens
    // part-way down.
    LaunchedEffect(step, index) { scroll.scrollTo(0) }
    // System back leaves the whole check through onBack from any step, rather than stepping back
    // through the questions.
    BackHandler { onBack() }

    Surface(modifier = Modifier.fillMaxSize(), color = Ground) {
        Column(modifier = Modifier.fillMaxSize()) {
            PageHeader(L("Know Your Health", "ആരോഗ്യം അറിയാം"), lang, onLang, onBack)

            // weight(1f) gives the scrolling column the height left under the header, so the
            // header stays fixed while the content scrolls.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(scroll).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                when (step) {
                    Step.INTRO -> {
                        Title(L("Check your stroke risk", "സ്ട്രോക്ക് സാധ്യത പരിശോധിക്കാം"))
                        // The number comes from QUESTIONS.size, so the intro stays correct if
                        // questions are added or removed; the listed topics are fixed text.
                        Body(L("Answer ${QUESTIONS.size} short questions about the common risk factors for stroke: blood pressure, sugar, cholesterol, tobacco, alcohol, activity, sleep, past strokes and age.",
                            "സ്ട്രോക്കിന്റെ പ്രധാന അപകട ഘടകങ്ങളെക്കുറിച്ചുള്ള ${QUESTIONS.size} ചെറിയ ചോദ്യങ്ങൾക്ക് ഉത്തരം നൽകുക: രക്തസമ്മർദ്ദം, പ്രമേഹം, കൊളസ്ട്രോൾ, പുകയില, മദ്യം, വ്യായാമം, ഉറക്കം, മുൻ സ്ട്രോക്ക്, പ്രായം."))
                        Body(L("This is not a diagnosis. Please see a doctor for a proper check-up.",
                            "ഇതൊരു രോഗനിർണയമല്ല. ശരിയായ പരിശോധനയ്ക്ക് ഡോക്ടറെ കാണുക."))
                        // Start always begins at the first question and leaves existing answers
                        // untouched.
                        Primary(L("Start", "തുടങ്ങാം")) { index = 0; step = Step.Q }
                    }
                    Step.Q -> {
                        // index stays within 0..QUESTIONS.lastIndex, because the Previous and Next
                        // handlers below never move it past either end.
                        val q = QUESTIONS[index]
                        Text(
                            L("Question ${index + 1} of ${QUESTIONS.size}", "ചോദ്യം ${index + 1} / ${QUESTIONS.size}"),
                            color = Muted, fontSize = 14.sp,
                        )
                        // Progress counts the current question as done: with nine questions, the
                        // first shows 1/9 ≈ 0.11 and the last shows 1.0.
                        LinearProgressIndicator(
                            progress = { (index + 1f) / QUESTIONS.size },
                            modifier = Modifier.fillMaxWidth(),
                            color = Teal, trackColor = TealIndicator,
                        )
                        Title(L(q.en, q.ml))
                        if (q.isNum) {
                            // Falls back to def when the stored text is missing or is not a
                            // number.
                            val v = answers[q.id]?.toIntOrNull() ?: q.def
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Steps are clamped to the question's range. At min = 18, − gives
                                // 17, which is coerced back to 18, so the value stays put; + at
                                // 100 also stays at 100.
                                Stepper("−") { answer(q.id, (v - 1).coerceIn(q.min, q.max).toString()) }
                                Text("$v", color = Navy, fontSize = 32.sp, fontWeight = FontWeight.ExtraBold)
                                Text(L(q.unitEn, q.unitMl), color = Muted, fontSize = 16.sp)
                                Stepper("+") { answer(q.id, (v + 1).coerceIn(q.min, q.max).toString()) }
                            }
                        } else {
                            // An option is selected when its stored value equals the current
                            // answer, so at most one shows as chosen.
                            q.opts.forEach { o ->
                                val sel = answers[q.id] == o.v
                                OutlinedButton(
                                    onClick = { answer(q.id, o.v) },
                                    modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp),
                                    shape = RoundedCornerShape(14.dp),
                                    border = BorderStroke(2.dp, if (sel) Teal else TealIndicator),
                                    colors = ButtonDefaults.outlinedButtonColors(
                                        containerColor = if (sel) Teal else CardBg,
                                        contentColor = if (sel) Color.White else Navy,
                                    ),
                                ) { Text(L(o.en, o.ml), fontWeight = FontWeight.Bold, fontSize = 16.sp) }
                            }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            Secondary(L("Previous", "മുമ്പത്തേത്"), Modifier.weight(1f)) {
                                // On the first question, Previous returns to the intro without
                                // clearing answers.
                                if (index > 0) index -= 1 else step = Step.INTRO
                            }
                            // Choice questions need an answer before Next is enabled, while
                            // numeric ones always have their default. Next on the last question
                            // opens the review instead of moving index past the end.
                            Primary(
                                L("Next", "അടുത്തത്"), Modifier.weight(1f),
                                enabled = q.isNum || answers[q.id] != null,
                            ) { if (index < QUESTIONS.lastIndex) index += 1 else step = Step.REVIEW }
                        }
                    }
                    Step.REVIEW -> {
                        Title(L("Your answers", "നിങ്ങളുടെ ഉത്തരങ്ങൾ"))
                        Surface(color = CardBg, shape = RoundedCornerShape(14.dp), modifier = Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                                QUESTIONS.forEachIndexed { i, q ->
                                    val v = answers[q.id]
                                    // Numeric answers show with their unit, e.g. "40 years". A
                                    // choice answer is mapped back to its option's label, and an
                                    // unanswered or unmatched value shows "—".
                                    val txt = if (q.isNum) "$v ${L(q.unitEn, q.unitMl)}"
                                    else q.opts.firstOrNull { it.v == v }?.let { L(it.en, it.ml) } ?: "—"
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        // Risk answers are coloured with the error colour and the
                                        // rest green, using the same isRisk as the result. For
                                        // example, an age of 60 is flagged because it is at least
                                        // AGE_RISK_FROM, while an unanswered question is not.
                                        ReviewRowText(i, q, txt, if (isRisk(q.id, v)) ErrText else GreenText)
                                    }
                                }
                            }
                        }
                        Primary(L("See my result", "ഫലം കാണുക")) { step = Step.RESULT }
                        // Editing restarts from the first question but keeps every answer, so only
                        // the answers the user touches change.
                        Secondary(L("Edit answers", "ഉത്തരങ്ങൾ മാറ്റുക")) { index = 0; step = Step.Q }
                    }
                    Step.RESULT -> {
                        // Example: bp "yes", tobacco "yes", activity "no", diabetes "unsure" and
                        // age 60 give 4 risk factors, since "unsure" does not count. riskLevel
                        // then turns 4 into HIGH.
                        val count = riskCount(answers)
                        val s = riskStyle(riskLevel(count))
                        Surface(
                            color = s.bg, border = BorderStroke(2.dp, s.border),
                            shape = RoundedCornerShape(14.dp), modifier = Modifier.fillMaxWidth(),
                        ) {
                            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                Text(s.name, color = s.ink, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                                Text(
                                    L("Risk factors in your answers: $count", "നിങ്ങളുടെ ഉത്തരങ്ങളിലെ അപകട ഘടകങ്ങൾ: $count"),
                                    color = s.ink, fontWeight = FontWeight.Bold,
                                )
                                Text(s.text, color = s.ink, fontSize = 16.sp)
                            }
                        }
                        Body(L("This is not a diagnosis. Please see a doctor for a proper check-up.",
                            "ഇതൊരു രോഗനിർണയമല്ല. ശരിയായ പരിശോധനയ്ക്ക് ഡോക്ടറെ കാണുക."))
                        // Finding the hospital is left to the caller through onFindNearest.
                        Primary(L("Find nearest stroke hospital", "അടുത്തുള്ള സ്ട്രോക്ക് ആശുപത്രി കണ്ടെത്തുക"), onClick = onFindNearest)
                        Secondary(L("Start again", "വീണ്ടും തുടങ്ങുക")) {
                            // Starting again also restores the defaults, so the age returns to its
                            // def and every choice is cleared.
                            answers = HashMap(defaults); index = 0; step = Step.INTRO
                        }
                    }
                }
            }
        }
    }
}

/** Step heading. */
@Composable
private fun Title(text: String) =
    Text(text, color = Navy, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 26.sp)

/** Step body text. */
@Composable
private fun Body(text: String) = Text(text, color = Ink, fontSize = 16.sp, lineHeight = 22.sp)

/** Filled teal action button. */
@Composable
private fun Primary(label: String, modifier: Modifier = Modifier.fillMaxWidth(), enabled: Boolean = true, onClick: () -> Unit) {
    // A passed modifier replaces the default fillMaxWidth rather than adding to it, as with
    // weight(1f) in the Previous/Next row. The fixed 52 dp height is always appended.
    Button(
        onClick = onClick, enabled = enabled,
        modifier = modifier.height(52.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Teal, contentColor = Color.White),
    ) { Text(label, fontWeight = FontWeight.Bold) }
}

/** Outlined action button. */
@Composable
private fun Secondary(label: String, modifier: Modifier = Modifier.fillMaxWidth(), onClick: () -> Unit) {
    // Has no enabled flag, so secondary actions are always clickable; the modifier default works
    // as in Primary.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(52.dp),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(2.dp, Teal),
    ) { Text(label, color = Navy, fontWeight = FontWeight.Bold) }
}

/** The − / + button of a numeric question. */
@Composable
private fun Stepper(label: String, onClick: () -> Unit) {
    // Zero content padding lets the large glyph sit centred in the 56 dp square instead of being
    // squeezed by the default button padding.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.size(56.dp),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(2.dp, Teal),
        contentPadding = PaddingValues(0.dp),
    ) { Text(label, color = Navy, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold) }
}

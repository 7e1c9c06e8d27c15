/*
 * Compose UI for a stroke triage flow: a dialog asking whether help is already on the way, a
 * full-screen checklist dialog that can switch to a read-only doctor summary, and small shared
 * widgets. TriageChecklist keeps one saved flag and crossfades between ChecklistForm and
 * DoctorSummary, and both panes read the same TriageState. Only the form is given TriageActions,
 * and it reports every edit through those callbacks instead of changing state itself. Choice,
 * ChoiceGrid and Section build the numbered question cards, and LanguageToggle only reports a
 * pick, so the caller owns the language. Visible text goes through tr or L so it follows the
 * chosen language.
 */
package org.melbedex.strokelocator.ui.triage

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.melbedex.strokelocator.ui.i18n.AppLanguage
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.i18n.S
import org.melbedex.strokelocator.ui.i18n.tr
import org.melbedex.strokelocator.ui.theme.amber
import org.melbedex.strokelocator.ui.theme.cardBg
import org.melbedex.strokelocator.ui.theme.chipBg
import org.melbedex.strokelocator.ui.theme.emergencyRed
import org.melbedex.strokelocator.ui.theme.errBg
import org.melbedex.strokelocator.ui.theme.errText
import org.melbedex.strokelocator.ui.theme.ground
import org.melbedex.strokelocator.ui.theme.muted
import org.melbedex.strokelocator.ui.theme.navy
import org.melbedex.strokelocator.ui.theme.navyFill
import org.melbedex.strokelocator.ui.theme.teal
import org.melbedex.strokelocator.ui.theme.tealIndicator
import org.melbedex.strokelocator.util.Actions

/**
 * Formats epoch milliseconds as 12-hour wall-clock time in the device's default time zone, so
 * 14:05 local time becomes "2:05 PM". Locale.US keeps the AM/PM marker in English whatever the app
 * language is.
 */
internal fun clock(ms: Long): String =
    SimpleDateFormat("h:mm a", Locale.US).format(Date(ms))

// ── LanguageToggle ──
@Composable
fun LanguageToggle(lang: AppLanguage, onChange: (AppLanguage) -> Unit) {
    // Each button calls onChange with its language but does not change `lang` itself, so the
    // highlight moves only after the caller passes the new value back in. The 44dp minimum height
    // keeps each button a usable touch target.
    Row(
        Modifier.background(chipBg, RoundedCornerShape(12.dp)).padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top,
    ) {
        // Each pair is a language and its short button label, and `on` marks the entry that
        // matches the current language for both colour and the accessibility selected state.
        for ((l, label) in listOf(AppLanguage.EN to "E", AppLanguage.ML to "മ")) {
            val on = lang == l
            Button(
                onClick = { onChange(l) },
                modifier = Modifier.heightIn(min = 44.dp).semantics { selected = on },
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (on) navyFill else Color.Transparent,
                    contentColor = if (on) Color.White else navy,
                ),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
            ) {
                Text(label, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            }
        }
    }
}

// ── Choice (one option of a single-select) ──
@Composable
internal fun Choice(
    label: String, selected: Boolean, onSelect: () -> Unit,
    modifier: Modifier = Modifier, minHeight: Int = 56,
) {
    // A single-select option drawn as an outlined button. When selected it fills teal with white
    // text, and otherwise it shows the card background with a lighter teal border. The semantics
    // mark it as a radio button with its selected state so screen readers announce it as one of a
    // group.
    OutlinedButton(
        onClick = onSelect,
        modifier = modifier.heightIn(min = minHeight.dp)
            .semantics { this.selected = selected; role = Role.RadioButton },
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(2.dp, if (selected) teal else tealIndicator),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = if (selected) teal else cardBg,
            contentColor = if (selected) Color.White else navy,
        ),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp),
    ) {
        Text(label, fontWeight = FontWeight.Bold, fontSize = 16.sp, textAlign = TextAlign.Center)
    }
}

@Composable
internal fun <T> ChoiceGrid(
    options: List<T>, columns: Int,
    label: @Composable (T) -> String, isSelected: (T) -> Boolean,
    onSelect: (T) -> Unit, minHeight: Int = 52,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Splits options into rows of `columns` items, so five options in three columns give a row
        // of three and a row of two. `chunked` throws if `columns` is zero or negative.
        options.chunked(columns).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                row.forEach { item ->
                    Choice(label(item), isSelected(item), { onSelect(item) }, Modifier.weight(1f), minHeight)
                }
                // Pads a short last row with weighted spacers so its items keep the same width as
                // full rows. With three columns and two items, one spacer is added and each item
                // stays a third wide instead of stretching to half.
                repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
internal fun Section(number: Int, title: String, missing: Boolean = false, content: @Composable () -> Unit) {
    // A numbered card: the number sits in a navy circle beside the title, and the caller's content
    // is stacked below. Setting `missing` adds an orange border, while the default of false draws
    // no border.
    Surface(
        shape = RoundedCornerShape(18.dp), color = cardBg,
        shadowElevation = 2.dp,
        border = if (missing) BorderStroke(2.dp, Color(0xFFFFB74D)) else null,
    ) {
        Column(Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Box(
                    Modifier.size(26.dp).background(navyFill, CircleShape),
                    contentAlignment = Alignment.Center,
                ) { Text("$number", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold) }
                Text(title, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 23.sp)
            }
            content()
        }
    }
}

// ── EnRouteDialog ──
@Composable
fun EnRouteDialog(lang: AppLanguage, onLang: (AppLanguage) -> Unit, onYes: () -> Unit, onNo: () -> Unit) {
    // Tapping outside or pressing back counts as No, because dismissal is routed to onNo.
    Dialog(onDismissRequest = onNo) {
        Surface(shape = RoundedCornerShape(26.dp), color = cardBg) {
            Column(Modifier.padding(22.dp), verticalArrangement = Arrangement.spacedBy(18.dp),
                horizontalAlignment = Alignment.CenterHorizontally) {
                Row(verticalAlignment = Alignment.Top) {
                    Box(Modifier.size(14.dp).background(Color(0xFF2E7D32), CircleShape))
                    Spacer(Modifier.width(12.dp))
                    Text(tr(S.EN_ROUTE_Q), fontSize = 21.sp, fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.weight(1f), lineHeight = 27.sp)
                    Spacer(Modifier.width(8.dp))
                    LanguageToggle(lang, onLang)
                }
                Button(
                    onClick = onYes, modifier = Modifier.fillMaxWidth().height(66.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32), contentColor = Color.White),
                ) { Text(tr(S.YES_ON_WAY), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold) }
                OutlinedButton(
                    onClick = onNo, modifier = Modifier.fillMaxWidth().height(60.dp),
                    shape = RoundedCornerShape(16.dp), border = BorderStroke(2.dp, tealIndicator),
                ) { Text(tr(S.NO_HELP), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, color = navy) }
            }
        }
    }
}

// ── TriageChecklist ──
@Composable
fun TriageChecklist(
    state: TriageState, lang: AppLanguage, onLang: (AppLanguage) -> Unit,
    actions: TriageActions, onClose: () -> Unit,
) {
    // rememberSaveable keeps the chosen pane across configuration changes such as rotation. A
    // plain remember would drop the user back to the form.
    var showSummary by rememberSaveable { mutableStateOf(false) }
    // Clicks outside are ignored so a stray tap cannot close the checklist, but back still calls
    // onClose. Turning off the platform default width lets the surface fill the whole screen.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = ground) {
            // Switches panes with a 350 ms fade. Both panes get the same `state`, so editing after
            // viewing the summary picks up where the user left off.
            Crossfade(targetState = showSummary, animationSpec = tween(350), label = "pane") { summary ->
                if (summary) {
                    DoctorSummary(state = state, onEdit = { showSummary = false })
                } else {
                    ChecklistForm(
                        state = state, lang = lang, onLang = onLang, actions = actions, onClose = onClose,
                        onShowDoctor = { showSummary = true },
                    )
                }
            }
        }
    }
}

// ── ChecklistForm ──
@Composable
private fun ChecklistForm(
    state: TriageState, lang: AppLanguage, onLang: (AppLanguage) -> Unit,
    actions: TriageActions, onClose: () -> Unit, onShowDoctor: () -> Unit,
) {
    val ctx = LocalContext.current
    // Plain remember is used here, so a pending clear confirmation is dropped on a configuration
    // change rather than shown again.
    var confirmClear by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        Surface(color = cardBg, shadowElevation = 3.dp) {
            Row(Modifier.fillMaxWidth().padding(start = 4.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onClose, modifier = Modifier.size(48.dp)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, tr(S.CLOSE), tint = navy)
                }
                Column(Modifier.weight(1f)) {
                    Text(tr(S.FORM_TITLE), fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                    // S.ANSWERED is a format string that receives answeredCount. Locale.US keeps
                    // the number in Latin digits in both languages.
                    Text(String.format(Locale.US, tr(S.ANSWERED), state.answeredCount),
                        color = muted, fontSize = 13.sp)
                }
                LanguageToggle(lang, onLang)
            }
        }

        LazyColumn(
            modifier = Modifier.weight(1f), contentPadding = PaddingValues(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Surface(shape = RoundedCornerShape(14.dp), color = Color(0xFFE8F0F3)) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start) {
                        Icon(Icons.Filled.Lock, null, tint = teal, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(8.dp))
                        Text(tr(S.FORM_HINT), fontSize = 13.sp, color = navy, fontWeight = FontWeight.Medium)
                    }
                }
            }

            // The onset item is section 1, which is why the question sections below start at
            // number 2.
            item { OnsetItem(state, actions, ctx).run { invoke() } }

            // One section per question, keyed by the question's name
            Question.entries.forEachIndexed { index, q ->
                item(key = q.name) {
                    // Section numbers come from the enum order after the onset section, so reordering
                    // `Question` renumbers the sections on screen.
                    Section(index + 2, tr(q.label)) {
                        // Every question offers all Answer values three per row. The selected one
                        // is whichever equals the stored answer for this question, and when there
                        // is no stored answer nothing is highlighted.
                        ChoiceGrid(
                            Answer.entries, 3, label = { AnswerLabel(it) },
                            isSelected = { state.answers[q] == it }, onSelect = { actions.onAnswer(q, it) }, minHeight = 54,
                        )
                        // The thinner names are asked only while the thinners answer is YES.
                        if (q == Question.THINNERS && state.answers[q] == Answer.YES) {
                            Text(tr(S.WHICH_THINNER), color = muted, fontSize = 14.sp)
                            // Thinner names plus the extra "other" entry, two per row. Several can
                            // be selected at once because selection is membership in
                            // state.thinners.
                            ChoiceGrid(THINNER_NAMES + THINNER_OTHER, 2, label = { OtherLabel(it) },
                                isSelected = { it in state.thinners }, onSelect = actions.onThinner)
                        }
                    }
                }
            }

            // The medicines section is numbered after the last question. With five questions,
            // those take sections 2 to 6 and medicines becomes section 7.
            item { Section(Question.entries.size + 2, tr(S.Q_MEDS)) {
                ChoiceGrid(MedCategory.entries, 2, label = { tr(it.label) },
                    isSelected = { it in state.meds }, onSelect = actions.onMed)
                // This is a controlled field. It shows `state.medNotes`, and typed text appears only
                // once `onNotes` has updated that state.
                OutlinedTextField(
                    value = state.medNotes, onValueChange = actions.onNotes,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 110.dp),
                    placeholder = { Text(tr(S.NOTES_LABEL)) },
                    shape = RoundedCornerShape(10.dp), minLines = 3,
                )
                Text(tr(S.BRING_STRIPS), color = muted, fontSize = 13.sp)
            } }

            item {
                // This only opens the confirmation dialog. Nothing is cleared until the user
                // confirms.
                TextButton(onClick = { confirmClear = true }, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) {
                    Icon(Icons.Filled.Refresh, null, Modifier.size(18.dp))
                    Spacer(Modifier.width(6.dp))
                    Text(tr(S.CLEAR), fontSize = 16.sp, color = muted)
                }
            }
        }

        Surface(color = cardBg, shadowElevation = 6.dp) {
            Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Dials 108 straight from the form, using the same number as the summary's call
                // button.
                Button(onClick = { Actions.dial(ctx, "108") },
                    modifier = Modifier.width(76.dp).height(60.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = emergencyRed, contentColor = Color.White)) {
                    Icon(Icons.Filled.Phone, null, Modifier.size(22.dp))
                }
                // Flips the parent's flag to the summary pane. The form's state is left as it is,
                // so Edit returns to the same answers.
                Button(onClick = onShowDoctor, modifier = Modifier.weight(1f).height(60.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = teal, contentColor = Color.White)) {
                    Text(tr(S.SHOW_DOCTOR), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
    }

    if (confirmClear) {
        // Confirming calls onClear and then closes the dialog. Keep and outside dismissal only
        // close it and leave the answers untouched.
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            confirmButton = {
                TextButton(onClick = { actions.onClear(); confirmClear = false }) {
                    Text(tr(S.CLEAR_YES), fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmClear = false }) { Text(tr(S.KEEP)) }
            },
            text = { Text(tr(S.CLEAR_CONFIRM)) },
        )
    }
}

// ── DoctorSummary ──
@Composable
private fun DoctorSummary(state: TriageState, onEdit: () -> Unit) {
    val ctx = LocalContext.current
    // A read-only pane. The only way back to editing is the Edit button, which calls onEdit to
    // switch the parent back to the form.
    Column(Modifier.fillMaxSize().background(cardBg)) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            OutlinedButton(
                onClick = onEdit, modifier = Modifier.heightIn(min = 48.dp),
                border = BorderStroke(2.dp, tealIndicator),
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, null, Modifier.size(20.dp))
                Spacer(Modifier.width(6.dp))
                Text(tr(S.EDIT), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, color = navy)
            }
            Text(tr(S.HAND_PHONE), color = muted, fontSize = 13.sp,
                modifier = Modifier.weight(1f), textAlign = TextAlign.End)
        }
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(16.dp)) {
            // Onset comes first, then one row per question in enum order, then medicines, matching
            // the order of the form.
            item { DoctorSummaryOnsetItem(state).run { invoke() } }

            for (q in Question.entries) {
                // Each row is keyed by its question name, so rows keep their identity when the
                // list is recomposed.
                item(key = "sum-${q.name}") { DoctorSummaryAnswerItem(state, q).run { invoke() } }
            }
            item { DoctorSummaryMedicinesItem(state) }
        }

        Button(
            onClick = { Actions.dial(ctx, "108") },
            modifier = Modifier.fillMaxWidth().padding(12.dp).height(58.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = emergencyRed, contentColor = Color.White),
        ) {
            Icon(Icons.Filled.Phone, null, Modifier.size(22.dp))
            Spacer(Modifier.width(8.dp))
            // This label does not go through tr, so it reads the same in both languages.
            Text("CALL 108", fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

@Composable
internal fun SummaryRow(en: String, ml: String, value: String, highlight: Boolean, missing: Boolean) {
    Row(
        Modifier.fillMaxWidth().background(if (highlight) errBg else Color.Transparent)
            .padding(vertical = 12.dp, horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
    ) {
        Text(L(en, ml), Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(
            value, Modifier.width(160.dp),
            color = when { highlight -> errText; missing -> amber; else -> MaterialTheme.colorScheme.onSurface },
            fontSize = 17.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.End,
        )
    }
}

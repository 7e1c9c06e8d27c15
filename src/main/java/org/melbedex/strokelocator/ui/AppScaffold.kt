/*
 * AppScaffold is the app's root composable. It keeps the selected tab, an optional full-screen
 * home page and the chosen learn feature, and it collects state from the Golden Hour, triage and
 * language view models. The triage onset callbacks are wrapped here so that recording an onset
 * also starts the Golden Hour countdown. Dialogs are declared first, so they appear whether a
 * sub-page or the tab scaffold follows. A non-NONE page returns early and replaces the scaffold;
 * otherwise the scaffold shows the Golden Hour header, the emergency call bar, the navigation bar
 * and the current tab's screen.
 */
package org.melbedex.strokelocator.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.delay
import org.melbedex.strokelocator.R
import org.melbedex.strokelocator.profile.ProfileNav
import org.melbedex.strokelocator.ui.golden.GoldenHeader
import org.melbedex.strokelocator.ui.golden.GoldenHourDialogContent
import org.melbedex.strokelocator.ui.golden.GoldenHourViewModel
import org.melbedex.strokelocator.ui.golden.GoldenPhase
import org.melbedex.strokelocator.ui.health.KnowYourHealthScreen
import org.melbedex.strokelocator.ui.i18n.LanguageViewModel
import org.melbedex.strokelocator.ui.i18n.LocalLanguage
import org.melbedex.strokelocator.ui.i18n.S
import org.melbedex.strokelocator.ui.i18n.tr
import org.melbedex.strokelocator.ui.learn.LearnFeature
import org.melbedex.strokelocator.ui.learn.LearnScreen
import org.melbedex.strokelocator.ui.strokeforce.StrokeForceScreen
import org.melbedex.strokelocator.ui.theme.emergencyRed
import org.melbedex.strokelocator.ui.triage.TriageActions
import org.melbedex.strokelocator.ui.triage.TriageChecklist
import org.melbedex.strokelocator.ui.triage.TriageViewModel
import org.melbedex.strokelocator.ui.triage.EnRouteDialog
import org.melbedex.strokelocator.ui.districts.DistrictsScreen

@Composable
fun AppScaffold() {
    // Saved with rememberSaveable so the selected tab survives configuration changes; the app
    // starts on NEAREST.
    var tab by rememberSaveable { mutableStateOf(AppTab.NEAREST) }
    // While this is anything but NONE, the when block below returns before the Scaffold, so the
    // tabs and the navigation bar are not drawn at all.
    var page by rememberSaveable { mutableStateOf(HomePage.NONE) }
    // Set by NearestScreen just before it switches page to LEARN, so LearnScreen opens on the
    // feature the user picked; DIET is only the initial value.
    var learnFeature by rememberSaveable { mutableStateOf(LearnFeature.DIET) }
    val context = LocalContext.current
    // The effect restarts when the key value read during composition changes. Clearing page first
    // matters because any full-screen page would otherwise hide the PROFILE tab. Resetting the
    // flag consumes the request, so it switches the tab only once.
    LaunchedEffect(ProfileNav.openProfile) {
        if (ProfileNav.openProfile) {
            page = HomePage.NONE
            tab = AppTab.PROFILE
            ProfileNav.openProfile = false
        }
    }

    val goldenVm: GoldenHourViewModel = viewModel()
    val gh by goldenVm.state.collectAsStateWithLifecycle()
    // Uses plain remember, not rememberSaveable, so an open reset dialog is not restored after the
    // activity is recreated.
    var confirmReset by remember { mutableStateOf(false) }

    // Notify the Golden Hour once the app has been open for 10 seconds.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once each time AppScaffold enters composition; if AppScaffold
        // leaves composition before 10 seconds pass, the delay is cancelled and the call is
        // skipped.
        delay(10_000)
        goldenVm.onAppOpenedFor10Seconds()
    }

    // The selected language is provided to everything below the top level.
    val languageVm: LanguageViewModel = viewModel()
    val lang by languageVm.language.collectAsStateWithLifecycle()

    val triage: TriageViewModel = viewModel()
    val triageState by triage.state.collectAsStateWithLifecycle()
    // Saved so an open checklist stays open across configuration changes; it also hides the top
    // bar (see topBar).
    var showChecklist by rememberSaveable { mutableStateOf(false) }

    // Onset entries also start the Golden Hour from the recorded onset time.
    // The coupling between triage and Golden Hour is done here.
    val triageActions = remember(triage, goldenVm) {
        // Keyed on both view models, so the lambdas are rebuilt only if a view model instance
        // changes. Each onset handler reads triage.state right after the setter, so the Golden
        // Hour gets the onsetMillis that call stored; if onsetMillis is null, the Golden Hour is
        // not started. onAnswer drops null answers, so a null answer never reaches triage.answer.
        TriageActions(
            onOnsetMinutes = { mins ->
                triage.setOnsetMinutesAgo(mins)
                triage.state.value.onsetMillis?.let { goldenVm.startFromOnset(it, false) }
            },
            onOnsetExact = { h, m ->
                triage.setOnsetExact(h, m)
                triage.state.value.onsetMillis?.let { goldenVm.startFromOnset(it, false) }
            },
            // Onset unknown: record it, and start the Golden Hour only if
            // nothing has started it yet.
            onOnsetUnknown = {
                triage.setOnsetUnknown()
                if (triage.state.value.onsetUnknown) goldenVm.startUnknownIfIdle()
            },
            onAnswer = { q, a -> if (a != null) triage.answer(q, a) },
            onThinner = triage::toggleThinner,
            onMed = triage::toggleMed,
            onNotes = triage::setNotes,
            onClear = triage::clear
        )
    }

    // Everything inside, including tr() and the tab labels, reads lang through LocalLanguage.
    CompositionLocalProvider(LocalLanguage provides lang) {
        // In the ASK phase, "yes" records the answer and also opens the checklist, so the user
        // moves straight on to entering patient details.
        if (gh.phase == GoldenPhase.ASK) {
            EnRouteDialog(
                lang = lang,
                onLang = languageVm::set,
                onYes = {
                    goldenVm.answerYes()
                    showChecklist = true
                },
                onNo = goldenVm::answerNo
            )
        }

        // The ONSET phase asks for the onset while the checklist is closed; a pick starts the
        // countdown, and dismissing goes back to the clock.
        if (gh.phase == GoldenPhase.ONSET && !showChecklist) {
            // Dismissing the dialog, for example by tapping outside it, calls answerNo, the same
            // as the No choice.
            Dialog(onDismissRequest = goldenVm::answerNo) {
                Surface(shape = RoundedCornerShape(26.dp)) {
                    // GoldenHourDialogContent returns a composable lambda, which the trailing ()
                    // invokes at once; the onset the user picks is passed to pickOnset.
                    GoldenHourDialogContent(gh.phase, goldenVm::answerYes, goldenVm::answerNo) { goldenVm.pickOnset(it) }()
                }
            }
        }

        // The checklist stays open until its onClose sets this flag back to false.
        if (showChecklist) {
            // Because this is drawn after the ONSET dialog condition, which needs !showChecklist,
            // the two never show together.
            TriageChecklist(
                state = triageState,
                lang = lang,
                onLang = languageVm::set,
                actions = triageActions,
                onClose = { showChecklist = false }
            )
        }

        if (confirmReset) {
            // Confirming resets the Golden Hour and clears triage together, so the timer and the
            // inputs start over at the same time.
            AlertDialog(
                onDismissRequest = { confirmReset = false },
                title = { Text("Reset Golden Hour?") },
                text = { Text("This clears the timer, the Yes/No answer, and all triage inputs.") },
                confirmButton = {
                    TextButton(onClick = {
                        goldenVm.reset()
                        triage.clear()
                        confirmReset = false
                    }) { Text("Reset") }
                },
                dismissButton = {
                    TextButton(onClick = { confirmReset = false }) { Text("Cancel") }
                }
            )
        }

        // Full-screen sub-pages (entered from the home hub). They replace the
        // tab UI entirely until the page sends the user back.
        when (page) {
            // Each branch returns from the CompositionLocalProvider block, so the sub-page is the
            // only screen UI drawn beneath any dialogs declared above.
            HomePage.KNOW_HEALTH -> {
                KnowYourHealthScreen(
                    lang = lang,
                    onLang = languageVm::set,
                    onBack = { page = HomePage.NONE },
                    onFindNearest = {
                        page = HomePage.NONE
                        tab = AppTab.NEAREST
                    }
                )
                return@CompositionLocalProvider
            }
            HomePage.STROKE_FORCE -> {
                StrokeForceScreen(
                    lang = lang,
                    onLang = languageVm::set,
                    onBack = { page = HomePage.NONE }
                )
                return@CompositionLocalProvider
            }
            HomePage.LEARN -> {
                LearnScreen(
                    feature = learnFeature,
                    lang = lang,
                    onLang = languageVm::set,
                    onClose = { page = HomePage.NONE }
                )
                return@CompositionLocalProvider
            }
            // NONE falls through to the normal tab scaffold.
            HomePage.NONE -> Unit
        }

        Scaffold(
            topBar = {
                if (!showChecklist) {
                    GoldenHeader(
                        state = gh,
                        onReset = { confirmReset = true },
                        onOpenChecklist = { showChecklist = true },
                        onAskEnRoute = goldenVm::askAgain,
                        checklistLabel = tr(S.PATIENT_INFO),
                        lang = lang,
                        onLang = languageVm::set
                    )
                }
            },
            bottomBar = {
                Column {
                    // The call bar and the navigation bar share one Column in bottomBar, so the
                    // call button appears on every tab.
                    EmergencyCallBar { Sos.callEmergency(context) }
                    NavigationBar {
                        // Navigation items follow the declaration order of AppTab.entries; the
                        // icon when is used as an expression and must cover every entry, so adding
                        // a tab fails to compile until it has an icon.
                        AppTab.entries.forEach { t ->
                            NavigationBarItem(
                                selected = t == tab,
                                onClick = { tab = t },
                                icon = {
                                    Icon(
                                        imageVector = when (t) {
                                            AppTab.NEAREST -> Icons.Filled.LocationOn
                                            AppTab.DISTRICTS -> Icons.AutoMirrored.Filled.List
                                            AppTab.AMBULANCE -> Icons.Filled.Phone
                                            AppTab.PROFILE -> Icons.Filled.Person
                                        },
                                        contentDescription = null
                                    )
                                },
                                label = { Text(t.localized(LocalLanguage.current)) }
                            )
                        }
                    }
                }
            }
        ) { padding ->
            Box(Modifier.padding(padding).fillMaxSize()) {
                when (tab) {
                    // These callbacks only change page; on the next composition the when block
                    // above shows the chosen full-screen page instead of this scaffold.
                    AppTab.NEAREST -> NearestScreen(
                        onKnowYourHealth = { page = HomePage.KNOW_HEALTH },
                        onStrokeForce = { page = HomePage.STROKE_FORCE },
                        onLearn = { f ->
                            learnFeature = f
                            page = HomePage.LEARN
                        }
                    )
                    AppTab.DISTRICTS -> DistrictsScreen()
                    AppTab.AMBULANCE -> SosScreen()
                    AppTab.PROFILE -> ProfileScreen()
                }
            }
        }
    }
}

/** Full-width emergency call button. */
@Composable
private fun EmergencyCallBar(onCall: () -> Unit) {
    // The shadow elevation lifts the call bar visually from the navigation bar below it.
    Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 4.dp) {
        Button(
            onClick = onCall,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .height(58.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = emergencyRed,
                contentColor = Color.White
            )
        ) {
            // This label comes from an Android string resource instead of tr(), so it does not
            // follow the LocalLanguage value provided above.
            Text(stringResource(R.string.call_911_fast), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

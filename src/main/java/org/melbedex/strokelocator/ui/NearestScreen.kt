package org.melbedex.strokelocator.ui

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import org.melbedex.strokelocator.ui.components.Call108First
import org.melbedex.strokelocator.ui.components.HospitalCard
import org.melbedex.strokelocator.ui.components.StatusMessage
import org.melbedex.strokelocator.ui.home.HomeShortcuts
import org.melbedex.strokelocator.ui.home.StrokeFactsBanner
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.learn.LearnFeature
import org.melbedex.strokelocator.ui.nearest.LocState
import org.melbedex.strokelocator.ui.nearest.NearestViewModel

private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)

/**
 * The Nearest tab: hospitals ranked by distance from the user's fix, or the location status
 * while there is none; the stroke facts and the shortcuts always follow.
 */
@Composable
fun NearestScreen(
    onKnowYourHealth: () -> Unit,
    onStrokeForce: () -> Unit,
    onLearn: (LearnFeature) -> Unit,
) {
    val vm: NearestViewModel = viewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    val askPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result -> vm.onPermissionResult(result.values.any { it }) }
    val ask = { askPermission.launch(LOCATION_PERMISSIONS) }

    // Without permission this leaves the state at NeedsPermission.
    LaunchedEffect(Unit) { vm.refresh() }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            // Tracking also starts here when permission was granted in the settings meanwhile.
            if (event == Lifecycle.Event.ON_RESUME) { vm.onResume(); vm.startTracking() }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    DisposableEffect(vm) {
        vm.startTracking()
        onDispose { vm.stopTracking() }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        val hospitals = state.hospitals
        if (hospitals.isNotEmpty()) {
            item { Call108First() }
            item {
                HospitalCard(
                    hospitals.first(),
                    highlight = true,
                    label = L("NEAREST HOSPITAL", "ഏറ്റവും അടുത്ത ആശുപത്രി"),
                )
            }
            items(hospitals.drop(1)) { HospitalCard(it) }
        } else {
            // StatusMessage fills its parent, so it gets a minimum height of its own here.
            item {
                Box(
                    Modifier.fillMaxWidth().heightIn(min = 360.dp),
                    contentAlignment = Alignment.Center,
                ) { LocationStatus(state.location, onAsk = ask, onRetry = vm::refresh) }
            }
        }
        item { StrokeFactsBanner() }
        item {
            HomeShortcuts(
                onKnowHealth = onKnowYourHealth,
                onStrokeForce = onStrokeForce,
                onLearn = onLearn,
            )
        }
    }
}

/** The message for a location state without a ranked list. */
@Composable
private fun LocationStatus(location: LocState, onAsk: () -> Unit, onRetry: () -> Unit) {
    when (location) {
        LocState.NeedsPermission -> StatusMessage(
            title = L(
                "Allow location to find the nearest hospital",
                "ഏറ്റവും അടുത്ത ആശുപത്രി കണ്ടെത്താൻ ലൊക്കേഷൻ അനുവദിക്കുക",
            ),
            body = L(
                "Your location stays on this phone and is used only to sort hospitals by distance.",
                "നിങ്ങളുടെ ലൊക്കേഷൻ ഈ ഫോണിൽ തന്നെ നിൽക്കും; ആശുപത്രികളെ ദൂരമനുസരിച്ച് ക്രമീകരിക്കാൻ മാത്രം ഉപയോഗിക്കുന്നു.",
            ),
            actionLabel = L("Allow location", "ലൊക്കേഷൻ അനുവദിക്കുക"),
            onAction = onAsk,
        )
        LocState.PermissionDenied -> StatusMessage(
            title = L("Location permission denied", "ലൊക്കേഷൻ അനുമതി നിഷേധിച്ചു"),
            body = L(
                "Without location, hospitals can't be sorted by distance.",
                "ലൊക്കേഷൻ ഇല്ലാതെ ആശുപത്രികളെ ദൂരമനുസരിച്ച് ക്രമീകരിക്കാനാവില്ല.",
            ),
            actionLabel = L("Ask again", "വീണ്ടും ചോദിക്കുക"),
            onAction = onAsk,
        )
        LocState.ServicesOff -> StatusMessage(
            title = L("Location is turned off", "ലൊക്കേഷൻ ഓഫാണ്"),
            body = L(
                "Turn on location in your phone's settings, then come back.",
                "ഫോണിന്റെ സെറ്റിംഗ്സിൽ ലൊക്കേഷൻ ഓണാക്കിയ ശേഷം തിരികെ വരിക.",
            ),
        )
        LocState.Failed -> StatusMessage(
            title = L("Couldn't find your location", "നിങ്ങളുടെ ലൊക്കേഷൻ കണ്ടെത്താനായില്ല"),
            body = L(
                "Step outdoors or near a window, then try again.",
                "പുറത്തേക്കോ ജനലിനരികിലേക്കോ മാറി വീണ്ടും ശ്രമിക്കുക.",
            ),
            actionLabel = L("Try again", "വീണ്ടും ശ്രമിക്കുക"),
            onAction = onRetry,
        )
        // Idle, Locating, and a fix while the hospitals are still loading.
        else -> StatusMessage(
            title = L("Finding the nearest hospitals…", "ഏറ്റവും അടുത്ത ആശുപത്രികൾ കണ്ടെത്തുന്നു…"),
            showProgress = true,
        )
    }
}

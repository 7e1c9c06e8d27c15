/*
 * Hands the whole current profile and ml to UpcomingList in one lazy-list row. It stores the
 * Appointment reported back in deleteAppt.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class UpcomingListItem(
    private val ml: Boolean,
    private val profile: State<ProfileData>,
    private val deleteAppt: MutableState<Appointment?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only records the chosen appointment. Nothing here removes it from the profile or sets
        // deleteAppt back to null.
        UpcomingList(profile.value, ml) { deleteAppt.value = it }
    }
}

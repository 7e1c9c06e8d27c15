/*
 * Shows the person part of the current profile as a card in one lazy-list row. The card's action
 * sets editPerson to true.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class PersonCardItem(
    private val profile: State<ProfileData>,
    private val editPerson: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // profile.value is read during composition, so assigning a new ProfileData recomposes the
        // card.
        PersonCard(profile.value.person) { editPerson.value = true }
    }
}

/*
 * Draws a full-width, rounded teal button for one lazy-list row. Its only effect is to set the
 * shared addAppt flag to true. Nothing here sets the flag back to false, so resetting it is left
 * to whatever else holds the same MutableState.
 */
package org.melbedex.strokelocator.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.melbedex.strokelocator.ui.i18n.L
import org.melbedex.strokelocator.ui.theme.teal

/**
 * Keeps only a reference to the flag, which the composable writes but never reads.
 */
internal class AddAppointmentButtonItem(
    private val addAppt: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Button(
            onClick = { addAppt.value = true },
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = teal, contentColor = Color.White),
        ) {
            Text(L("+ Add Appointment", "+ അപ്പോയിന്മെന്റ് ചേർക്കുക"), fontWeight = FontWeight.SemiBold)
        }
    }
}

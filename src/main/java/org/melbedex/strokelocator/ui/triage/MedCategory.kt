/*
 * Medication categories a patient can be marked as taking, each with its display label; NONE is a
 * selectable choice like the others.
 */
package org.melbedex.strokelocator.ui.triage

import org.melbedex.strokelocator.ui.i18n.S

enum class MedCategory(val label: S) {
    BP(S.MED_BP),
    DIABETES(S.MED_DIABETES),
    CHOLESTEROL(S.MED_CHOLESTEROL),
    HEART(S.MED_HEART),
    THYROID(S.MED_THYROID),
    NONE(S.MED_NONE),
}

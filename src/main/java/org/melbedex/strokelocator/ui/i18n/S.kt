/*
 * Holds each user-facing string as an English and a Malayalam text, and tr returns one of the two
 * by the current LocalLanguage. Some texts hold format placeholders, so both texts of an entry
 * must keep the same placeholders in the same order.
 */
package org.melbedex.strokelocator.ui.i18n

/** User-facing strings in English + Malayalam. */
enum class S(val en: String, val ml: String) {
    /**
     * Code refers to the entry names, so the texts can be edited freely, but renaming an entry
     * means updating every reference to it.
     */
    EN_ROUTE_Q("Are you currently on the way to a hospital with a stroke patient?",
        "സ്ട്രോക്ക് രോഗിയുമായി നിങ്ങൾ ഇപ്പോൾ ആശുപത്രിയിലേക്ക് പോകുകയാണോ?"),
    YES("Yes", "അതെ"),
    NO("No", "അല്ല"),
    DONT_KNOW("Don't know", "അറിയില്ല"),
    CLOSE("Close", "അടയ്ക്കുക"),
    YES_ON_WAY("Yes, on the way", "അതെ, യാത്രയിലാണ്"),
    NO_HELP("No — show emergency help", "അല്ല — അടിയന്തര സഹായം കാണിക്കുക"),

    // Patient checklist
    FORM_TITLE("Patient checklist", "രോഗിയുടെ വിവരങ്ങൾ"),
    FORM_HINT("Tap the answers. Everything saves by itself — you can change any answer. Show this to the doctor.",
        "ഉത്തരങ്ങൾ ടാപ്പ് ചെയ്യുക. എല്ലാം സ്വയം സേവ് ആകും — ഏത് ഉത്തരവും മാറ്റാം. ഇത് ഡോക്ടറെ കാണിക്കുക."),
    /**
     * %d takes the answered count, so 3 gives "3 of 7 answered". The 7 is written into both texts
     * and matches the seven Q_ entries below, so it must be changed by hand if questions are added
     * or removed.
     */
    ANSWERED("%d of 7 answered", "7-ൽ %d ഉത്തരം നൽകി"),

    /**
     * In the onset answers, the number in each name is minutes, so ONSET_180 is 3 hours, and its
     * text reads "3+" to cover longer delays.
     */
    Q_ONSET("Time of symptom onset", "ലക്ഷണങ്ങൾ തുടങ്ങിയ സമയം"),
    ONSET_NOW("Just now", "ഇപ്പോൾ തന്നെ"),
    ONSET_30("30 min ago", "30 മിനിറ്റ് മുമ്പ്"),
    ONSET_60("1 hour ago", "1 മണിക്കൂർ മുമ്പ്"),
    ONSET_120("2 hours ago", "2 മണിക്കൂർ മുമ്പ്"),
    ONSET_180("3+ hours ago", "3 മണിക്കൂറിലധികം"),
    ONSET_EXACT("Set exact time", "കൃത്യ സമയം നൽകുക"),
    ONSET_UNKNOWN("Not sure", "അറിയില്ല"),
    /**
     * %s takes the onset time text, and the 4-hour figure is literal in both languages rather than
     * computed.
     */
    ONSET_STARTED("Started about %s · 4-hour timer started", "തുടങ്ങിയത് ഏകദേശം %s · 4 മണിക്കൂർ ടൈമർ ആരംഭിച്ചു"),
    ONSET_UNKNOWN_NOTE("Not sure? Tell the doctor the last time the patient was seen normal.",
        "അറിയില്ലെങ്കിൽ, രോഗിയെ അവസാനമായി സാധാരണ നിലയിൽ കണ്ട സമയം ഡോക്ടറോട് പറയുക."),

    Q_BP("History of high blood pressure?", "ഉയർന്ന രക്തസമ്മർദ്ദം ഉണ്ടോ?"),
    Q_DIABETES("History of diabetes?", "പ്രമേഹം ഉണ്ടോ?"),
    Q_CHOLESTEROL("History of high cholesterol?", "കൊളസ്ട്രോൾ ഉണ്ടോ?"),
    Q_PREV_STROKE("Previous stroke?", "മുൻപ് സ്ട്രോക്ക് വന്നിട്ടുണ്ടോ?"),

    Q_THINNERS("Taking blood-thinning medicine?", "രക്തം കട്ടപിടിക്കാതിരിക്കാനുള്ള മരുന്നുകൾ കഴിക്കുന്നുണ്ടോ?"),

    WHICH_THINNER("Which one? (tap all that apply)", "ഏത് മരുന്ന്? (ബാധകമായവ എല്ലാം ടാപ്പ് ചെയ്യുക)"),
    THINNER_OTHER("Other / not sure", "മറ്റുള്ളവ / അറിയില്ല"),

    Q_MEDS("Current medicines", "നിലവിൽ കഴിക്കുന്ന മരുന്നുകൾ ഏതൊക്കെ?"),
    MED_BP("BP tablets", "ബിപി ഗുളിക"),
    MED_DIABETES("Diabetes tablets / insulin", "പ്രമേഹ ഗുളിക / ഇൻസുലിൻ"),
    MED_CHOLESTEROL("Cholesterol tablets", "കൊളസ്ട്രോൾ ഗുളിക"),
    MED_HEART("Heart medicines", "ഹൃദയ മരുന്നുകൾ"),
    MED_THYROID("Thyroid", "തൈറോയ്ഡ്"),
    MED_NONE("No regular medicines", "സ്ഥിരം മരുന്നില്ല"),
    NOTES_LABEL("Other medicine names (optional)", "മറ്റ് മരുന്നുകളുടെ പേര് (ആവശ്യമെങ്കിൽ)"),

    BRING_STRIPS("Bring the patient's medicine strips and prescriptions to the hospital.",
        "രോഗിയുടെ മരുന്ന് സ്ട്രിപ്പുകളും കുറിപ്പടികളും ആശുപത്രിയിലേക്ക് കൊണ്ടുപോകുക."),

    CLEAR("Clear all answers", "എല്ലാ ഉത്തരങ്ങളും മായ്ക്കുക"),
    /**
     * CLEAR_YES and KEEP below are worded as the two replies to this question.
     */
    CLEAR_CONFIRM("Clear every answer on this checklist?",
        "ഈ പട്ടികയിലെ എല്ലാ ഉത്തരങ്ങളും മായ്ക്കണോ?"),
    CLEAR_YES("Clear", "മായ്ക്കുക"),
    KEEP("Keep", "വേണ്ട"),
    SHOW_DOCTOR("Show to doctor", "ഡോക്ടറെ കാണിക്കുക"),
    EDIT("Edit answers", "ഉത്തരങ്ങൾ മാറ്റുക"),
    HAND_PHONE("Hand the phone to the doctor", "ഫോൺ ഡോക്ടർക്ക് നൽകുക"),
    PATIENT_INFO("Patient info", "രോഗി വിവരം"),
}

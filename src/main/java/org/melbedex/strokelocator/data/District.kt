/*
 * Lists Kerala's districts with English and Malayalam names and the codes of neighbouring
 * districts, and looks a district up by its code through of().
 */
package org.melbedex.strokelocator.data

/**
 * Kerala's 14 districts. [code] is the 3-letter district key.
 */
enum class District(val english: String, val malayalam: String, val neighbours: List<String>) {
    /**
     * Neighbour entries are plain code strings, so each must match a constant name exactly to
     * resolve through of().
     */
    TVM("Thiruvananthapuram", "തിരുവനന്തപുരം", listOf("KLM")),
    KLM("Kollam",             "കൊല്ലം",         listOf("TVM", "PTA", "ALP")),
    PTA("Pathanamthitta",     "പത്തനംതിട്ട",     listOf("KTM", "ALP", "KLM")),
    ALP("Alappuzha",          "ആലപ്പുഴ",         listOf("EKM", "KTM", "PTA")),
    KTM("Kottayam",           "കോട്ടയം",         listOf("EKM", "PTA", "ALP")),
    IDK("Idukki",             "ഇടുക്കി",          listOf("KTM", "EKM", "PTA")),
    EKM("Ernakulam",          "എറണാകുളം",        listOf("KTM", "TSR", "ALP")),
    TSR("Thrissur",           "തൃശ്ശൂർ",         listOf("EKM", "MLP")),
    PKD("Palakkad",           "പാലക്കാട്",        listOf("TSR", "MLP")),
    MLP("Malappuram",         "മലപ്പുറം",        listOf("KKD", "TSR")),
    KKD("Kozhikode",          "കോഴിക്കോട്",       listOf("MLP", "KNR", "WYD")),
    WYD("Wayanad",            "വയനാട്",          listOf("KKD", "KNR")),
    KNR("Kannur",             "കണ്ണൂർ",         listOf("KKD", "KSD")),
    KSD("Kasaragod",          "കാസർഗോഡ്",        listOf("KNR"));

    val code: String get() = name

    companion object {
        /**
         * Matches the constant name exactly and case-sensitively: of("KLM") gives KLM, while "klm"
         * or an unknown code gives null.
         */
        fun of(code: String): District? = entries.firstOrNull { it.name == code }
    }
}

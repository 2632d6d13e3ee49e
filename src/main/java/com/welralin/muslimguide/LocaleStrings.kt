/*
 * Looks up display text for UI labels, prayer names and AM/PM markers by the language code saved
 * in preferences. translate and translatePrayerName both read that code through getLanguage and
 * look in the matching table held by the companion object. If there is no entry, they fall back to
 * the English table and finally to the input itself, so they never return null. localizeTime
 * instead takes the language directly and swaps the English markers inside an already formatted
 * time string. All tables are read-only maps shared by every caller.
 */
package com.welralin.muslimguide

import android.content.Context
import preferences.PreferenceStore

class LocaleStrings {

    /**
     * Reads the value saved under "language". When the key is missing, or the store yields null,
     * "en" is used, so callers always get a non-null code even when no table has an entry for it.
     */
    fun getLanguage(context: Context): String {
        return PreferenceStore.getPreferences(context).getString("language", "en") ?: "en"
    }

    /**
     * Keys are matched case-insensitively by lowercasing, so "Fajr" and "fajr" both reach the
     * "fajr" entry. For example, language "tr" with key "Loading" finds "loading" in the Turkish
     * table. A key found in neither table is returned in its original case, not lowercased.
     */
    fun translate(key: String, context: Context): String {
        val lang = getLanguage(context)

        // Try requested language first
        val translation = labels[lang]?.get(key.lowercase())
        // A language code with no table, or a key missing from that table, gives null here and
        // drops through to the English lookup.
        if (translation != null) {
            return translation
        }

        // Fallback to English
        return labels["en"]?.get(key.lowercase()) ?: key
    }

    /**
     * The language comes from the caller rather than from preferences. A language missing from
     * amPmMarkers returns the input unchanged. Only the uppercase tokens "AM" and "PM" are
     * replaced, so a lowercase "am" stays as it is. For example, "5:12 PM" with "es" becomes "5:12
     * p. m.".
     */
    fun localizeTime(time: String, language: String): String {
        val markers = amPmMarkers[language] ?: return time
        val am = markers.first
        val pm = markers.second

        var result = time
        // AM is replaced before PM, and the PM pass runs over the already replaced text. An AM
        // marker containing the letters "PM" would therefore be rewritten a second time; none of
        // the current markers do.
        result = result.replace("AM", am)
        result = result.replace("PM", pm)
        return result
    }

    /**
     * Unlike translate, the name is not lowercased and must match the capitalised keys exactly,
     * such as "Dhuhr". Passing "dhuhr" finds nothing in any table and is returned as given.
     */
    fun translatePrayerName(name: String, context: Context): String {
        val lang = getLanguage(context)

        // Try requested language first
        val translation = prayerNames[lang]?.get(name)
        if (translation != null) {
            return translation
        }

        // Fallback to English
        return prayerNames["en"]?.get(name) ?: name
    }

    companion object {
        /**
         * A ready-made object for callers. The tables below live in the companion, so every
         * LocaleStrings object reads the same data.
         */
        val instance = LocaleStrings()

        /**
         * Outer keys are language codes as stored under "language". Inner keys are lowercase so
         * that translate can match them after lowercasing. Each language lists the same nine keys,
         * so a key present in English is found in every table.
         */
        private val labels = mapOf(
            "en" to mapOf(
                "remaining" to "remaining",
                "fajr" to "Fajr",
                "dhuhr" to "Dhuhr",
                "asr" to "Asr",
                "maghrib" to "Maghrib",
                "isha" to "Isha",
                "location_not_set" to "Location not set",
                "location_not_available" to "Location not available",
                "loading" to "Loading..."
            ),
            "fr" to mapOf(
                "remaining" to "restant",
                "fajr" to "Fajr",
                "dhuhr" to "Dhohr",
                "asr" to "Asr",
                "maghrib" to "Maghreb",
                "isha" to "Icha",
                "location_not_set" to "Lieu non d\u00e9fini",
                "location_not_available" to "Lieu non disponible",
                "loading" to "Chargement..."
            ),
            "ar" to mapOf(
                "remaining" to "\u0628\u0627\u0642\u064A",
                "fajr" to "\u0627\u0644\u0641\u062C\u0631",
                "dhuhr" to "\u0627\u0644\u0638\u0647\u0631",
                "asr" to "\u0627\u0644\u0639\u0635\u0631",
                "maghrib" to "\u0627\u0644\u0645\u063A\u0631\u0628",
                "isha" to "\u0627\u0644\u0639\u0634\u0627\u0621",
                "location_not_set" to "\u0644\u0645 \u064A\u062A\u0645 \u062A\u062D\u062F\u064A\u062F \u0627\u0644\u0645\u0648\u0642\u0639",
                "location_not_available" to "\u0627\u0644\u0645\u0648\u0642\u0639 \u063A\u064A\u0631 \u0645\u062A\u0627\u062D",
                "loading" to "\u062C\u0627\u0631\u064A \u0627\u0644\u062A\u062D\u0645\u064A\u0644..."
            ),
            "ru" to mapOf(
                "remaining" to "\u043E\u0441\u0442\u0430\u043B\u043E\u0441\u044C",
                "fajr" to "\u0424\u0430\u0434\u0436\u0440",
                "dhuhr" to "\u0417\u0443\u0445\u0440",
                "asr" to "\u0410\u0441\u0440",
                "maghrib" to "\u041C\u0430\u0433\u0440\u0438\u0431",
                "isha" to "\u0418\u0448\u0430",
                "location_not_set" to "\u041C\u0435\u0441\u0442\u043E\u043F\u043E\u043B\u043E\u0436\u0435\u043D\u0438\u0435 \u043D\u0435 \u0443\u0441\u0442\u0430\u043D\u043E\u0432\u043B\u0435\u043D\u043E",
                "location_not_available" to "\u041C\u0435\u0441\u0442\u043E\u043F\u043E\u043B\u043E\u0436\u0435\u043D\u0438\u0435 \u043D\u0435\u0434\u043E\u0441\u0442\u0443\u043F\u043D\u043E",
                "loading" to "\u0417\u0430\u0433\u0440\u0443\u0437\u043A\u0430..."
            ),
            "tr" to mapOf(
                "remaining" to "kalan",
                "fajr" to "\u0130msak",
                "dhuhr" to "\u00D6\u011Fle",
                "asr" to "\u0130kindi",
                "maghrib" to "Ak\u015Fam",
                "isha" to "Yats\u0131",
                "location_not_set" to "Konum ayarlanmad\u0131",
                "location_not_available" to "Konum mevcut de\u011Fil",
                "loading" to "Y\u00FCkleniyor..."
            ),
            "es" to mapOf(
                "remaining" to "restante",
                "fajr" to "Fajr",
                "dhuhr" to "Dhuhr",
                "asr" to "Asr",
                "maghrib" to "Maghrib",
                "isha" to "Isha",
                "location_not_set" to "Ubicaci\u00F3n no establecida",
                "location_not_available" to "Ubicaci\u00F3n no disponible",
                "loading" to "Cargando..."
            ),
            "ur" to mapOf(
                "remaining" to "\u0628\u0627\u0642\u06CC",
                "fajr" to "\u0641\u062C\u0631",
                "dhuhr" to "\u0638\u06C1\u0631",
                "asr" to "\u0639\u0635\u0631",
                "maghrib" to "\u0645\u063A\u0631\u0628",
                "isha" to "\u0639\u0634\u0627\u0621",
                "location_not_set" to "\u0645\u0642\u0627\u0645 \u0637\u06D2 \u0646\u06C1\u06CC\u06BA",
                "location_not_available" to "\u0645\u0642\u0627\u0645 \u062F\u0633\u062A\u06CC\u0627\u0628 \u0646\u06C1\u06CC\u06BA",
                "loading" to "\u0644\u0648\u0688 \u06C1\u0648 \u0631\u06C1\u0627 \u06C1\u06D2..."
            )
        )

        /**
         * Keyed by the capitalised names that translatePrayerName expects. It covers the same
         * seven language codes as labels.
         */
        private val prayerNames = mapOf(
            "en" to mapOf("Fajr" to "Fajr", "Dhuhr" to "Dhuhr", "Asr" to "Asr", "Maghrib" to "Maghrib", "Isha" to "Isha"),
            "fr" to mapOf("Fajr" to "Fajr", "Dhuhr" to "Dhohr", "Asr" to "Asr", "Maghrib" to "Maghreb", "Isha" to "Icha"),
            "ar" to mapOf("Fajr" to "\u0627\u0644\u0641\u062C\u0631", "Dhuhr" to "\u0627\u0644\u0638\u0647\u0631", "Asr" to "\u0627\u0644\u0639\u0635\u0631", "Maghrib" to "\u0627\u0644\u0645\u063A\u0631\u0628", "Isha" to "\u0627\u0644\u0639\u0634\u0627\u0621"),
            "ru" to mapOf("Fajr" to "\u0424\u0430\u0434\u0436\u0440", "Dhuhr" to "\u0417\u0443\u0445\u0440", "Asr" to "\u0410\u0441\u0440", "Maghrib" to "\u041C\u0430\u0433\u0440\u0438\u0431", "Isha" to "\u0418\u0448\u0430"),
            "tr" to mapOf("Fajr" to "\u0130msak", "Dhuhr" to "\u00D6\u011Fle", "Asr" to "\u0130kindi", "Maghrib" to "Ak\u015Fam", "Isha" to "Yats\u0131"),
            "es" to mapOf("Fajr" to "Fajr", "Dhuhr" to "Dhuhr", "Asr" to "Asr", "Maghrib" to "Maghrib", "Isha" to "Isha"),
            "ur" to mapOf("Fajr" to "\u0641\u062C\u0631", "Dhuhr" to "\u0638\u06C1\u0631", "Asr" to "\u0639\u0635\u0631", "Maghrib" to "\u0645\u063A\u0631\u0628", "Isha" to "\u0639\u0634\u0627\u0621")
        )

        /**
         * The first element of each pair replaces "AM" and the second replaces "PM" in
         * localizeTime. The "en" and "fr" pairs leave the text unchanged.
         */
        private val amPmMarkers = mapOf(
            "en" to Pair("AM", "PM"),
            "fr" to Pair("AM", "PM"),
            "ar" to Pair("\u0635", "\u0645"),
            "ru" to Pair("\u0414\u041F", "\u041F\u041F"),
            "tr" to Pair("\u00D6\u00D6", "\u00D6S"),
            "es" to Pair("a. m.", "p. m."),
            "ur" to Pair("\u0635\u0628\u062D", "\u0634\u0627\u0645")
        )
    }
}

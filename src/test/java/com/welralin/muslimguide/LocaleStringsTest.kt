/*
 * Checks LocaleStrings, which reads the "language" preference to translate labels and prayer
 * names, and swaps am/pm markers in a time for a given language code. A missing or unknown
 * language falls back to English. Label keys match in any case, while prayer names and time
 * markers must match exactly.
 */
package com.welralin.muslimguide

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class LocaleStringsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A shared instance, so each test sets the preference it relies on instead of keeping state in
     * the object.
     */
    private val strings = LocaleStrings.instance

    private fun language(code: String) =
        PreferenceStore.getPreferences(app).edit().putString("language", code).commit()

    @Test
    fun aMissingOrUnknownLanguageFallsBackToEnglish() {
        // Nothing stored yet, so the default is "en".
        assertEquals("en", strings.getLanguage(app))

        language("de")
        assertEquals("remaining", strings.translate("remaining", app))
        assertEquals("Maghrib", strings.translatePrayerName("Maghrib", app))
        // localizeTime takes the code directly rather than reading the preference.
        assertEquals("05:30 PM", strings.localizeTime("05:30 PM", "de"))
    }

    @Test
    fun labelKeysIgnoreCaseButPrayerNamesMustMatchExactly() {
        language("tr")
        assertEquals("\u0130msak", strings.translate("FAJR", app))
        assertEquals("\u0130msak", strings.translatePrayerName("Fajr", app))
        // Lowercase "fajr" matches no prayer name and comes back unchanged.
        assertEquals("fajr", strings.translatePrayerName("fajr", app))
        assertEquals("Not_A_Key", strings.translate("Not_A_Key", app))
    }

    @Test
    fun amPmMarkersAreReplacedCaseSensitively() {
        assertEquals("5:30 p. m.", strings.localizeTime("5:30 PM", "es"))
        assertEquals("5:30 pm", strings.localizeTime("5:30 pm", "es"))
        // Every marker in the string is replaced, not just the first.
        assertEquals("05:00 \u00D6\u00D6 - 07:00 \u00D6S", strings.localizeTime("05:00 AM - 07:00 PM", "tr"))
        assertEquals("05:00 AM", strings.localizeTime("05:00 AM", "fr"))
    }
}

/*
 * Drives HomeWidget through Robolectric's AppWidgetManager shadow. Each test stores a day of
 * prayer times and settings, shifts the default time zone so the wall clock reads a chosen time,
 * places a widget and reads the rendered view back. Advancing the main looper then checks the
 * once-per-second redraw. That redraw picks up changed preferences, size options and language, and
 * stops once the widget is deleted. Time zone and locale are process-wide defaults, so they are
 * saved when the test object is built and restored after every test.
 */
package com.welralin.muslimguide

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import preferences.PreferenceStore
import java.time.Duration
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HomeWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    /**
     * Captured before any test shifts it, so restoreClock can put it back.
     */
    private val savedZone = TimeZone.getDefault()
    private val savedLocale = Locale.getDefault()

    /** The phone's part: WorkManager initialized before the first widget schedules the refresh. */
    @Before
    fun initializeWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    @After
    fun restoreClock() {
        // Without this, the shifted zone would leak into later tests in the same process.
        TimeZone.setDefault(savedZone)
        Locale.setDefault(savedLocale)
    }

    /** Picks a time zone in which the wall clock now reads the given time of day. */
    private fun nowAt(hour: Int, minute: Int, second: Int) {
        // One day in milliseconds.
        val day = 86_400_000L
        // Target time of day in milliseconds since midnight, e.g. 12:00:30 gives (720 * 60 + 30) *
        // 1000 = 43_230_000.
        val target = ((hour * 60L + minute) * 60 + second) * 1000
        // The offset that moves the current UTC time of day onto the target, taken modulo a day,
        // e.g. 10:00:30 UTC now and a 12:00:30 target give 2 h.
        var offset = Math.floorMod(target - System.currentTimeMillis(), day)
        // Folds the offset into [-12 h, +12 h), e.g. 20 h becomes -4 h; the wall clock reads the
        // same either way.
        if (offset >= day / 2) offset -= day
        // At most 43_200_000 ms in magnitude, so the Int conversion cannot overflow; the clock
        // ends a few milliseconds past the target, which a :30 seconds target keeps within the
        // same minute.
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "Test"))
    }

    private fun store(vararg values: Pair<String, Any>) {
        // The base day has an empty Maghrib and an Isha of "20:00 PM", so the invalid-entry paths
        // show in every test. The pairs passed in are written after it, so they override it.
        val editor = PreferenceStore.getPreferences(app).edit()
            .putString("Fajr", "05:00").putString("Dhuhr", "11:00").putString("Asr", "14:00")
            .putString("Maghrib", "").putString("Isha", "20:00 PM").putString("location", "Mecca")
        for ((key, value) in values) {
            // Booleans go in with putBoolean; any other value must be a String or the cast throws.
            if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value as String)
        }
        // commit writes synchronously, so the widget reads these values as soon as it is placed.
        editor.commit()
    }

    /**
     * Returns the new widget's id, which view looks up; WorkManager must already be initialized.
     */
    private fun place() = shadowOf(manager).createWidget(HomeWidget::class.java, R.layout.widget_layout)

    /**
     * Call again after the looper runs to see the latest redraw rather than an earlier view.
     */
    private fun view(id: Int) = shadowOf(manager).getViewFor(id)

    private fun View.text(viewId: Int) = findViewById<TextView>(viewId)!!.text.toString()

    /**
     * Yields the drawable's resource id, so icons compare directly with R.drawable values.
     */
    private fun View.icon(viewId: Int) = shadowOf(findViewById<ImageView>(viewId)!!.drawable).createdFromResId

    private fun View.assertRow(viewId: Int, color: String, size: Float) {
        val row = findViewById<TextView>(viewId)!!
        assertEquals(Color.parseColor(color), row.currentTextColor)
        // Zero tolerance: the size must match exactly.
        assertEquals(size, row.textSize, 0f)
    }

    @Test
    fun showsTheDayWithTheNextPrayerHighlightedAndRedrawsEachSecond() {
        // 12:00:30 falls between Dhuhr 11:00 and Asr 14:00, so Asr is next. 1 h 59 min 30 s
        // remain, shown as "01:59" with the seconds dropped.
        nowAt(12, 0, 30)
        store()
        val id = place()

        val widget = view(id)
        assertEquals("Asr", widget.text(R.id.next_prayer_name))
        assertEquals("02:00 PM", widget.text(R.id.next_prayer_time))
        assertEquals("01:59 remaining", widget.text(R.id.remaining_time))
        assertEquals("Mecca", widget.text(R.id.location_name))
        assertEquals(R.drawable.ic_haze, widget.icon(R.id.next_prayer_icon))
        assertEquals(R.drawable.ic_mosque, widget.icon(R.id.location_icon))
        assertEquals(R.drawable.ic_settings, widget.icon(R.id.settings_button))
        // 1 h 0 min 30 s of the 3 hours from Dhuhr to Asr have passed.
        assertEquals(34, widget.findViewById<ProgressBar>(R.id.progressBar)!!.progress)

        assertEquals(listOf("Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"),
            listOf(R.id.fajr_name, R.id.dhuhr_name, R.id.asr_name, R.id.maghrib_name, R.id.isha_name).map { widget.text(it) })
        // In 12-hour mode the empty Maghrib shows as "Invalid Time", and "20:00 PM" is read as
        // 20:00 and shown as "08:00 PM".
        assertEquals(listOf("05:00 AM", "11:00 AM", "02:00 PM", "Invalid Time", "08:00 PM"),
            listOf(R.id.fajr_time, R.id.dhuhr_time, R.id.asr_time, R.id.maghrib_time, R.id.isha_time).map { widget.text(it) })
        // Only the next prayer's row gets the highlight color and the larger size; other rows stay
        // at 19.
        widget.assertRow(R.id.asr_name, "#571B33", 21f)
        widget.assertRow(R.id.asr_time, "#571B33", 21f)
        widget.assertRow(R.id.dhuhr_name, "#000000", 19f)
        widget.assertRow(R.id.isha_time, "#000000", 19f)
        assertEquals(R.drawable.ic_sun_fog, widget.icon(R.id.asr_icon))
        assertEquals(R.drawable.ic_sun_beam, widget.icon(R.id.dhuhr_icon))

        PreferenceStore.getPreferences(app).edit().putString("location", "Medina").commit()
        // No update call is made; the change must surface through the per-second redraw within
        // these three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("Medina", view(id).text(R.id.location_name))
    }

    @Test
    fun eachWidgetKeepsOneRedrawEachSecondUntilItIsDeleted() {
        nowAt(12, 0, 30)
        store()
        val id = place()
        val provider = ComponentName(app, HomeWidget::class.java)
        // The system and the periodic job update the placed widget again.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // A fresh HomeWidget instance updates the same id again, so the one-redraw rule cannot
        // rest on per-instance state.
        HomeWidget().onUpdate(app, manager, intArrayOf(id))
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()

        // Clearing first makes the count cover only the next three seconds.
        ShadowLog.clear()
        looper.idleFor(Duration.ofSeconds(3))
        // One "WidgetSize" entry per redraw: three updates still give three entries in three
        // seconds, not nine.
        assertEquals(3, ShadowLog.getLogsForTag("WidgetSize").size)

        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        looper.idle()
        ShadowLog.clear()
        looper.idleFor(Duration.ofSeconds(3))
        // After deletion no redraw logs at all.
        assertEquals(0, ShadowLog.getLogsForTag("WidgetSize").size)
    }

    @Test
    fun afterIshaCountsDownToTomorrowsFajrIn24HourTime() {
        // 21:00:30 is past Isha, so Fajr at 05:00 tomorrow is next. That is 7 h 59 min 30 s ahead,
        // shown as "07:59", and progress starts at 0.
        nowAt(21, 0, 30)
        store("useAmPmHours" to false)

        val widget = view(place())
        assertEquals("Fajr", widget.text(R.id.next_prayer_name))
        assertEquals("05:00", widget.text(R.id.next_prayer_time))
        assertEquals("07:59 remaining", widget.text(R.id.remaining_time))
        assertEquals(0, widget.findViewById<ProgressBar>(R.id.progressBar)!!.progress)
        assertEquals("20:00", widget.text(R.id.isha_time))
        // In 24-hour mode the empty Maghrib stays empty instead of "Invalid Time".
        assertEquals("", widget.text(R.id.maghrib_time))
        widget.assertRow(R.id.fajr_name, "#571B33", 21f)
    }

    @Test
    fun picksTheLayoutBySizeAndThemeAndTurnsRightToLeftForArabic() {
        nowAt(12, 0, 30)
        store("isDarkMode" to true, "language" to "ar")
        val id = place()
        // `a to b to c` groups as (a to b) to c, so each key is a width and height pair. All three
        // layouts are dark because isDarkMode is stored.
        val layouts = mapOf(
            320 to 320 to R.layout.widget_layout_square_dark,
            320 to 180 to R.layout.widget_layout_dark,
            250 to 110 to R.layout.widget_layout_small_dark
        )
        for ((size, layout) in layouts) {
            manager.updateAppWidgetOptions(id, Bundle().apply {
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, size.first)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, size.second)
            })
            // One second gives the redraw a chance to apply the new size options.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The widget tags its root view with the layout resource it inflated.
            assertEquals(layout, view(id).getTag(android.R.id.widget_frame))
        }

        val widget = view(id)
        // Arabic turns the whole widget right-to-left and translates the name and the time's am/pm
        // marker.
        assertEquals(View.LAYOUT_DIRECTION_RTL, widget.layoutDirection)
        assertEquals("\u0627\u0644\u0639\u0635\u0631", widget.text(R.id.next_prayer_name))
        assertEquals("02:00 \u0645", widget.text(R.id.next_prayer_time))
        // The dark theme swaps both the highlight and the plain row colors and uses the gold and
        // dark icon variants.
        widget.assertRow(R.id.asr_name, "#D9C8A4", 21f)
        widget.assertRow(R.id.dhuhr_name, "#FEF5E9", 19f)
        assertEquals(R.drawable.ic_sun_fog_gold, widget.icon(R.id.asr_icon))
        assertEquals(R.drawable.ic_sun_beam_gold, widget.icon(R.id.dhuhr_icon))
        assertEquals(R.drawable.ic_haze_dark, widget.icon(R.id.next_prayer_icon))
        assertEquals(R.drawable.ic_mosque_dark, widget.icon(R.id.location_icon))
        assertEquals(R.drawable.ic_settings_black, widget.icon(R.id.settings_button))

        store("language" to "es")
        // The next redraw applies the language change without a new update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.LAYOUT_DIRECTION_LTR, view(id).layoutDirection)
        assertEquals("02:00 p. m.", view(id).text(R.id.next_prayer_time))
    }

    @Test
    fun tapOpensTheAppInANewTask() {
        nowAt(12, 0, 30)
        store()
        view(place()).performClick()

        // MainActivity is started from outside an activity, which on Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

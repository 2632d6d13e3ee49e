/*
 * Drives a home-screen widget that shows the five stored prayer times, highlights the next one and
 * counts down to it. onUpdate hands each widget id to updateWidget. updateWidget reads settings
 * and times from PreferenceStore, gets the next prayer from findNextPrayer (built on
 * parsePrayerTime and formatDuration), fills each row through updatePrayerRow and then requeues
 * itself on the shared main-thread handler. The instance fields totalMillis and currentPrayerName
 * carry the span behind the progress bar from one pass to the next. Periodic WorkManager work
 * starts when the provider is enabled and is cancelled when it is disabled, while onDeleted stops
 * the loop for each removed id.
 */
package com.welralin.muslimguide

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import preferences.PreferenceStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class HomeWidget : AppWidgetProvider() {
    companion object {
        /**
         * Shared by every instance, so a new update can drop the pass that an earlier one queued.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Enqueues WidgetUpdateWorker as unique periodic work every 15 minutes, with a 5-minute
         * flex window and no network requirement. The UPDATE policy replaces any request already
         * under this name instead of adding one, so calls from both onEnabled and application
         * start keep a single chain.
         */
        fun scheduleWork(context: Context) {
            val workRequest = PeriodicWorkRequestBuilder<WidgetUpdateWorker>(
                15, TimeUnit.MINUTES,
                5, TimeUnit.MINUTES
            )
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .build())
                .build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "widget_update_work",
                ExistingPeriodicWorkPolicy.UPDATE,
                workRequest
            )
        }

        /**
         * Uses the same unique name as scheduleWork, which is what lets it cancel that chain.
         */
        fun cancelWork(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("widget_update_work")
        }
    }

    /**
     * Delay between the self-posted passes of updateWidget, and so how often the countdown text
     * can change.
     */
    private val refreshDelayMillis = 1000L // Update every second
    /**
     * Length in ms of the span between the previous and next prayer, kept across passes so the
     * progress bar measures against a fixed total; 0 means not yet known.
     */
    private var totalMillis: Long = 0
    /**
     * Next prayer seen in the last pass; a change in it makes updateWidget reload totalMillis.
     */
    private var currentPrayerName: String = ""

    /**
     * Each id passed here gets a fresh pass, and that pass replaces any pass already queued for
     * the id.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Every call pushes a fresh view for this id and then posts one more call for the same id
     * after refreshDelayMillis, in place of any call already queued for it.
     */
    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val widgetData = PreferenceStore.getPreferences(context)
        val localeStrings = LocaleStrings.instance
        val language = localeStrings.getLanguage(context)

        // The min width and height in the options bundle are in dp, and they choose among the
        // three layout sizes.
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        val minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)

        val isDarkMode = widgetData.getBoolean( "isDarkMode", false)
        // Defaults to 12-hour display when the preference has never been written.
        val use12Hours = widgetData.getBoolean("useAmPmHours", true)
        Log.d("isDarkMode $isDarkMode", isDarkMode.toString())
        val layoutResId = getWidgetLayout(minWidth, minHeight, isDarkMode)
        createLocalizedContext(language, context)
        Log.d("WidgetSize", "minWidth: $minWidth, minHeight: $minHeight")
        val views = RemoteViews(context.packageName, layoutResId)

        // Only the Arabic and Urdu codes switch the root to right-to-left; every other code stays
        // left-to-right.
        val layoutDirection = if (language == "ar" || language == "ur")
            View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        views.setInt(R.id.widget_root, "setLayoutDirection", layoutDirection)

        views.setImageViewResource(R.id.settings_button, if(isDarkMode) R.drawable.ic_settings_black else R.drawable.ic_settings)

        // Computed once per pass and reused for the header, the row highlight and the progress
        // bar.
        val nextPrayer = findNextPrayer(widgetData, context)
        views.setTextViewText(R.id.next_prayer_name,
            localeStrings.translatePrayerName(nextPrayer.name, context)
        )

        // In 24-hour mode only the text before the first space is shown, so a stored "18:05"
        // displays unchanged.
        views.setTextViewText(R.id.next_prayer_time,
            if (use12Hours)
                localeStrings.localizeTime(formatTo12Hour(nextPrayer.time), language)
            else
                nextPrayer.time.split(" ")[0]
        )

        // Shows only the hours and minutes of the hh:mm:ss countdown that findNextPrayer built.
        views.setTextViewText(R.id.remaining_time,
            formatRemaining(nextPrayer.remaining, context, localeStrings)
        )

        views.setTextViewText(R.id.location_name,
            widgetData.getString("location", ""))

        views.setImageViewResource(R.id.next_prayer_icon, getHeaderIconRes(nextPrayer.name, isDarkMode))
        // Rows are filled by fixed name. These keys must match both the preference keys and the
        // names findNextPrayer returns, or no row is highlighted.
        updatePrayerRow(views, widgetData, "Fajr", nextPrayer.name, isDarkMode, use12Hours, context)
        updatePrayerRow(views, widgetData, "Dhuhr", nextPrayer.name, isDarkMode, use12Hours, context)
        updatePrayerRow(views, widgetData, "Asr", nextPrayer.name, isDarkMode, use12Hours, context)
        updatePrayerRow( views, widgetData, "Maghrib", nextPrayer.name, isDarkMode, use12Hours, context)
        updatePrayerRow(views, widgetData, "Isha", nextPrayer.name, isDarkMode, use12Hours, context)

        views.setImageViewResource(R.id.location_icon, if(isDarkMode) R.drawable.ic_mosque_dark else R.drawable.ic_mosque)

        // Recovers the countdown in ms from the text findNextPrayer formatted, e.g. "02:30:15
        // remaining" gives (2*3600 + 30*60 + 15)*1000 = 9015000.
        val remainingMillis = parseRemainingMillis(nextPrayer.remaining)

        // totalMillis is reloaded only when the next prayer changes or after a reset, so within
        // one span the total stays fixed while the remaining time shrinks. findNextPrayer reports
        // a total of 0 before the first prayer of the day and after the last.
        if (currentPrayerName != nextPrayer.name || totalMillis == 0L) {
            currentPrayerName = nextPrayer.name
            totalMillis = nextPrayer.totalMillis
            Log.d("PrayerWidget", "New prayer detected: ${nextPrayer.name}, Initial total: ${formatDuration(totalMillis)}")
        }

        if (remainingMillis > 0 && totalMillis > 0) {
            val progress = calculateProgress(remainingMillis, totalMillis)
            views.setProgressBar(R.id.progressBar, 100, progress, false)
            Log.d("PrayerWidget", "Progress: $progress%, Remaining: ${nextPrayer.remaining}, Total: ${formatDuration(totalMillis)}")
        }
        else {
            // With no usable span the bar is emptied and both fields are cleared, so the next pass
            // loads them again.
            views.setProgressBar(R.id.progressBar, 100, 0, false)
            totalMillis = 0
            currentPrayerName = ""
        }

        // Tapping anywhere on the widget opens MainActivity; NEW_TASK is required because the
        // start does not come from an activity.
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Request code 0 with the same intent means every widget shares one PendingIntent;
        // UPDATE_CURRENT refreshes it in place and IMMUTABLE stops the host from filling it in.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)

        // The views are published first, then the next pass is queued under the widget id, so
        // each widget keeps one chain of passes.
        appWidgetManager.updateAppWidget(appWidgetId, views)
        // Messages are tagged with what = appWidgetId, so this removes only this widget's pending
        // pass. The posted closure holds references to the context, the manager and this provider
        // instance for the next call.
        handler.removeMessages(appWidgetId)
        handler.sendMessageDelayed(Message.obtain(handler) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }.apply { what = appWidgetId }, refreshDelayMillis)
    }

    /**
     * Copies the current Configuration with the given language and returns a context built from
     * it. It also replaces the process-wide default Locale.
     */
    private fun createLocalizedContext(languageCode: String, context: Context): Context {
        val locale = Locale(languageCode)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    /**
     * A width of at least 300 picks the wide layouts, and a height of at least 300 as well picks
     * the square ones; anything narrower gets the small layout whatever its height. E.g. 320x180
     * picks widget_layout or its dark variant.
     */
    private fun getWidgetLayout(width: Int, height: Int, isDarkMode: Boolean): Int {
        return when {
            width >= 300 && height >= 300 -> if (isDarkMode) R.layout.widget_layout_square_dark else R.layout.widget_layout_square
            width >= 300 -> if (isDarkMode) R.layout.widget_layout_dark else R.layout.widget_layout
            else -> if (isDarkMode) R.layout.widget_layout_small_dark else R.layout.widget_layout_small
        }
    }

    private fun updatePrayerRow(
        views: RemoteViews,
        widgetData: SharedPreferences,
        prayerName: String,
        nextPrayerName: String,
        isDarkMode: Boolean,
        useAmPmHours: Boolean,
        context : Context
    ) {
        val localeStrings = LocaleStrings.instance
        val language = localeStrings.getLanguage(context)
        Log.d("WidgetLocalizer", "Current language: ${localeStrings.getLanguage(context)}")
        Log.d("WidgetLocalizer", "Localized prayer name: ${localeStrings.translatePrayerName(prayerName, context)}")
        // A missing time becomes an empty string. formatTo12Hour turns it into "Invalid Time" in
        // 12-hour mode, and in 24-hour mode it shows as blank.
        val timeStr = widgetData.getString(prayerName, "") ?: ""
        // An unknown name maps to view id 0 in all three lookups.
        val timeViewId = getTimeViewId(prayerName)
        val nameViewId = getNameViewId(prayerName)
        val iconViewId = getIconViewId(prayerName)

        views.setTextViewText(
            timeViewId,
            if (useAmPmHours)
                localeStrings.localizeTime(formatTo12Hour(timeStr), language)
            else
                timeStr.split(" ")[0]
        )

        views.setTextViewText(
            nameViewId,
            localeStrings.translatePrayerName(prayerName,context))

        // Set colors based on theme
        val defaultTextColor = if (isDarkMode) Color.parseColor("#FEF5E9") else Color.parseColor("#000000")
        val highlightTextColor = if (isDarkMode) Color.parseColor("#D9C8A4") else Color.parseColor("#571B33")

        // The next prayer's row gets the highlight colour, text size 21 (scaled pixels, as
        // TextView.setTextSize takes) and its highlight icon. Every other row is set to the
        // default colour, size 19 and the plain icon.
        if (prayerName == nextPrayerName) {
            views.setTextColor(timeViewId, highlightTextColor)
            views.setTextColor(nameViewId, highlightTextColor)
            views.setFloat(timeViewId, "setTextSize", 21f)
            views.setFloat(nameViewId, "setTextSize", 21f)
            views.setImageViewResource(iconViewId, getHighlightIconRes(prayerName, isDarkMode))
        } else {
            views.setTextColor(timeViewId, defaultTextColor)
            views.setTextColor(nameViewId, defaultTextColor)
            views.setFloat(timeViewId, "setTextSize", 19f)
            views.setFloat(nameViewId, "setTextSize", 19f)
            views.setImageViewResource(iconViewId, getPrayerIconRes(prayerName, isDarkMode))
        }
    }

    private fun findNextPrayer(widgetData: SharedPreferences, context: Context): NextPrayer {
        val localeStrings = LocaleStrings.instance
        // Order matters: the first entry is reused as tomorrow's Fajr when no prayer remains
        // today.
        val prayerOrder = listOf(
            "Fajr" to (widgetData.getString("Fajr", "") ?: ""),
            "Dhuhr" to (widgetData.getString("Dhuhr", "") ?: ""),
            "Asr" to (widgetData.getString("Asr", "") ?: ""),
            "Maghrib" to (widgetData.getString("Maghrib", "") ?: ""),
            "Isha" to (widgetData.getString("Isha", "") ?: "")
        )

        val timeZone = TimeZone.getDefault()
        val currentTime = Calendar.getInstance(timeZone)
        // baseDate places each parsed clock time on today's date.
        val baseDate = Calendar.getInstance(timeZone)

        Log.d("PrayerWidget", "Current time: ${SimpleDateFormat("HH:mm", Locale.US).format(currentTime.time)}")

        var nextPrayer: Pair<String, String>? = null
        // Long.MAX_VALUE marks "no candidate yet"; if it survives, formatDuration turns it into
        // the dashed placeholder.
        var minDifference = Long.MAX_VALUE
        var totalMillis: Long = 0
        var previousPrayer: Pair<String, String>? = null
        var nextPrayerTime: Calendar? = null
        var previousPrayerTime: Calendar? = null

        for ((name, timeStr) in prayerOrder) {
            parsePrayerTime(timeStr, timeZone, baseDate)?.let { prayerTime ->
                val difference = prayerTime.timeInMillis - currentTime.timeInMillis
                Log.d("PrayerWidget", "$name prayer time: $timeStr, diff: $difference")

                // Only times strictly in the future count, so a prayer at this exact millisecond
                // is skipped. The smallest positive gap wins whatever the list order.
                if (difference in 1 until minDifference) {
                    minDifference = difference
                    nextPrayer = name to timeStr
                    nextPrayerTime = prayerTime
                }
                // Later entries overwrite earlier ones, so this ends as the last entry in list
                // order whose time has passed.
                if (prayerTime.timeInMillis < currentTime.timeInMillis) {
                    previousPrayer = name to timeStr
                    previousPrayerTime = prayerTime
                }
            }
        }
        // Both ends are needed, e.g. previous Dhuhr 12:30 and next Asr 15:45 give 3h15m = 11700000
        // ms. Before the first prayer or after the last, one end is missing and the total stays 0.
        if (previousPrayerTime != null && nextPrayerTime != null) {
            totalMillis = nextPrayerTime!!.timeInMillis - previousPrayerTime!!.timeInMillis
            Log.d("PrayerWidget", "Total time between previous and next prayer: $totalMillis ms $previousPrayer")
        }

        // No prayer left today: count down to tomorrow's Fajr
        if (nextPrayer == null) {
            val tomorrow = Calendar.getInstance(timeZone).apply { add(Calendar.DAY_OF_YEAR, 1) }
            // Today's stored Fajr string is parsed against tomorrow's date. If it fails to parse,
            // nextPrayer stays null and the name and time fall back to "Unknown".
            parsePrayerTime(prayerOrder.first().second, timeZone, tomorrow)?.let { fajr ->
                minDifference = fajr.timeInMillis - currentTime.timeInMillis
                nextPrayer = prayerOrder.first()
            }
        }

        val prayerName = nextPrayer?.first ?: "Unknown"
        val prayerTime = nextPrayer?.second ?: "Unknown"

        // The remaining text is hh:mm:ss followed by the translated word; parseRemainingMillis and
        // formatRemaining read the first h:m:s group back from it.
        return NextPrayer(prayerName, prayerTime, formatDuration(minDifference) + " "
                + localeStrings.translate("remaining", context), totalMillis)
    }

    private fun calculateProgress(remainingMillis: Long, totalMillis: Long): Int {
        return if (remainingMillis > 0 && totalMillis > 0) {
            try {
                // Progress is the elapsed share of the span, e.g. 9000000 ms left of 11700000
                // gives 100 - 76 = 24. The clamp keeps the result within 0..100.
                val progress = 100 - ((remainingMillis.toFloat() / totalMillis) * 100).toInt()
                progress.coerceIn(0, 100)
            } catch (e: Exception) {
                Log.e("PrayerWidget", "Error calculating progress", e)
                0
            }
        } else {
            0
        }
    }

    /**
     * Tries "HH:mm" first, then "hh:mm a", and places the result on baseDate's year, month and day
     * with seconds cleared. Returns null when neither format yields a date or when anything
     * throws.
     */
    private fun parsePrayerTime(timeStr: String, timeZone: TimeZone, baseDate: Calendar): Calendar? {
        return try {
            var parsedTime: Calendar? = null
            var cleanTimeStr = timeStr

            if (timeStr.contains(":")) {
                val hour = timeStr.split(":")[0].toIntOrNull()
                // An hour above 12 cannot be a 12-hour time, so any AM/PM suffix is stripped
                // before parsing.
                if (hour != null && hour > 12) {
                    cleanTimeStr = timeStr.replace(" AM", "").replace(" PM", "")
                }
            }

            try {
                val baseFormat = SimpleDateFormat("HH:mm", Locale.US).apply {
                    this.timeZone = timeZone
                }
                // When parsing fails it throws, and the empty catch swallows the exception,
                // leaving parsedTime null so that the fallback format runs.
                val triedDate = baseFormat.parse(cleanTimeStr)
                if (triedDate != null) {
                    val calendar = Calendar.getInstance(timeZone).apply {
                        // A date parsed from a bare clock time falls on the epoch day, so the
                        // year, month and day are copied from baseDate.
                        time = triedDate
                        set(Calendar.YEAR, baseDate.get(Calendar.YEAR))
                        set(Calendar.MONTH, baseDate.get(Calendar.MONTH))
                        set(Calendar.DAY_OF_MONTH, baseDate.get(Calendar.DAY_OF_MONTH))
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                    parsedTime = calendar
                }
            } catch (e: Exception) {
            }

            if (parsedTime == null) {
                // Unlike the first attempt, a failure here is not caught locally; it reaches the
                // outer catch, and the method returns null.
                val fallbackFormat = SimpleDateFormat("hh:mm a", Locale.US).apply {
                    this.timeZone = timeZone
                }
                val parsedDate = fallbackFormat.parse(cleanTimeStr)
                if (parsedDate != null) {
                    val calendar = Calendar.getInstance(timeZone).apply {
                        this.time = parsedDate
                        set(Calendar.YEAR, baseDate.get(Calendar.YEAR))
                        set(Calendar.MONTH, baseDate.get(Calendar.MONTH))
                        set(Calendar.DAY_OF_MONTH, baseDate.get(Calendar.DAY_OF_MONTH))
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }
                    parsedTime = calendar
                }
            }

            // A "12:xx" time that came out as midnight is taken as noon
            if (cleanTimeStr.startsWith("12:") && parsedTime != null && parsedTime.get(Calendar.HOUR_OF_DAY) == 0) {
                parsedTime.add(Calendar.HOUR_OF_DAY, 12)
            }

            Log.d("PrayerWidget", "Parsed '$timeStr' to '${parsedTime?.let { SimpleDateFormat("HH:mm", Locale.US).format(it.time) }}'")
            parsedTime
        } catch (e: Exception) {
            Log.e("PrayerWidget", "Error parsing time $timeStr", e)
            null
        }
    }

    /**
     * Reads the first h:m:s group. Text without one, such as the dashed placeholder, gives 0,
     * which updateWidget treats as no progress.
     */
    private fun parseRemainingMillis(remaining: String): Long {
        val pattern = Regex("(\\d+):(\\d+):(\\d+)")
        val match = pattern.find(remaining)
        return match?.let {
            val (hours, minutes, seconds) = it.destructured
            (hours.toLong() * 3600 + minutes.toLong() * 60 + seconds.toLong()) * 1000
        } ?: 0
    }

    /**
     * Drops the seconds; if there is no h:m:s group, it shows "-".
     */
    private fun formatRemaining(remaining: String, context: Context, localized: LocaleStrings): String {
        val pattern = Regex("(\\d+):(\\d+):(\\d+)")
        val match = pattern.find(remaining)
        return match?.let {
            val (hours, minutes) = it.destructured
            "$hours:$minutes ${localized.translate("remaining", context)}"
        } ?: "-"
    }

    /**
     * Hours are taken modulo 24, so a gap of 25 hours prints as 01:00:00.
     */
    private fun formatDuration(millis: Long): String {
        if (millis == Long.MAX_VALUE) return "-- : -- : --"
        val hours = (millis / (1000 * 60 * 60)) % 24
        val minutes = (millis / (1000 * 60)) % 60
        val seconds = (millis / 1000) % 60
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Only the part before the first space is read as HH:mm, e.g. "18:05" becomes "06:05 PM";
     * anything that fails to parse yields "Invalid Time".
     */
    private fun formatTo12Hour(timeStr: String): String {
        return try {
            val timeParts = timeStr.split(" ")
            val timeOnly = timeParts[0]
            val parsedTime: Date? = SimpleDateFormat("HH:mm", Locale.US).parse(timeOnly)
            SimpleDateFormat("hh:mm a", Locale.US).format(parsedTime ?: return "Invalid Time")
        } catch (e: Exception) {
            "Invalid Time"
        }
    }

    /**
     * These three lookups map a prayer name to its row's views; names not listed give 0.
     */
    private fun getTimeViewId(prayerName: String) = when(prayerName) {
        "Fajr" -> R.id.fajr_time
        "Dhuhr" -> R.id.dhuhr_time
        "Asr" -> R.id.asr_time
        "Maghrib" -> R.id.maghrib_time
        "Isha" -> R.id.isha_time
        else -> 0
    }

    private fun getNameViewId(prayerName: String) = when(prayerName) {
        "Fajr" -> R.id.fajr_name
        "Dhuhr" -> R.id.dhuhr_name
        "Asr" -> R.id.asr_name
        "Maghrib" -> R.id.maghrib_name
        "Isha" -> R.id.isha_name
        else -> 0
    }

    private fun getIconViewId(prayerName: String) = when(prayerName) {
        "Fajr" -> R.id.fajr_icon
        "Dhuhr" -> R.id.dhuhr_icon
        "Asr" -> R.id.asr_icon
        "Maghrib" -> R.id.maghrib_icon
        "Isha" -> R.id.isha_icon
        else -> 0
    }

    /**
     * Icon for a row that is not highlighted; an unknown name gets the same fallback drawable in
     * both themes.
     */
    private fun getPrayerIconRes(prayerName: String, isDarkMode: Boolean): Int {
        return when (prayerName) {
            "Fajr" -> if (isDarkMode) R.drawable.ic_sunrise_gold else R.drawable.ic_sunrise
            "Dhuhr" -> if (isDarkMode) R.drawable.ic_sun_beam_gold else R.drawable.ic_sun_beam
            "Asr" -> if (isDarkMode) R.drawable.ic_sun_haze_gold else R.drawable.ic_sun_haze
            "Maghrib" -> if (isDarkMode) R.drawable.ic_sunset_gold else R.drawable.ic_sunset
            "Isha" -> if (isDarkMode) R.drawable.ic_heaven_gold else R.drawable.ic_heaven
            else -> R.drawable.ic_kaaba
            }
        }

    /**
     * The "Unknown" name from findNextPrayer falls into the else branch, which uses the same
     * drawables as Maghrib.
     */
    private fun getHeaderIconRes(prayerName: String, isDarkMode: Boolean): Int {
        return when (prayerName) {
            "Fajr" -> if (isDarkMode) R.drawable.ic_sun_dark else R.drawable.ic_sun
            "Dhuhr" -> if (isDarkMode) R.drawable.ic_wind_dark else R.drawable.ic_wind
            "Asr" -> if (isDarkMode) R.drawable.ic_haze_dark else R.drawable.ic_haze
            "Maghrib" -> if (isDarkMode) R.drawable.ic_dawn_dark else R.drawable.ic_dawn
            "Isha" -> if (isDarkMode) R.drawable.ic_moon_dark else R.drawable.ic_moon
            else -> if (isDarkMode) R.drawable.ic_dawn_dark else R.drawable.ic_dawn
        }
    }

    /**
     * Unknown names fall back to the same drawables as Maghrib.
     */
    private fun getHighlightIconRes(prayerName: String, isDarkMode: Boolean): Int {
        return when (prayerName) {
            "Fajr" -> if (isDarkMode) R.drawable.ic_sunrise_under_cloud_gold else R.drawable.ic_sunrise_under_cloud
            "Dhuhr" -> if (isDarkMode) R.drawable.ic_cold_gold else R.drawable.ic_cold
            "Asr" -> if (isDarkMode) R.drawable.ic_sun_fog_gold else R.drawable.ic_sun_fog
            "Maghrib" -> if (isDarkMode) R.drawable.ic_partly_moon_gold else R.drawable.ic_partly_moon
            "Isha" -> if (isDarkMode) R.drawable.ic_cloudy_night_gold else R.drawable.ic_cloudy_night
            else -> if (isDarkMode) R.drawable.ic_partly_moon_gold else R.drawable.ic_partly_moon
        }
    }

    /**
     * Runs when the provider gets its first instance, and starts the periodic work.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        scheduleWork(context)
    }

    /**
     * Stops the one-second loop for each removed id; the remaining widgets keep their loops.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (appWidgetId in appWidgetIds) {
            handler.removeMessages(appWidgetId)
        }
    }

    /**
     * Runs after the last instance is removed, and cancels the periodic work.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        cancelWork(context)
    }

    /**
     * remaining is formatDuration text followed by a translated word; totalMillis is 0 unless a
     * past and an upcoming prayer today bound the span.
     */
    private data class NextPrayer(
        val name: String,
        val time: String,
        val remaining: String,
        val totalMillis: Long
    )
}

/*
 * At process start, schedules the widget's periodic update work, but only when at least one
 * HomeWidget instance is already placed, so the work is restored without a fresh enable.
 */
package com.welralin.muslimguide

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName

class MuslimGuideApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        val appWidgetManager = AppWidgetManager.getInstance(this)
        val widgetProvider = ComponentName(this, HomeWidget::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(widgetProvider)
        if (appWidgetIds.isNotEmpty()) {
            HomeWidget.scheduleWork(this)
        }
    }
}

/*
 * Runs as a WorkManager job that refreshes every placed HomeWidget. doWork asks AppWidgetManager
 * for the ids bound to the HomeWidget provider and, when there are any, passes them to a new
 * provider object's onUpdate directly.
 */
package com.welralin.muslimguide

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class WidgetUpdateWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        val widgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(applicationContext, HomeWidget::class.java)
        )

        // With no placed widgets the update is skipped, yet the job still returns success, so
        // WorkManager does not retry it.
        if (widgetIds.isNotEmpty()) {
            HomeWidget().onUpdate(
                applicationContext,
                appWidgetManager,
                widgetIds
            )
        }

        return Result.success()
    }
}

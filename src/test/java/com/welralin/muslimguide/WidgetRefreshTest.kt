/*
 * Checks the periodic refresh under the unique name "widget_update_work". Placing the first widget
 * enqueues one job with a 15-minute period and 5-minute flex. Each run of WidgetUpdateWorker
 * redraws every bound HomeWidget from the stored preferences. Disabling the widgets cancels the
 * job, and the worker succeeds even when no widget exists.
 */
package com.welralin.muslimguide

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class WidgetRefreshTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val provider = ComponentName(app, HomeWidget::class.java)

    /** The phone's part: WorkManager initialized before the app uses it. */
    @Before
    fun initializeWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    private fun send(action: String) {
        app.sendBroadcast(Intent(action).setComponent(provider))
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun jobs() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_update_work").get()

    private fun location(id: Int) = widgets.getViewFor(id).findViewById<TextView>(R.id.location_name)!!.text.toString()

    @Test
    fun firstWidgetSchedulesOneRefreshThatRedrawsEveryWidgetAndTheLastCancelsIt() {
        PreferenceStore.getPreferences(app).edit().putString("location", "Mecca").commit()
        widgets.bindAppWidgetId(1, provider)
        send(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
        // After both the broadcast and this call, exactly one job must exist under the name.
        HomeWidget.scheduleWork(app)

        val job = jobs().single()
        assertEquals(WorkInfo.State.ENQUEUED, job.state)
        // A repeat of 900_000 ms with a flex window of 300_000 ms.
        assertEquals(WorkInfo.PeriodicityInfo(15 * 60_000L, 5 * 60_000L), job.periodicityInfo)
        assertEquals("Mecca", location(1))

        widgets.bindAppWidgetId(2, provider)
        // Widget 2 was bound without any update, so its view can only come from this worker run.
        // Under the test WorkManager, meeting the period delay runs the worker right away.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(job.id)
        assertEquals("Mecca", location(2))

        send(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
        // The entry stays listed but in the CANCELLED state.
        assertEquals(WorkInfo.State.CANCELLED, jobs().single().state)
    }

    @Test
    fun refreshSucceedsWithNoWidgetPlaced() {
        val worker = TestListenableWorkerBuilder<WidgetUpdateWorker>(app).build()
        // With no widget bound there is nothing to redraw, and the run still reports success.
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
    }
}

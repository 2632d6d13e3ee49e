package com.welralin.muslimguide

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.PreferenceStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetRefreshTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val provider = ComponentName(app, HomeWidget::class.java)

    private fun send(action: String) {
        app.sendBroadcast(Intent(action).setComponent(provider))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idleMinutes(minutes: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes))

    @Test
    fun firstWidgetSchedulesARefreshThatRedrawsEveryWidget() {
        PreferenceStore.getPreferences(app).edit().putString("location", "Mecca").commit()
        widgets.bindAppWidgetId(1, provider)
        widgets.bindAppWidgetId(2, provider)
        send(AppWidgetManager.ACTION_APPWIDGET_ENABLED)

        idleMinutes(14)
        assertNull(widgets.getViewFor(1))
        idleMinutes(1)
        for (id in listOf(1, 2)) {
            assertEquals("Mecca", widgets.getViewFor(id).findViewById<TextView>(R.id.location_name)!!.text.toString())
        }
    }

    @Test
    fun lastWidgetRemovedCancelsTheOneScheduledJob() {
        widgets.bindAppWidgetId(1, provider)
        send(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
        HomeWidget.scheduleWork(app)
        send(AppWidgetManager.ACTION_APPWIDGET_DISABLED)

        idleMinutes(31)
        assertNull(widgets.getViewFor(1))
    }

    @Test
    fun refreshSucceedsWithNoWidgetPlaced() {
        assertEquals(Worker.Result.success(), WidgetUpdateWorker(app, WorkerParameters()).doWork())
    }
}

/*
 * Checks that the application starts as MuslimGuideApplication and that MainActivity can be
 * created and stays open. It also checks that onCreate enqueues the unique work
 * "widget_update_work" only when a HomeWidget id is bound.
 */
package com.welralin.muslimguide

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MuslimGuideApplicationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    /** The phone's part: WorkManager initialized before the app uses it. */
    @Before
    fun initializeWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    /**
     * Lists every entry under the unique name the refresh is scheduled with.
     */
    private fun jobs() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_update_work").get()

    @Test
    fun startsAsTheAppAndOpensMainActivity() {
        assertTrue(app is MuslimGuideApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun startSchedulesTheRefreshOnlyWhenAWidgetIsPlaced() {
        // Running onCreate again re-checks startup while no widget is bound, so nothing is
        // enqueued.
        app.onCreate()
        assertEquals(0, jobs().size)

        widgets.bindAppWidgetId(1, ComponentName(app, HomeWidget::class.java))
        app.onCreate()
        // single() also requires exactly one entry after two onCreate calls.
        assertEquals(WorkInfo.State.ENQUEUED, jobs().single().state)
    }
}

package com.welralin.muslimguide

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MuslimGuideApplicationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    @Test
    fun startsAsTheAppAndOpensMainActivity() {
        assertTrue(app is MuslimGuideApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun startSchedulesTheRefreshOnlyWhenAWidgetIsPlaced() {
        app.onCreate()
        widgets.bindAppWidgetId(1, ComponentName(app, HomeWidget::class.java))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16))
        assertNull(widgets.getViewFor(1))

        app.onCreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        assertNotNull(widgets.getViewFor(1))
    }
}

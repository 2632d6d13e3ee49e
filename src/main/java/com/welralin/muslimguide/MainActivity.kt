package com.welralin.muslimguide

import android.app.Activity

/** The app's screen, opened by a tap on the widget. */
class MainActivity : Activity()

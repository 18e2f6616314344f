package com.alvano.uix.xcharts.waves

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The band under the app bar title; the app only shows and hides it.
 */
class WaveView(context: Context, attrs: AttributeSet?) : View(context, attrs)

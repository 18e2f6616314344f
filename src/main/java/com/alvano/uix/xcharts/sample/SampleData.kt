/*
 * Fixed sample series for the chart demos: one PointF path and several six-value float arrays.
 */
package com.alvano.uix.xcharts.sample

import android.graphics.PointF

object SampleData {

    /**
     * x rises from 0 to 375 across six points, and y stays between 20 and 50.
     */
    val dataPoints = arrayOf(
        PointF(0f, 25f),
        PointF(53f, 34f),
        PointF(124f, 20f),
        PointF(216f, 50f),
        PointF(305f, 30f),
        PointF(375f, 40f)
    )

    /**
     * A flat series: all six values are 20.
     */
    val dataFloats = floatArrayOf(
        20f,
        20f,
        20f,
        20f,
        20f,
        20f
    )

    val chart1Data = floatArrayOf(
        20f,
        32f,
        27f,
        34f,
        24f,
        29f
    )

    /**
     * Holds the same six values as chart1Data, but in a separate array instance.
     */
    val fidelityData = floatArrayOf(
        20f,
        32f,
        27f,
        34f,
        24f,
        29f
    )

    val wifiSpeedData = floatArrayOf(
        59f,
        55f,
        51f,
        57f,
        53f,
        50f
    )

    val speedTestData = floatArrayOf(
        23f,
        30f,
        27f,
        34f,
        29f,
        21f
    )

    val linkSpeedData = floatArrayOf(
        39f,
        32f,
        37f,
        34f,
        24f,
        27f
    )
}

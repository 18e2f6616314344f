/*
 * Holds a signal level and a channel number as two mutable integers.
 */
package net.obvorio.app.android.vo

data class SimpleScanResult(var level: Int, var channel: Int)

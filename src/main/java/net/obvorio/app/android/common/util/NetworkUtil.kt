package net.obvorio.app.android.common.util

object NetworkUtil {
    /**
     * Wider lists hold only the lowest channel of each block, e.g. the 80 list's 36 spans 36, 40,
     * 44 and 48.
     */
    var channelArray20: List<Int> = listOf(
        32, 36, 40, 44, 48, 52, 56, 60, 64, 68, 96, 100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165, 169, 173
    )
    var channelArray40: List<Int> = listOf(36, 44, 52, 60, 100, 108, 116, 124, 132, 140, 149, 157)
    var channelArray80: List<Int> = listOf(36, 52, 100, 116, 132, 149)
    var channelArray160: List<Int> = listOf(36, 100)
    var channelArray: ArrayList<Int> = arrayListOf()
}

@file:JvmName("SuccessPageActivityKt")

package net.obvorio.app.android.uix.ui.success

import android.net.wifi.WifiManager

import net.obvorio.app.android.data.repository.CurrentChannelRepository
import net.obvorio.app.android.uix.ui.optimize.OptimizeViewModel

/**
 * Shared by SuccessPageActivity, which sets all three in onCreate; reading one before that throws
 * UninitializedPropertyAccessException.
 */
lateinit var wifiManager: WifiManager

internal lateinit var currentChannelRepository: CurrentChannelRepository

internal lateinit var optimizeViewModel: OptimizeViewModel

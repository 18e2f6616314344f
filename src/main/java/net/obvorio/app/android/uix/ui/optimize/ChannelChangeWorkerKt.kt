@file:JvmName("ChannelChangeWorkerKt")

package net.obvorio.app.android.uix.ui.optimize

const val KEY_CURRENT_CHANNEL = "keyCurrentChannel"

const val KEY_TARGET_CHANNEL = "keyTargetChannel"

/*
 * Holds a WifiService for router calls and has no methods of its own.
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.data.api.WifiService

class MyRouterRepository (
    private val service: WifiService
)

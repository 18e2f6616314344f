/*
 * One router model as an AccessPoint subclass without members, forwarding every argument
 * unchanged.
 */
package net.obvorio.app.android.ap.routerboard

import net.obvorio.app.android.uix.util.AccessPoint

class RouterboardRouterOS(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

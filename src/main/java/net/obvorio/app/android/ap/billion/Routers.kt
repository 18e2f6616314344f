/*
 * One router model as an AccessPoint subclass without members, forwarding every constructor
 * argument unchanged.
 */
package net.obvorio.app.android.ap.billion

import net.obvorio.app.android.uix.util.AccessPoint

class Billion8400NXLR2(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

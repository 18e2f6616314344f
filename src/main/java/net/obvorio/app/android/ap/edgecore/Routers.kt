/*
 * One router model as an AccessPoint subclass without members, forwarding all its arguments
 * unchanged.
 */
package net.obvorio.app.android.ap.edgecore

import net.obvorio.app.android.uix.util.AccessPoint

class EdgecoreECW5211_L(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/*
 * One router model as an AccessPoint subclass without members, forwarding every constructor
 * argument unchanged.
 */
package net.obvorio.app.android.ap.castlenet

import net.obvorio.app.android.uix.util.AccessPoint

class CastlenetInfinity401(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

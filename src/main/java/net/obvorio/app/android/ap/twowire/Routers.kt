/*
 * Two password-only router models; each passes null as the username to AccessPoint.
 */
package net.obvorio.app.android.ap.twowire

import net.obvorio.app.android.uix.util.AccessPoint

class TwoWire3800HGV_B(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

class TwoWire5031NV_030(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

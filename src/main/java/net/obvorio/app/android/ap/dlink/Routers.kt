/*
 * Two router models as AccessPoint subclasses without members, forwarding the gateway, username,
 * password and port unchanged.
 */
package net.obvorio.app.android.ap.dlink

import net.obvorio.app.android.uix.util.AccessPoint

class DLinkDSL_2740U(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

class DLinkDSL_2750U(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

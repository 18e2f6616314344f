/*
 * One router model as an AccessPoint subclass, forwarding all arguments unchanged.
 */
package net.obvorio.app.android.ap.netgear

import net.obvorio.app.android.uix.util.AccessPoint

class NetgearR6080(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

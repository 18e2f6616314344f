/*
 * One router model as an AccessPoint subclass, forwarding all arguments unchanged.
 */
package net.obvorio.app.android.ap.nokia

import net.obvorio.app.android.uix.util.AccessPoint

class NokiaG_240W_C(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/*
 * One router model as an AccessPoint subclass, forwarding all arguments unchanged.
 */
package net.obvorio.app.android.ap.everest

import net.obvorio.app.android.uix.util.AccessPoint

class EverestSG_1600(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

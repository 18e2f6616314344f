/*
 * Two router models as AccessPoint subclasses without members, each forwarding the gateway,
 * username, password and port unchanged.
 */
package net.obvorio.app.android.ap.realtek

import net.obvorio.app.android.uix.util.AccessPoint

class RealtekIGD(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

class RealtekWRT302(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/*
 * Two router models as AccessPoint subclasses without members, each forwarding the gateway,
 * username, password and port unchanged.
 */
package net.obvorio.app.android.ap.sagemcom

import net.obvorio.app.android.uix.util.AccessPoint

class Fatst3686V1B(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

class LiveBoxAc22(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

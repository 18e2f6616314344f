/*
 * Two router models as AccessPoint subclasses without members, each forwarding the gateway,
 * credentials and port unchanged.
 */
package net.obvorio.app.android.ap.efm

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * Both credentials are passed through.
 */
class EfmipTimeA604M(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

class EfmipTimeN704BCM(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

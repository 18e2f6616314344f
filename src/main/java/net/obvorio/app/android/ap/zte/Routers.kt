/*
 * Router models as AccessPoint subclasses without members, each forwarding both credentials
 * unchanged.
 */
package net.obvorio.app.android.ap.zte

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * All four arguments go to AccessPoint.
 */
class ZTeZXV10_W300(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Username and password are passed through.
 */
class ZteZXHN_H108NV2(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards the arguments in order.
 */
class ZteZXHN_H267N(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Same pass-through as the class above.
 */
class Zte_H168N(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

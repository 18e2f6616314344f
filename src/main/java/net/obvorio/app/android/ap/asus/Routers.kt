/*
 * Router models as AccessPoint subclasses without members, each forwarding both credentials
 * unchanged.
 */
package net.obvorio.app.android.ap.asus

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * All four arguments go straight to AccessPoint.
 */
class AsusDSL_AC51(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Same forwarding as the class above.
 */
class AsusDSL_AC52U(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Username and password are passed through.
 */
class AsusDSL_N16(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards the arguments in the same order.
 */
class AsusDSL_N17U(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

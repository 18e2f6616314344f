/*
 * Router models as AccessPoint subclasses without members; only one takes no username.
 */
package net.obvorio.app.android.ap.tenda

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * Forwards both credentials unchanged.
 */
class D301_v2(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Username and password are passed through.
 */
class EverestSG_V300(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * All four arguments are forwarded.
 */
class TendaD305(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Password only; the username is sent as null.
 */
class TendaF3(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Forwards the arguments in order.
 */
class TendaN301(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Same pass-through as the class above.
 */
class TendaV1200(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Credentials are forwarded as given.
 */
class TendaV300(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/*
 * Router models as AccessPoint subclasses without members, fixing only which credentials are
 * forwarded.
 */
package net.obvorio.app.android.ap.arris

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * Password only; null stands for the username.
 */
class Arris5268AC_FXN(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * No username; AccessPoint receives null.
 */
class ArrisNVG510(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Password-only form with a null username.
 */
class ArrisNVG589(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Password only; the username is passed as null.
 */
class ArrisNVG599(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Username and password are forwarded unchanged.
 */
class ArrisSBG6700_AC(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Takes no username and passes null.
 */
class ArrisSBR_AC1750(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Forwards the username as given.
 */
class ArrisTG862A(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Password only, with a null username.
 */
class ArrisTG862G(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/*
 * Router models declared as AccessPoint subclasses without members; each decides only whether a
 * username reaches AccessPoint, and the password-only ones pass null instead.
 */
package net.obvorio.app.android.ap.airties

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * Password only; the username is sent as null.
 */
class AirTiesAir4450(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Takes the same null-username form as the class above.
 */
class AirTiesAir5341(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Password only, with a null username.
 */
class AirTiesAir5342(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Null username; the password and port are forwarded.
 */
class AirTiesAir5343v2(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Password only; null stands for the username.
 */
class AirTiesAir5442(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * No username parameter; null is forwarded.
 */
class AirTiesAir5443(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Forwards the username and password as given.
 */
class AirTiesAir5444TT(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Password only; the username slot is null.
 */
class AirTiesAir5452(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Forwards all four arguments in order.
 */
class AirTiesAir5650(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards the username and password unchanged.
 */
class AirTiesAir5650v3TT(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Password only; passes a null username.
 */
class AirTiesAir5750(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Forwards all arguments in AccessPoint's order.
 */
class AirTiesAir6372(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Null username; only the password is taken.
 */
class AirTiesRT_204v2(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Password-only constructor; the username is null.
 */
class AirTiesRT_205(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Takes a username and forwards it.
 */
class AirtiesRT_206v4TT(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

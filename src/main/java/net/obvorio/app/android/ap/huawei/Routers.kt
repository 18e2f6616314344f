/*
 * Router models as AccessPoint subclasses without members; each takes a username and forwards the
 * gateway, username, password and port unchanged.
 */
package net.obvorio.app.android.ap.huawei

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * All four arguments are forwarded in order.
 */
class HuaweiEchoLife_EG8145V5(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Username and password go straight through.
 */
class HuaweiHG253s(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards its credentials as given.
 */
class HuaweiHG255s(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Same pass-through as the class above.
 */
class HuaweiHG531s(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards all arguments unchanged.
 */
class HuaweiHG532s(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Username and password are forwarded.
 */
class HuaweiHG552e(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Passes every argument straight through.
 */
class HuaweiHG556a(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Credentials are forwarded as given.
 */
class HuaweiHG630a(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * All four arguments go to AccessPoint.
 */
class HuaweiHG655d(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards the username and password unchanged.
 */
class HuaweiHG658V2(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Same pass-through constructor.
 */
class HuaweiHG658c(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards the gateway, credentials and port.
 */
class HuaweiHG658cV2(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

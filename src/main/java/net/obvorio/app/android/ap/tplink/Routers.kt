/*
 * Router models as AccessPoint subclasses without members; most forward a username, while the
 * password-only ones pass null in its place.
 */
package net.obvorio.app.android.ap.tplink

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * Forwards the username and password unchanged.
 */
class TPLinkArcherC20(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * All four arguments go straight through.
 */
class TPLinkArcherC50(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Credentials are passed as given.
 */
class TPLinkArcherC5V(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Password only; null stands for the username.
 */
class TPLinkArcherC9(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * No username parameter; AccessPoint gets null.
 */
class TPLinkArcherMR200(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Password-only form with a null username.
 */
class TPLinkArcherVR300(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Forwards the gateway, credentials and port.
 */
class TPLinkEAP110(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Same pass-through as the class above.
 */
class TPLinkEAP225(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Username and password are forwarded unchanged.
 */
class TPLinkTD_VC220G3u(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards all arguments in order.
 */
class TPLinkTD_VN020F3(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Credentials go straight to AccessPoint.
 */
class TPLinkTD_VN020G2u(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Passes every argument through.
 */
class TPLinkTD_W854(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards the username as given.
 */
class TPLinkTD_W864(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * All four arguments are forwarded.
 */
class TPLinkTD_W8951ND(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Same forwarding constructor.
 */
class TPLinkTD_W8961N(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Password only; the username is passed as null.
 */
class TPLinkTD_W9960(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Username and password are passed through.
 */
class TPLinkTD_W9970(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards both credentials unchanged.
 */
class TPLinkTD_W9970_TR(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * All arguments go to AccessPoint in order.
 */
class TPLinkTL_WR840N(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Same pass-through as the class above.
 */
class TPLinkTL_WR841N(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards the gateway, credentials and port.
 */
class TPLinkTL_WR842N(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Credentials are forwarded as given.
 */
class TpLinkTL_WR740N(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/*
 * Router models as AccessPoint subclasses without members; the password-only ones pass null as the
 * username, and the rest forward the username given.
 */
package net.obvorio.app.android.ap.zyxel

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * Password only; null stands for the username.
 */
class ZyXELP_660N_T1A(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * No username parameter; null is passed.
 */
class ZyxelNBG6604(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * Forwards both credentials unchanged.
 */
class ZyxelP_1302_T10DV3(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Password only, with a null username.
 */
class ZyxelP_660W_T1v3(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

/**
 * All four arguments are forwarded.
 */
class ZyxelVMG1312_B10D(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Username and password go straight through.
 */
class ZyxelVMG1312_T20B(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Same pass-through as the class above.
 */
class ZyxelVMG3312_B10A(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards the arguments in order.
 */
class ZyxelVMG3312_B10B(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Credentials are passed as given.
 */
class ZyxelVMG8623_T50B(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Forwards the gateway, credentials and port.
 */
class ZyxelWAP3205V3(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

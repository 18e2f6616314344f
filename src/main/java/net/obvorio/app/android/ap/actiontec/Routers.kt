/*
 * Router models as AccessPoint subclasses without members, each only routing constructor
 * arguments.
 */
package net.obvorio.app.android.ap.actiontec

import net.obvorio.app.android.uix.util.AccessPoint

/**
 * No username parameter; null goes in its place.
 */
class ActiontecGT784WNV(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

class ActiontecMI424WR(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/*
 * Two router models as AccessPoint subclasses without members, each forwarding the gateway,
 * credentials and port unchanged.
 */
package net.obvorio.app.android.ap.humax

import net.obvorio.app.android.uix.util.AccessPoint

class HumaxHGA12R(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

class HumaxHGB10R(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

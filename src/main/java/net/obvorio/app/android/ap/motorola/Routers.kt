/*
 * Two router models as AccessPoint subclasses without members, each passing the gateway, username,
 * password and callback port straight through.
 */
package net.obvorio.app.android.ap.motorola

import net.obvorio.app.android.uix.util.AccessPoint

class MotorolaMG7315(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

class MotorolaMG7550(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

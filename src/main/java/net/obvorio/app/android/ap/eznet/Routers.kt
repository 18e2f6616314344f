/*
 * One password-only router model; AccessPoint receives null as the username.
 */
package net.obvorio.app.android.ap.eznet

import net.obvorio.app.android.uix.util.AccessPoint

class EzNetNEXT504N(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

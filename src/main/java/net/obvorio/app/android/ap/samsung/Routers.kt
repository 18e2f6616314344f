/*
 * One router model whose constructor takes callbackPort before the credentials and reorders them
 * for AccessPoint.
 */
package net.obvorio.app.android.ap.samsung

import net.obvorio.app.android.uix.util.AccessPoint

class SamsungSWW_3100BG(gateway: String?, callbackPort: Int, username: String?, password: String?) :
    AccessPoint(gateway, username, password, callbackPort)

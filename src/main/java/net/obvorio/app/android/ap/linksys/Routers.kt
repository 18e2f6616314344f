/*
 * One router model as an AccessPoint subclass, forwarding all arguments unchanged.
 */
package net.obvorio.app.android.ap.linksys

import net.obvorio.app.android.uix.util.AccessPoint

class LinksysWAG310g(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

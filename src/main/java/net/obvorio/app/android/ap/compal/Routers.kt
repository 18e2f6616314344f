/*
 * Two router models as AccessPoint subclasses without members.
 */
package net.obvorio.app.android.ap.compal

import net.obvorio.app.android.uix.util.AccessPoint

class ClaroCH8568(gateway: String?, username: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, username, password, callbackPort)

/**
 * Password only; the username is passed to AccessPoint as null.
 */
class CompalCH7465LG(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

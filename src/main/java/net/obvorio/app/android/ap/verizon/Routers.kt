/*
 * One password-only router model; AccessPoint receives a null username.
 */
package net.obvorio.app.android.ap.verizon

import net.obvorio.app.android.uix.util.AccessPoint

class VerizonFiOS_G1100(gateway: String?, password: String?, callbackPort: Int) :
    AccessPoint(gateway, null, password, callbackPort)

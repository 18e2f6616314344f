/*
 * Holds app-wide settings behind one global reference: constructing a Config publishes it as
 * instance, and baseUrl must be assigned before readers use it, or access throws.
 */
package net.obvorio.app.android.common

class Config {
    companion object {
        lateinit var instance: Config
            private set

        const val MIN_COEF = 0.01
        const val MAX_COEF =
            0.0125
        const val MIN_ADD = 1.125
        const val MAX_ADD = 1.2

        const val TARGET_FIDELITY = "target_fidelity"
        const val TARGET_FIDELITY_TIME = "target_fidelity_time"
    }

    lateinit var baseUrl: String
        public set

    init {
        instance = this
    }

}

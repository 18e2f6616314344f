package net.obvorio.app.android

import timber.log.Timber

/** A tree which drops every log message.  */
class ReleaseTree: Timber.Tree() {
    /**
     * Priority and throwable are ignored too, so exceptions logged through Timber are discarded as
     * well.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    }
}

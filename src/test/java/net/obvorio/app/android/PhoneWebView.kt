package net.obvorio.app.android

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * The phone's WebView: as on Android, it has the main thread's handler, which Robolectric's
 * WebView, having no browser behind it, lacks.
 */
@Implements(WebView::class)
class PhoneWebView : ShadowWebView() {
    @Implementation
    protected fun getHandler(): Handler = Handler(Looper.getMainLooper())
}

/*
 * A WebView whose content width and height report the horizontal and vertical scroll ranges
 * computed by the base view.
 */
package net.obvorio.app.android.uix.ui.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class CustomWebView : WebView {

    /**
     * Both constructors assert a non-null context and throw if inflation passes null.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context!!, attrs, defStyleAttr)

    final override fun getContentWidth(): Int {
        return super.computeHorizontalScrollRange()
    }

    override fun getContentHeight(): Int {
        return super.computeVerticalScrollRange()
    }
}

package compat

import android.os.Handler
import android.os.Looper
import android.webkit.WebView

/** The API 28 calls of the support libraries' glue (WebView class loader, async main handler). */
object Api28Impl {
    @JvmStatic
    fun getWebViewClassLoader(): ClassLoader = WebView.getWebViewClassLoader()

    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler = Handler.createAsync(looper)
}

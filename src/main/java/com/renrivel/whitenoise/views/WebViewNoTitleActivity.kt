/*
 * Shows a web page like the titled web view activity, but with the window title feature removed
 * and a different number passed to the link client. It always calls loadUrl, falling back to an
 * empty string when the URL extra is missing.
 */
package com.renrivel.whitenoise.views

import android.os.Bundle
import android.view.Window
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import k9.ActivityHelper
import j6.ExternalLinkClient

class WebViewNoTitleActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestFeature must run before any content is set, or the platform throws; that is why
        // it comes before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        ActivityHelper.applyDefaults(this)

        val view = WebView(this)
        setContentView(view)
        view.settings.javaScriptEnabled = true
        view.webViewClient = ExternalLinkClient(this, 2)

        with (intent) {
            view.loadUrl(getStringExtra("com.renrivel.whitenoise.WebView.Url") ?: "")
        }
    }

}

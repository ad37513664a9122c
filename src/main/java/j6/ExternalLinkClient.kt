package j6

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Page navigation of the web-view screens (kind 1 with a title bar, kind 2 without): web pages load in the view;
 * any other link (mail, store, phone) goes to the app that handles it.
 */
class ExternalLinkClient(private val activity: Activity, kind: Int) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        if (url.scheme == "http" || url.scheme == "https") return false
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, url))
        } catch (e: ActivityNotFoundException) {
            // no installed app handles this link; stay on the current page
        }
        return true
    }
}

/*
 * Shows a web page in a WebView that fills the window, with JavaScript enabled, taking the URL and
 * title from intent extras. Either extra may be missing, in which case nothing is loaded or the
 * default title stays. The action bar's up button closes the activity and removes its task.
 */
package com.renrivel.whitenoise.views

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import k9.ActivityHelper
import j6.ExternalLinkClient

class WebViewActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityHelper.applyDefaults(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0.0f

        // The WebView is built in code and becomes the whole content view; no layout file is used.
        val view = WebView(this)
        setContentView(view)
        view.settings.javaScriptEnabled = true
        view.webViewClient = ExternalLinkClient(this, 1)

        with (intent) {
            // If the URL extra is absent, loadUrl is never called and the page stays blank.
            getStringExtra("com.renrivel.whitenoise.WebView.Url")?.let {
                view.loadUrl(it)
            }
            getStringExtra("com.renrivel.whitenoise.WebView.Title")?.let {
                title = it
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                // Rather than navigating to a parent screen, this ends the activity and also
                // removes its task from recents.
                finishAndRemoveTask()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}

/*
 * Starts the two web-view screens with a URL and a title in their intent extras and checks what
 * they do with them. WebViewActivity loads the URL, shows the title in its action bar and finishes
 * on Up. WebViewNoTitleActivity loads the same URL and stays open on a link that no installed app
 * can open. Robolectric's WebView shadow reports the last loaded URL and the WebViewClient the
 * activity set.
 */
package com.renrivel.whitenoise.views

import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The web-view screens, started by the intent extras they read. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * Builds an explicit intent for the given screen, carrying the URL and title extras that both
     * screens read.
     */
    private fun intent(activity: Class<out AppCompatActivity>) = Intent(RuntimeEnvironment.getApplication(), activity)
        .putExtra("com.renrivel.whitenoise.WebView.Url", "https://help.example/faq")
        .putExtra("com.renrivel.whitenoise.WebView.Title", "FAQ")

    @Test
    fun pageLoadsUnderItsTitleAndUpClosesTheScreen() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent(WebViewActivity::class.java)).setup().get()
        // The WebView is taken as the first child of the content view.
        val page = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://help.example/faq", shadowOf(page).lastLoadedUrl)
        assertEquals("FAQ", activity.supportActionBar!!.title)

        // A menu item with android.R.id.home is what the action bar's Up button delivers.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home) as MenuItem)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageWithoutTitleBarLoadsItsUrlAndStaysOnALinkThatNoAppTakes() {
        val activity = Robolectric.buildActivity(WebViewNoTitleActivity::class.java, intent(WebViewNoTitleActivity::class.java)).setup().get()
        val page = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://help.example/faq", shadowOf(page).lastLoadedUrl)

        // A mail link on a device without a mail app.
        shadowOf(activity.application).checkActivities(true)
        // A minimal request; its other fields describe a main-frame GET that the user tapped.
        val mail = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse("mailto:help@help.example")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // With checkActivities on, startActivity fails when nothing resolves the intent; the
        // client still returns true, so it handles the link itself, and the activity stays open.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, mail))
        assertFalse(activity.isFinishing)
    }
}

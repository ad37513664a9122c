/*
 * Runs one fixed promo action picked by the action code given at construction. Codes 0 to 3 each
 * open one external show page through the fragment. Code 4 turns off the podcast tab preference,
 * records that as a user property, moves the bottom navigation to the sounds tab and hides the
 * podcast tab. Any other code reads the invoke argument as a height for the bottom spacer. Only
 * that last branch reads the argument; the others ignore it.
 */
package app.podcast.promo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.views.podcast.PodcastPromoFragment
import app.prefs.DependencyFactory
import app.lazy.LazyFactory
import studios.slumber.common.Logger

class PodcastPromoHandler(val fragment: PodcastPromoFragment, val action: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // Codes 0 to 3 differ only in the page address; each builds a view intent that the
                // system routes to whatever app or browser handles that link.
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://open.spotify.com/show/example-show-id"))
                // The new-task flag makes the target open in its own task rather than on top of
                // this app's back stack.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                fragment.startActivity(i)
            }
            1 -> {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("http://pca.st/podcast/example-podcast-id"))
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                fragment.startActivity(i)
            }
            2 -> {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://castbox.fm/channel/example-channel-id"))
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                fragment.startActivity(i)
            }
            3 -> {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.iheart.com/podcast/example-podcast-id/"))
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                fragment.startActivity(i)
            }
            4 -> {
                // Turns off the podcast tab preference, switches to the sounds tab and hides the podcast tab
                val context = PathDataUtils.getAppContext()
                // Opens the app's private preferences file that holds the podcast tab setting
                // written below.
                val sharedPreferences = context.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
                LazyFactory.create(DependencyFactory(2))
                sharedPreferences.getBoolean("userWasBetaKey", false)
                sharedPreferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
                sharedPreferences.getLong("messagingPromoExpireTimestampKey", -1L)
                val editor = sharedPreferences.edit()
                editor.putBoolean("userPreferencePodcastTabKey", false)
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so later reads in this process already see false.
                editor.apply()
                // The property value is sent as the string "false", not as a boolean.
                Logger.updateUserProperties(context, mapOf(Pair("userPreferenceShowPodcastTab", false.toString())))
                // The activity is null once the fragment is detached; the safe calls then skip
                // both navigation steps and leave only the preference change.
                val bottomNavigation = fragment.activity?.findViewById<BottomNavigationView>(R.id.bottomNavigation)
                // Selecting the sounds tab first keeps the selection off the item that is hidden
                // on the next line.
                bottomNavigation?.selectedItemId = R.id.navigation_sounds
                bottomNavigation?.menu?.findItem(R.id.navigation_podcast)?.isVisible = false
            }
            else -> {
                // Sets the bottom spacer's height to the given value
                val height = value as Int
                // A null or non-Int argument fails the cast above, for example a Long 120L instead
                // of the Int 120.
                val bottomSpaceView = fragment.requireBinding.bottomSpaceView
                // The cast requires the spacer's parent to be a LinearLayout; any other parent
                // type throws ClassCastException.
                val params = bottomSpaceView.layoutParams as LinearLayout.LayoutParams
                params.height = height
                // Assigning the params back triggers a new layout pass; mutating the height alone
                // would not. With 120 the spacer becomes 120 pixels tall.
                bottomSpaceView.layoutParams = params
            }
        }
    }
}

/*
 * Handles every control on a feature-testing screen through one callback whose kind selects the
 * action. Kinds 3 to 7 treat p1 as an observed value of a given type and render it into a label.
 * The remaining kinds ignore p1 and do one of these: reset stored flags, copy an identifier,
 * toggle or cycle a preference, or open a date picker. Several of these write through appState or
 * a preferences store and then read the same key back, so the label shows what was stored rather
 * than what was intended.
 */
package app.settings

import android.app.DatePickerDialog
import android.widget.Toast
import app.ui.binding.ActivityFeatureTestingBinding
import com.google.firebase.auth.FirebaseAuth
import helpers.MiscUtils
import com.renrivel.whitenoise.views.settings.FeatureTestingActivity
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import java.util.Calendar
import app.navigation.ActivityNavigator
import studios.slumber.common.extensions.formatAcquiredItem
import studios.slumber.common.purchases.domain.AcquiredItem
import studios.slumber.common.Logger

class FeatureTestingClickHandler(
    val activity: FeatureTestingActivity,
    val kind: Int,
) : (Any?) -> Unit {
    /**
     * p1 is nullable and is cast separately in each branch that uses it.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                activity.appState.setForBaby(false)
                val appState = activity.appState
                val editor = appState.prefs.edit()
                editor.putBoolean("alreadyDisplayedOnboardingKey", false)
                // commit writes synchronously; the same flag value is then mirrored into the user
                // property.
                editor.commit()
                MiscUtils.updateUserProperty("alreadyDisplayedOnboarding", "false", Logger, appState.context)
            }

            1 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val appUserID = activity.appState.appUserId
                activity.copyToClipboard(appUserID)
            }

            2 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val currentUser = FirebaseAuth.getInstance().currentUser
                // With no signed-in Firebase user, uid is null and null is passed to
                // copyToClipboard.
                val uid = if (currentUser != null) currentUser.uid else null
                activity.copyToClipboard(uid)
            }

            3 -> {
                // The set must be non-null, or the !! below throws NullPointerException, and every
                // element must be an AcquiredItem; two items give "Acquired Items: A, B".
                val it = p1 as Set<*>?
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val text =
                    "Acquired Items: " +
                        it!!.joinToString(
                            ", ",
                            transform = { formatAcquiredItem(it as AcquiredItem) },
                        );
                activity.binding.acquiredItemsText.setText(text)
            }

            4 -> {
                val it = p1 as Offering?
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                // A null offering renders as "Current Offer: null", because Kotlin string
                // concatenation prints null.
                val identifier = if (it != null) it.identifier else null
                val text2 = "Current Offer: " + identifier
                activity.binding.currentOfferText.setText(text2)
            }

            5 -> {
                val it = p1 as Offering?
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val identifier = if (it != null) it.identifier else null
                val text3 = "Custom Offer: " + identifier
                activity.binding.customOfferText.setText(text3)
            }

            6 -> {
                val it = p1 as Offerings?;
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES;
                var identifier: String? = null;
                // Each level is null-checked, so a missing Offerings, map or key set yields "All
                // Offers: null"; keys "default" and "promo" give "All Offers: default, promo".
                if (it != null) {
                    val all = it.all
                    if (all != null) {
                        val keys = all.keys
                        if (keys != null) {
                            identifier =
                                keys.joinToString(
                                    ", ",
                                );
                        }
                    }
                }
                val text4 = "All Offers: " + identifier;
                activity.binding.allOffersText.setText(text4);
            }

            7 -> {
                val it = p1 as Boolean?
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES;
                // A null Boolean shows as "Is Premium: null".
                val text5 = "Is Premium: " + it;
                activity.binding.isPremiumText.setText(text5);
            }

            8 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val appState = activity.appState;
                // Passes the inverse of the stored flag to the setter, which makes this a toggle;
                // an absent key reads as false, so the first tap passes true.
                val doNotShow = !appState.prefs.getBoolean("doNotShowBatteryOptimizerAlertKey", false);
                appState.setDoNotShowBatteryOptimizerAlert(doNotShow);
                val binding = activity.binding;
                // Re-reads the key after the setter, so the label shows the inverse of whatever
                // ended up stored.
                val showBatteryOptimizer = !appState.prefs.getBoolean("doNotShowBatteryOptimizerAlertKey", false);
                val text6 = "Show BatteryOptimizer: " + showBatteryOptimizer;
                binding.showBatteryOptimizerText.setText(text6);
            }

            9 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES;
                // The cached premium flag is cleared before acquired items are reloaded, so the
                // reload does not start from the old cached value.
                activity.appState.setCachedIsPremium(false);
                activity.purchaseViewModel.loadAcquiredItems();
            }

            10 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES;
                activity.appState.setSoundsUnlockedTimestamp(-1L);
                activity.purchaseViewModel.loadAcquiredItems();
            }

            11 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val editor = activity.soundsUpdaterPreferences.edit();
                // Both version counters go to 0; apply writes asynchronously, unlike the commit
                // calls in other branches.
                editor.putInt("currentSoundsVersionKey", 0);
                editor.putInt("currentCategoriesVersionKey", 0);
                editor.apply();
            }

            12 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                Logger.logError(Throwable("Debug Error"), activity)
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, "Log sent!", 0).show()
            }

            13 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                // The same value is the fallback when reading back, so the label shows 1440 even
                // if the key is absent after the setter.
                val definingDelay = 1440L
                val appState = activity.appState
                appState.setBatteryOptimizerAlertDelay(definingDelay)
                val binding = activity.binding
                val delayInMinutes =
                    appState.prefs.getLong(
                        "lastBatteryOptimizerAlertDelayKey",
                        definingDelay,
                    )
                val text = "Delay BatteryOptimizer (tap to reset): $delayInMinutes"
                binding.delayBatteryOptimizerText.setText(text)
            }

            14 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                // Toggles the flag; an absent key reads as false, so the first tap stores true and
                // the label then shows "Force Podcast Tab ( true )".
                val forceShowing = !activity.adsPreferences.prefs.getBoolean("forceShowingPodcastTab", false)
                val edit = activity.adsPreferences.prefs.edit()
                edit.putBoolean("forceShowingPodcastTab", forceShowing)
                edit.commit()
                val binding = activity.binding
                val text = "Force Podcast Tab ( ${activity.adsPreferences.prefs.getBoolean("forceShowingPodcastTab", false)} )"
                binding.forcePodcastTabText.setText(text)
            }

            15 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                ActivityNavigator.showNagScreen(activity)
            }

            16 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH, so the
                // picker opens on today's date; the listener kind decides what the chosen date
                // sets.
                val calendar = Calendar.getInstance()
                DatePickerDialog(
                    activity,
                    FeatureTestingDateListener(activity, 1),
                    calendar.get(1),
                    calendar.get(2),
                    calendar.get(5),
                )
                    .show()
            }

            17 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val calendar = Calendar.getInstance()
                // Same picker as above, with listener kind 3.
                DatePickerDialog(
                    activity,
                    FeatureTestingDateListener(activity, 3),
                    calendar.get(1),
                    calendar.get(2),
                    calendar.get(5),
                )
                    .show()
            }

            18 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val calendar = Calendar.getInstance()
                // Same picker, with listener kind 0.
                DatePickerDialog(
                    activity,
                    FeatureTestingDateListener(activity, 0),
                    calendar.get(1),
                    calendar.get(2),
                    calendar.get(5),
                )
                    .show()
            }

            19 -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val calendar = Calendar.getInstance()
                // Same picker, with listener kind 2.
                DatePickerDialog(
                    activity,
                    FeatureTestingDateListener(activity, 2),
                    calendar.get(1),
                    calendar.get(2),
                    calendar.get(5),
                )
                    .show()
            }

            else -> {
                val DEFAULT_DELAY_MINUTES = FeatureTestingActivity.DEFAULT_DELAY_MINUTES
                val appState = activity.appState
                // An absent counter reads as 0, so the first tap gives 1; a stored 3 gives 4,
                // which becomes 0.
                val nextIndex = appState.prefs.getInt("reviewRequestCounterKey", 0) + 1
                // Wraps back to the first rule after index 3.
                val ruleIndex = if (nextIndex > 3) 0 else nextIndex
                // The wrapped index is stored, and the label shows that same value.
                appState.setReviewRequestCounter(ruleIndex)
                val binding = activity.binding
                val text = "Current Rule (index): $ruleIndex"
                binding.currentRuleText.setText(text)
            }
        }
    }
}

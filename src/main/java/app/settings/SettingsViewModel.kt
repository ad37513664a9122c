/*
 * Builds the list of rows for the settings screen and publishes it through itemsState.
 * updateSettings returns early when premium status, GDPR visibility and rule index all equal the
 * last values. Otherwise it records them and builds the rows in a coroutine, reading preferences
 * at build time. Optional rows are produced as null and dropped by listOfNotNull, so the row order
 * is fixed and only presence varies. reloadItems forces a rebuild by clearing lastPremium.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import com.renrivel.whitenoise.R
import work.ListItem as Item
import studios.slumber.common.extensions.isAppIgnoringBatteryOptimizations
import studios.slumber.common.extensions.launchDefault

public class SettingsViewModel
    constructor(
        val app: Application,
    ) : AndroidViewModel(app) {
        // AppPreferences is created on the first read of settings, which first happens inside the
        // build coroutine.
        val settingsLazy = lazy { AppPreferences(app) }
        val itemsState = MutableLiveData<List<Item>>(emptyList())
        // Starts as null, so the first updateSettings call never matches and always builds.
        var lastPremium: Boolean? = null
        var lastShowGdpr = false
        var lastRuleIndex = 0
        val settings: AppPreferences
            get() = settingsLazy.value as AppPreferences

        fun updateSettings(
            isPremiumUser: Boolean,
            shouldShowGdpr: Boolean,
            currentRuleIndex: Int = lastRuleIndex,
        ) {
            // A rebuild is skipped only when all three inputs match the recorded ones.
            if (lastPremium == isPremiumUser &&
                lastShowGdpr == shouldShowGdpr &&
                lastRuleIndex == currentRuleIndex
            ) {
                return
            }
            // Inputs are recorded before the coroutine runs, so a repeated call with the same
            // values while a build is pending is skipped.
            lastPremium = isPremiumUser
            lastShowGdpr = shouldShowGdpr
            lastRuleIndex = currentRuleIndex

            viewModelScope.launchDefault {
                // postValue delivers on the main thread; if several posts land before it runs,
                // only the last list is delivered.
                itemsState.postValue(
                    listOfNotNull(
                        CallToAction(R.string.SG_MANAGE_STORAGE, null, 2131165389, null, 58),
                        CallToAction(
                            R.string.SETTINGS_TOGGLE_CELLULAR_DOWNLOAD,
                            null,
                            R.drawable.ic_download_24px,
                            settings.prefs.getBoolean("downloadOverCellularKey", true),
                            48,
                        ),
                        if (settings.prefs.getBoolean("alreadyDisplayedBatteryOptimizerAlertKey", false) &&
                            !app.isAppIgnoringBatteryOptimizations()
                        ) {
                            CallToAction(
                                R.string.SETTINGS_PREVENT_APP_SHUTOFF,
                                R.string.SETTINGS_PREVENT_APP_SHUTOFF_SUBTITLE,
                                R.drawable.ic_power_settings,
                                null,
                                48,
                            )
                        } else {
                            null
                        },
                        CallToAction(
                            R.string.SG_PLAYER_CONTROLS_AND_NOTIFICATIONS,
                            null,
                            R.drawable.notifications,
                            null,
                            58,
                        ),
                        CategoryItem(R.string.ACCESSIBILITY),
                        CallToAction(
                            R.string.SHOW_PAGE_HEADERS,
                            null,
                            R.drawable.ic_accessibility_24,
                            settings.prefs.getBoolean("showPageHeadersKey", false),
                            48,
                        ),
                        CategoryItem(R.string.SG_SHARE_THE_LOVE),
                        CallToAction(R.string.SG_SHARE, null, 2131165441, null, 58),
                        CallToAction(R.string.SG_RATE_APP, null, 2131165431, null, 42),
                        CategoryItem(R.string.SETTINGS_SECTION_APP_STORE),
                        if (!isPremiumUser) {
                            CallToAction(R.string.SUBSCRIPTION_UNLOCK_DEEP_SLEEP, null, 2131165420, null, 58)
                        } else {
                            null
                        },
                        CallToAction(R.string.MANAGE_SUBSCRIPTIONS, null, 2131165389, null, 58),
                        CategoryItem(R.string.SETTINGS_CONTACT_US),
                        CallToAction(R.string.SETTINGS_FAQ, null, 2131165406, null, 58),
                        CallToAction(R.string.SETTINGS_EMAIL_US, null, 2131165403, null, 58),
                        CallToAction(R.string.SG_SETTINGS_ABOUT, null, 2131165389, null, 58),
                        CategoryItem(R.string.SETTINGS_SECTION_LEGAL),
                        CallToAction(R.string.SETTINGS_LICENSE_INFO, null, 2131165389, null, 58),
                        CallToAction(R.string.SG_TERMS_AND_CONDITIONS, null, R.drawable.ic_verified_user, null, 58),
                        CallToAction(R.string.SG_PRIVACY_POLICY, null, R.drawable.ic_lock_person, null, 58),
                        if (shouldShowGdpr) {
                            CallToAction(R.string.SG_GDPR_SETTINGS, null, R.drawable.ic_sg_gdpr_option, null, 58)
                        } else {
                            null
                        },
                        MadeByFooter(),
                        null,
                        if (currentRuleIndex > 0) SpaceItem(currentRuleIndex) else null,
                    ),
                )
            }
        }

        /** The preferences the row actions write (the same AppPreferences as settings). */
        val preferenceStore: AppPreferences
            get() = settings

        /** The rows last built. */
        val items: List<Item>
            get() = itemsState.value ?: emptyList()

        /**
         * Builds the rows again after a row's action changed a preference, even when the premium
         * and consent inputs are unchanged.
         */
        fun reloadItems(isPremiumUser: Boolean, items: List<Item>) {
            // null can never equal the Boolean passed in, so the early return in updateSettings is
            // bypassed.
            lastPremium = null
            // Reuses the recorded GDPR flag and, through the default, the recorded rule index.
            updateSettings(isPremiumUser, lastShowGdpr)
        }
    }

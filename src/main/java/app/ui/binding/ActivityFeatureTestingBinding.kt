/*
 * Holds the views of the feature-testing screen as one ViewBinding: the inflater passes every view
 * into the constructor in the fixed parameter order, and the screen reads them as fields. Besides
 * the constructor names, six read-only properties give second names to views already held, so two
 * names can reach the same TextView or ScrollView. Any change to the parameter list must be
 * matched in the inflater's argument order, because most parameters share a type and a swap would
 * still compile.
 */
package app.ui.binding

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of layout activity_feature_testing (FeatureTestingActivity), built by
 * app/settings/FeatureTestingInflater in this parameter order. Each view is named as the screen's
 * code reads it; the layout ids are in the inflater (e.g. numberOf30sPlayText is playCountText).
 */
class ActivityFeatureTestingBinding(
    @JvmField val root: ScrollView,
    @JvmField val acquiredItemsText: TextView,
    @JvmField val allOffersText: TextView,
    @JvmField val batteryOptimizerAlertDelayMinutesTextView: TextView,
    @JvmField val cacheAcquiredItemsText: TextView,
    @JvmField val cacheCustomOfferText: TextView,
    @JvmField val cacheIsPremiumText: TextView,
    @JvmField val bitmapMaxSizeText: TextView,
    @JvmField val consentAskedText: TextView,
    @JvmField val currentOfferText: TextView,
    @JvmField val customOfferText: TextView,
    @JvmField val hashIdText: TextView,
    @JvmField val errorLogButton: TextView,
    @JvmField val debugStateText: TextView,
    @JvmField val firebaseIdText: TextView,
    @JvmField val forceContentUpdateButton: TextView,
    @JvmField val forceShowingPodcastTab: TextView,
    @JvmField val isPremiumText: TextView,
    @JvmField val installDateText: TextView,
    @JvmField val lastBatteryOptimizerAlertTextView: TextView,
    @JvmField val lastPaywallDisplayTextView: TextView,
    @JvmField val lastRequestText: TextView,
    @JvmField val increasePlayCountButton: TextView,
    @JvmField val resetPlayCountButton: TextView,
    @JvmField val playCountText: TextView,
    @JvmField val increaseLaunchCountButton: TextView,
    @JvmField val increaseLaunchCountBy3Button: TextView,
    @JvmField val launchCountText: TextView,
    @JvmField val openPaywallButton: TextView,
    @JvmField val requestCurrentRuleText: TextView,
    @JvmField val resetAcquiredItems: TextView,
    @JvmField val resetConsentButton: TextView,
    @JvmField val resetIsPremiumCacheButton: TextView,
    @JvmField val resetOnboardingButton: TextView,
    @JvmField val contentContainer: ScrollView,
    @JvmField val showBatteryOptimizerAlertTextView: TextView,
    @JvmField val triggerCrashButton: TextView,
    @JvmField val updateCategoriesButton: TextView,
    @JvmField val updateSoundsButton: TextView,
    @JvmField val userIdText: TextView,
) : ViewBinding {
    // Returns the first constructor argument, the outer ScrollView, not contentContainer, though
    // both are ScrollViews.
    override fun getRoot(): View = root

    // Resolves to contentContainer, not root, so code that needs the outermost view must use root
    // or getRoot.
    val rootLayout: ScrollView get() = contentContainer
    // Same TextView as hashIdText, so text or a click listener set through either name acts on one
    // view.
    val deviceHashIdButton: TextView get() = hashIdText
    // Same view as forceShowingPodcastTab.
    val forcePodcastTabText: TextView get() = forceShowingPodcastTab
    // Same view as showBatteryOptimizerAlertTextView.
    val showBatteryOptimizerText: TextView get() = showBatteryOptimizerAlertTextView
    // Same view as batteryOptimizerAlertDelayMinutesTextView.
    val delayBatteryOptimizerText: TextView get() = batteryOptimizerAlertDelayMinutesTextView
    // Same view as requestCurrentRuleText.
    val currentRuleText: TextView get() = requestCurrentRuleText
}

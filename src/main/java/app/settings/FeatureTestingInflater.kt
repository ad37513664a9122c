/*
 * Inflates the feature testing layout and builds its binding by looking up every required TextView
 * by id, failing fast with a NullPointerException that names the missing id. The lookups run in a
 * fixed order, the root is cast to ScrollView, and all views are then passed positionally to the
 * binding constructor.
 */
package app.settings

import android.view.LayoutInflater
import android.widget.ScrollView
import android.widget.TextView
import app.ui.binding.ActivityFeatureTestingBinding
import com.renrivel.whitenoise.R
import androidx.viewbinding.ViewBindings

public object FeatureTestingInflater : (LayoutInflater) -> ActivityFeatureTestingBinding {
  public override fun invoke(inflater: LayoutInflater):
      ActivityFeatureTestingBinding {
    // The layout is inflated with no parent and without attaching, so the caller decides where the
    // detached root goes, and no parent layout params are applied here.
    val view = inflater.inflate(R.layout.activity_feature_testing, null, false)
    // Looks up a required child view and fails with the resource name of the missing id
    fun requireTextView(id: Int): TextView =
        ViewBindings.findChildViewById<TextView>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " +
                view.resources.getResourceName(id))
    // Lookups run in this order, so when several ids are missing only the first one reached is
    // reported.
    val acquiredItemsButton = requireTextView(R.id.acquiredItemsButton)
    val allOffersButton = requireTextView(R.id.allOffersButton)
    val batteryOptimizerAlertDelayMinutesTextView =
        requireTextView(R.id.batteryOptimizerAlertDelayMinutesTextView)
    val cacheAcquiredItemsButton = requireTextView(R.id.cacheAcquiredItemsButton)
    val cacheCustomOfferButton = requireTextView(R.id.cacheCustomOfferButton)
    val cacheIsPremiumButton = requireTextView(R.id.cacheIsPremiumButton)
    val canvasSizeButton = requireTextView(R.id.canvasSizeButton)
    val consentStateButton = requireTextView(R.id.consentStateButton)
    val currentOfferButton = requireTextView(R.id.currentOfferButton)
    val customOfferButton = requireTextView(R.id.customOfferButton)
    // This button is looked up like the rest; DeviceHashIdLoader writes the found id into a view
    // of the same name through activity.binding.
    val deviceHashIdButton = requireTextView(R.id.deviceHashIdButton)
    val errorLogButton = requireTextView(R.id.errorLogButton)
    val euStateButton = requireTextView(R.id.euStateButton)
    val firebaseUserIdTextView = requireTextView(R.id.firebaseUserIdTextView)
    val forceContentUpdateButton = requireTextView(R.id.forceContentUpdateButton)
    val forceShowingPodcastTab = requireTextView(R.id.forceShowingPodcastTab)
    val hasFullAccessButton = requireTextView(R.id.hasFullAccessButton)
    val installDateText = requireTextView(R.id.installDateText)
    val lastBatteryOptimizerAlertTextView =
        requireTextView(R.id.lastBatteryOptimizerAlertTextView)
    val lastPaywallDisplayTextView = requireTextView(R.id.lastPaywallDisplayTextView)
    val lastRequestText = requireTextView(R.id.lastRequestText)
    val numberOf30sPlayAddButton = requireTextView(R.id.numberOf30sPlayAddButton)
    val numberOf30sPlayRemoveButton = requireTextView(R.id.numberOf30sPlayRemoveButton)
    val numberOf30sPlayText = requireTextView(R.id.numberOf30sPlayText)
    val numberOfLaunchesAddButton = requireTextView(R.id.numberOfLaunchesAddButton)
    val numberOfLaunchesRemoveButton = requireTextView(R.id.numberOfLaunchesRemoveButton)
    val numberOfLaunchesText = requireTextView(R.id.numberOfLaunchesText)
    val openPaywallButton = requireTextView(R.id.openPaywallButton)
    val requestCurrentRuleText = requireTextView(R.id.requestCurrentRuleText)
    val resetAcquiredItems = requireTextView(R.id.resetAcquiredItems)
    val resetAdsConsentButton = requireTextView(R.id.resetAdsConsentButton)
    val resetIsPremiumCacheButton = requireTextView(R.id.resetIsPremiumCacheButton)
    val resetOnboardingButton = requireTextView(R.id.resetOnboardingButton)
    // The root itself is the scroll view; a root of any other type fails here with
    // ClassCastException, after every TextView lookup above has already passed.
    val scrollView = view as ScrollView
    val showBatteryOptimizerAlertTextView =
        requireTextView(R.id.showBatteryOptimizerAlertTextView)
    val triggerCrashButton = requireTextView(R.id.triggerCrashButton)
    val updateCategoriesButton = requireTextView(R.id.updateCategoriesButton)
    val updateSoundsButton = requireTextView(R.id.updateSoundsButton)
    val userIdTextView = requireTextView(R.id.userIdTextView)
    // Arguments are positional and must match the binding constructor's parameter order; the
    // scroll view is passed twice, once as the root and once as the scrollView field.
    val binding = ActivityFeatureTestingBinding(scrollView,
    acquiredItemsButton,
    allOffersButton,
    batteryOptimizerAlertDelayMinutesTextView,
    cacheAcquiredItemsButton,
    cacheCustomOfferButton,
    cacheIsPremiumButton,
    canvasSizeButton,
    consentStateButton,
    currentOfferButton,
    customOfferButton,
    deviceHashIdButton,
    errorLogButton,
    euStateButton,
    firebaseUserIdTextView,
    forceContentUpdateButton,
    forceShowingPodcastTab,
    hasFullAccessButton,
    installDateText,
    lastBatteryOptimizerAlertTextView,
    lastPaywallDisplayTextView,
    lastRequestText,
    numberOf30sPlayAddButton,
    numberOf30sPlayRemoveButton,
    numberOf30sPlayText,
    numberOfLaunchesAddButton,
    numberOfLaunchesRemoveButton,
    numberOfLaunchesText,
    openPaywallButton,
    requestCurrentRuleText,
    resetAcquiredItems,
    resetAdsConsentButton,
    resetIsPremiumCacheButton,
    resetOnboardingButton,
    scrollView,
    showBatteryOptimizerAlertTextView,
    triggerCrashButton,
    updateCategoriesButton,
    updateSoundsButton,
    userIdTextView)
    // The returned binding refers to the detached view tree; nothing here adds it to a window or
    // sets it as a content view.
    return binding
  }
}

/*
 * Builds a developer test screen that shows stored preference values, purchase and consent state,
 * and device details as text labels, and wires each label or button to a handler. Nearly every
 * label is filled once in onCreate from the current preference values. The display helpers are
 * public so they can be called again to refresh a single label. Click handlers are built as
 * FeatureTestingClickHandler or FeatureTestingActionClickListener objects with an integer
 * selector, and each one receives the activity. Consent data and the ads preferences are created
 * lazily on first read, and that first read happens inside onCreate.
 */
package com.renrivel.whitenoise.views.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ActivityFeatureTestingBinding
import androidx.lifecycle.ViewModelProvider
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.firebase.auth.FirebaseAuth
import com.renrivel.whitenoise.DeepSleepSoundsApplication
import com.renrivel.whitenoise.R
import consent.ConsentUpdateListener
import app.core3.PurchaseRepository
import onboarding.FunctionObserver
import app.media.SoundCatalog
import app.prefs.AppPreferences
import app.settings.DeviceHashIdLoader
import app.settings.FeatureTestingActionClickListener
import app.settings.FeatureTestingClickHandler
import app.settings.FeatureTestingInflater
import app.settings.FeatureTestingProvider
import app.settings.NoOpFeatureClickListener
import app.settings.TestingPreferences
import studios.slumber.common.binding.BindingActivity
import studios.slumber.common.extensions.launchIO
import studios.slumber.common.extensions.formatAcquiredItem
import studios.slumber.common.purchases.domain.AcquiredItem
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.extensions.updateTopAndBottomSystemBarSpaces
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import java.text.SimpleDateFormat
import java.util.Locale

class FeatureTestingActivity : BindingActivity<ActivityFeatureTestingBinding>(FeatureTestingInflater) {

    /**
     * Both preference files are fetched when the activity object is constructed, before onCreate,
     * through the application context.
     */
    val soundsUpdaterPreferences = DeepSleepSoundsApplication.applicationContext().getSharedPreferences("soundsUpdaterPreferences", Context.MODE_PRIVATE)
    val preferences: SharedPreferences = DeepSleepSoundsApplication.applicationContext().getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)

    /**
     * The factory lambda only runs when the view model is first read, which is the observe calls
     * in onCreate. The result of FeatureTestingProvider with selector 0 is cast to a factory, so
     * any other return type throws ClassCastException at that point.
     */
    val purchaseViewModel by viewModels<PurchaseViewModel>(
        factoryProducer = { FeatureTestingProvider(this, 0).invoke() as ViewModelProvider.Factory }
    )

    val appState = AppPreferences()

    /**
     * The first read is in displayConsentAskedStatus during onCreate, so the provider with
     * selector 1 is called at that point and its result is cached for the life of the activity.
     */
    val consentInformation: ConsentInformation by lazy { FeatureTestingProvider(this, 1).invoke() as ConsentInformation }

    val adsPreferences: TestingPreferences by lazy { FeatureTestingProvider(this, 2).invoke() as TestingPreferences }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Test Features"

        binding.contentContainer.setOnClickListener(NoOpFeatureClickListener())

        binding.resetOnboardingButton.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 0))

        binding.updateCategoriesButton.setOnSingleClickListener { SoundCatalog.fetchCategories() }
        binding.updateSoundsButton.setOnSingleClickListener { SoundCatalog.fetchSounds() }
        binding.forceContentUpdateButton.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 11))
        // The exception escapes the click callback on the main thread uncaught, so it terminates
        // the app process.
        binding.triggerCrashButton.setOnSingleClickListener { throw RuntimeException("Test Crash") }
        binding.errorLogButton.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 12))

        // The label shows the flag as it was when onCreate ran, and it reads false if the key was
        // never written.
        binding.forceShowingPodcastTab.text = "Force Podcast Tab ( ${adsPreferences.prefs.getBoolean("forceShowingPodcastTab", false)} )"
        binding.forceShowingPodcastTab.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 14))

        binding.openPaywallButton.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 15))

        displayLastReviewRequest()
        binding.lastRequestText.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 16))

        // The stored flag is negated, so a missing key (default false) is shown as "Show
        // BatteryOptimizer: true".
        binding.showBatteryOptimizerAlertTextView.text = "Show BatteryOptimizer: ${!appState.sharedPreferences.getBoolean("doNotShowBatteryOptimizerAlertKey", false)}"
        binding.showBatteryOptimizerAlertTextView.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 8))

        // When no delay has been stored, the label shows the default of 1440.
        binding.batteryOptimizerAlertDelayMinutesTextView.text = "Delay BatteryOptimizer (tap to reset): ${appState.sharedPreferences.getLong("lastBatteryOptimizerAlertDelayKey", 1440L)}"
        binding.batteryOptimizerAlertDelayMinutesTextView.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 13))

        displayLastBatteryOptimizerAlert()
        binding.lastBatteryOptimizerAlertTextView.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 17))

        displayLastPaywallDisplay()
        binding.lastPaywallDisplayTextView.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 18))

        displayInstallDate()
        binding.installDateText.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 19))

        binding.requestCurrentRuleText.text = "Current Rule (index): ${appState.sharedPreferences.getInt("reviewRequestCounterKey", 0)}"
        binding.requestCurrentRuleText.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 20))

        binding.launchCountText.text = "Launch count: ${appState.launches}"
        binding.increaseLaunchCountButton.setOnClickListener(FeatureTestingActionClickListener(this, 4))
        binding.increaseLaunchCountBy3Button.setOnClickListener(FeatureTestingActionClickListener(this, 5))

        binding.playCountText.text = "30s Play count: ${appState._30SPlays}"
        binding.increasePlayCountButton.setOnClickListener(FeatureTestingActionClickListener(this, 6))
        binding.resetPlayCountButton.setOnClickListener(FeatureTestingActionClickListener(this, 0))

        binding.userIdText.text = "User Id: ${appState.appUserId}"
        binding.userIdText.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 1))

        // With no signed-in user, uid is null and the string template prints "FB Id: null".
        binding.firebaseIdText.text = "FB Id: ${FirebaseAuth.getInstance().currentUser?.uid}"
        binding.firebaseIdText.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 2))

        // A bare Canvas with no bitmap is created only to read the bitmap size limits, which are
        // shown as width:height.
        val canvas = Canvas()
        binding.bitmapMaxSizeText.text = "Bitmap Max Size:${canvas.maximumBitmapWidth}:${canvas.maximumBitmapHeight}"

        // Each purchase stream is observed with the activity as owner, so delivery stops once the
        // activity is destroyed. Each stream gets its own handler selector (3 through 7 below),
        // and each handler is wrapped in FunctionObserver with 4.
        purchaseViewModel.acquiredItems.observe(this, FunctionObserver(FeatureTestingClickHandler(this@FeatureTestingActivity, 3), 4))

        purchaseViewModel.currentOffer.observe(this, FunctionObserver(FeatureTestingClickHandler(this@FeatureTestingActivity, 4), 4))

        purchaseViewModel.customOffer.observe(this, FunctionObserver(FeatureTestingClickHandler(this@FeatureTestingActivity, 5), 4))

        purchaseViewModel.allOffers.observe(this, FunctionObserver(FeatureTestingClickHandler(this@FeatureTestingActivity, 6), 4))

        purchaseViewModel.hasFullAccess.observe(this, FunctionObserver(FeatureTestingClickHandler(this@FeatureTestingActivity, 7), 4))

        // A null cache prints "null" for the whole list, and an empty list leaves nothing after
        // the colon. Each element is cast to AcquiredItem before it is formatted, and the results
        // are joined with ", ".
        binding.cacheAcquiredItemsText.text = "Cache Acquired Items: ${PurchaseRepository.INSTANCE.getAcquiredItems()?.joinToString(", ") { formatAcquiredItem(it as AcquiredItem) }}"
        binding.cacheCustomOfferText.text = "Cache Custom Offer: null"
        // Falls back to false (not premium) when no value is cached.
        binding.cacheIsPremiumText.text = "Cache Is Premium: ${appState.sharedPreferences.getBoolean("cachedIsPremiumValue", false)}"

        binding.resetIsPremiumCacheButton.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 9))
        binding.resetAcquiredItems.setOnSingleClickListener(listener = FeatureTestingClickHandler(this, 10))

        displayConsentAskedStatus()
        binding.hashIdText.setOnClickListener(FeatureTestingActionClickListener(this, 1))
        binding.resetConsentButton.setOnClickListener(FeatureTestingActionClickListener(this, 2))

        displayAdsGeography()
        binding.debugStateText.setOnClickListener(FeatureTestingActionClickListener(this, 3))
        // This runs right after the consent update request has started, so it reflects consent
        // state from before that request completes.
        binding.consentAskedText.text = "Consent Asked: ${consentInformation.canRequestAds()}"

        updateTopAndBottomSystemBarSpaces(binding.rootLayout, true, true)
    }

    /**
     * The toast is shown whenever this method runs, and the clip label is always "text".
     */
    fun copyToClipboard(text: String?) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))

        Toast.makeText(this, "Copied to clipboard", Toast.LENGTH_SHORT).show()
    }

    /**
     * A missing key falls back to 0 and shows "Disabled", while any stored value outside 0 to 2,
     * such as 5, shows "Unknown".
     */
    fun displayAdsGeography() {
        binding.debugStateText.text = "Debug State: ${when (adsPreferences.prefs.getInt("adsGeographyState", 0)) {
            0 -> "Disabled"
            1 -> "EEA User"
            2 -> "Not EEA User"
            else -> "Unknown"
        }}"
    }

    // Loads the hash id in the background and refreshes the consent information.
    fun displayConsentAskedStatus() {
        // The placeholder text stays until something overwrites it after the background load.
        binding.hashIdText.text = "HASH ID NOT LOADED"
        // The loader runs on lifecycleScope, so it is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launchIO { DeviceHashIdLoader(this@FeatureTestingActivity)(this) }
        // The UMP call takes the success listener first (27) and the failure listener second (28).
        consentInformation.requestConsentInfoUpdate(this, ConsentRequestParameters.Builder().build(), ConsentUpdateListener(27), ConsentUpdateListener(28))
    }

    fun displayInstallDate() {
        // A new formatter is built on every call, and month names follow the device locale.
        binding.installDateText.text = "Install Date: ${SimpleDateFormat("dd MMMM yyyy, HH:mm:ss", Locale.getDefault()).format(appState.installDate)}"
    }

    fun displayLastBatteryOptimizerAlert() {
        // A missing timestamp defaults to -1 ms, which formats as one millisecond before the Unix
        // epoch, for example "31 December 1969, 23:59:59" in UTC.
        binding.lastBatteryOptimizerAlertTextView.text = "Last BatteryOptimizer Display: ${SimpleDateFormat("dd MMMM yyyy, HH:mm:ss", Locale.getDefault()).format(appState.sharedPreferences.getLong("lastBatteryOptimizerAlertTimestampKey", -1L))}"
    }

    fun displayLastPaywallDisplay() {
        // If no paywall timestamp is stored, the install date is shown in its place.
        binding.lastPaywallDisplayTextView.text = "Last Paywall Display: ${SimpleDateFormat("dd MMMM yyyy, HH:mm:ss", Locale.getDefault()).format(appState.sharedPreferences.getLong("lastNagScreenTimestampKey", appState.installDate))}"
    }

    fun displayLastReviewRequest() {
        // As with the battery alert, a missing value formats to just before the epoch.
        binding.lastRequestText.text = "Last Review Request: ${SimpleDateFormat("dd MMMM yyyy, HH:mm:ss", Locale.getDefault()).format(appState.sharedPreferences.getLong("lastReviewRequestTimestampKey", -1L))}"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.test_menu, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.testCloseAction -> {
                finish()
                true
            }
            else -> {
                // Items other than the close action go to the default handling.
                super.onOptionsItemSelected(item)
            }
        }
    }

    companion object {
        const val DEFAULT_DELAY_MINUTES = 0
    }
}

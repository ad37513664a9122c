package com.renrivel.whitenoise

import alerts.AlertSheet
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.f1
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.appComponent
import app.showPaywallIfNeeded
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.views.controls.ControlsFragment
import com.renrivel.whitenoise.views.home.SoundsFragment
import com.renrivel.whitenoise.views.mixer.SavedMixFragment
import com.renrivel.whitenoise.views.podcast.PodcastPromoFragment
import com.renrivel.whitenoise.views.settings.SettingsFragment
import content.ContentDialog
import content.ContentSheet
import databinding.ActivityMainBinding
import databinding.NowPlayingBinding
import deeplink.ContentTarget
import deeplink.DeepLinkHost
import deeplink.OfferTarget
import details.DetailsSheet
import feedback.FeedbackDialog
import host.ScreenHost
import app.connections.i0_2
import main.ActionGlobalSavedMixFragmentFromLeft
import main.ActionGlobalSavedMixFragmentFromRight
import main.FullAccessObserver
import main.MainActivityReceiver
import main.MainViewModel
import main.PlaybackViewModel
import main.PurchaseFlowViewModel
import notices.NoticeDialog
import onboarding.OnboardingViewModel
import app.prefs.AppPreferences
import prompts.PromptDialog
import session.SessionViewModel
import sheets.NoticeSheet
import sheets.OfferSheet
import state.OnboardingState
import studios.slumber.common.extensions.dismissIfOpen
import studios.slumber.common.extensions.launchIO
import studios.slumber.common.extensions.launchMain
import studios.slumber.common.extensions.setScreenOrientation
import studios.slumber.common.extensions.updateTopAndBottomSystemBarSpaces
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import tips.TipsDialog

class MainActivity : AppCompatActivity(), ScreenHost, DeepLinkHost {

    lateinit var binding: ActivityMainBinding
    lateinit var nowPlayingBinding: NowPlayingBinding
    @JvmField
    var cachedDelegate: i0_2? = null
    @JvmField
    var flag = false

    val mainViewModel: MainViewModel by viewModels()
    val playbackViewModel: PlaybackViewModel by viewModels()
    val purchaseFlowViewModel: PurchaseFlowViewModel by viewModels()
    val sessionViewModel: SessionViewModel by viewModels()
    val onboardingViewModel: OnboardingViewModel by viewModels()
    val purchaseViewModel: PurchaseViewModel by viewModels { defaultViewModelProviderFactory }

    /**
     * Result launchers must be registered before the activity is started, which is why this is
     * done at field initialisation.
     */
    val activityResultLauncher = registerForActivityResult(f1(2)) { }

    /**
     * This is lazy because the nav host only exists after setContentView. Reading it earlier makes
     * the cast fail on null.
     */
    private val navControllerLazy = lazy {
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
    }

    fun getNavController(): NavController = navControllerLazy.value

    val releaseCallback: () -> Unit = { flag = false }

    private val preferencesLazy = lazy { AppPreferences() }

    val preferences: AppPreferences get() = preferencesLazy.value
    val fullAccessObserver = FullAccessObserver(this)

    val stopReceiver = MainActivityReceiver(this, 2)
    val timeReceiver = MainActivityReceiver(this, 3)
    val volumeReceiver = MainActivityReceiver(this, 1)
    val connectivityReceiver = MainActivityReceiver(this, 0)

    fun dismissOtherDialogs() {
        // Dialogs that belong to the current deep link target stay open
        val keptDialogs = when (appComponent(this).router.currentTarget) {
            is OfferTarget -> listOf(OfferSheet::class.java.name)
            is ContentTarget -> listOf(ContentSheet::class.java.name, DetailsSheet::class.java.name)
            else -> emptyList()
        }
        // With no deep link target, keptDialogs is empty and all ten dialogs are dismissed.
        listOf(
            OfferSheet::class.java.name,
            PromptDialog::class.java.name,
            NoticeDialog::class.java.name,
            ContentSheet::class.java.name,
            DetailsSheet::class.java.name,
            TipsDialog::class.java.name,
            AlertSheet::class.java.name,
            ContentDialog::class.java.name,
            FeedbackDialog::class.java.name,
            NoticeSheet::class.java.name
        ).filter { name -> keptDialogs.none { it == name } }
            .forEach { supportFragmentManager.dismissIfOpen(it, true) }
    }

    fun getCurrentFragment(): Fragment? {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment)
        // This returns null when the nav host is missing or has no child fragment yet.
        return navHostFragment?.childFragmentManager?.fragments?.firstOrNull()
    }

    override fun onBackPressed() {
        val currentDestinationId = getNavController().currentBackStackEntry?.destination?.id
        val previousDestinationId = getNavController().previousBackStackEntry?.destination?.id

        // If the screen before is the expected parent, back pops to it. For the licences and
        // sounds-info screens with any other parent, back does nothing.
        if (currentDestinationId == R.id.savedMixFragment) {
            if (previousDestinationId == R.id.mixesFragment) {
                getNavController().c()
            } else {
                // The static saved-mix fields are cleared first, so navigateToMixes picks the
                // mixes list rather than reopening this mix.
                SavedMixFragment.savedMixTitle = null
                SavedMixFragment.instance = null
                navigateToMixes()
            }
        } else if (currentDestinationId == R.id.settingsLicensesFragment) {
            if (previousDestinationId == R.id.settingsFragment) {
                getNavController().c()
            }
        } else if (currentDestinationId == R.id.settingsSoundsInfoFragment) {
            if (previousDestinationId == R.id.settingsLicensesFragment) {
                getNavController().c()
            }
        } else {
            // On every other screen, after the default back handling the sounds tab is selected.
            super.onBackPressed()
            binding.bottomNavigation.selectedItemId = R.id.navigation_sounds
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen has to be installed before super.onCreate.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        // The splash screen stays up until the onboarding state has its first non-null value.
        splashScreen.setKeepOnScreenCondition { onboardingViewModel.state.value == null }

        setScreenOrientation()

        purchaseViewModel.configureIfNecessary(true)
        purchaseViewModel.currentOffer.observe(this) { }
        purchaseViewModel.acquiredItems.observe(this) { }

        // The host is registered before the launch intent is handled, so the router can reach this
        // activity. The first intent passes true; later ones in onNewIntent pass false.
        appComponent(this).router.hosts[MainActivity::class.java.name] = this
        appComponent(this).router.handleIntent(intent, true)

        binding = ActivityMainBinding.inflate(layoutInflater)
        nowPlayingBinding = NowPlayingBinding.bind(binding.root)

        enableEdgeToEdge()
        setContentView(binding.root)

        val initialOnboardingState = onboardingViewModel.state.value
        // LiveData delivers the current value as soon as an observer is added. Comparing against
        // the value captured just before skips that first delivery, so the layout is only shown or
        // hidden when the state changes after creation.
        onboardingViewModel.state.observe(this) { newOnboardingState ->
            if (newOnboardingState != initialOnboardingState) {
                setLayoutHidden(newOnboardingState == OnboardingState.RUNNING_ONBOARDING)
            }
        }

        preferences.initialize()

        WindowInsetsControllerCompat(window, window.decorView).D(false)

        // This runs only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            mainViewModel.startPlayerNotificationsSnackbarVisibilityCheck(this)
        }
    }

    override fun onDestroy() {
        // The callback is detached from the player before it is run, so the flag ends up false.
        DeepSleepSoundsPlayer.listeners.remove(releaseCallback)
        releaseCallback.invoke()

        appComponent(this).router.hosts.remove(MainActivity::class.java.name)

        // An IllegalArgumentException while unregistering is logged rather than thrown, so
        // super.onDestroy still runs.
        try {
            with(LocalBroadcastManager.getInstance(this)) {
                unregisterReceiver(stopReceiver)
                unregisterReceiver(volumeReceiver)
                unregisterReceiver(connectivityReceiver)
                unregisterReceiver(timeReceiver)
            }
        } catch (e: IllegalArgumentException) {
            Log.e("MainActivity", "Failed to unregister receivers: ${e.message}")
        }

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        appComponent(this).router.handleIntent(intent, false)
    }

    override fun onResume() {
        super.onResume()
        playbackViewModel.mixMenuEvents.observe(this) { syncMixState() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // While onboarding runs, no instance state is saved, so a recreated activity starts from
        // scratch instead of restoring a half-finished onboarding screen.
        if (onboardingViewModel.state.value != OnboardingState.RUNNING_ONBOARDING) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // The observer is attached only between onStart and onStop.
        purchaseViewModel.hasFullAccess.observe(this, fullAccessObserver)
    }

    override fun onStop() {
        super.onStop()
        purchaseViewModel.hasFullAccess.removeObserver(fullAccessObserver)
    }

    fun isCurrentDestination(destinationId: Int): Boolean {
        // Any failure while reading the destination counts as "not current"
        return runCatching {
            getNavController().currentDestination!!.id == destinationId
        }.getOrDefault(false)
    }

    fun navigateToMixes() {
        val mix = SavedMixFragment.savedMixTitle
        val fragment = SavedMixFragment.instance

        val navigationAction = when {
            // The saved mix screen is reopened only when both static fields are set and that mix
            // is still the one playing. Otherwise the mixes list is used. Coming from the sounds
            // screen slides from the right; the other tabs slide from the left. Any other screen
            // gives no action, and nothing is navigated.
            fragment != null && mix != null && DeepSleepSoundsPlayer.currentMixTitle == mix -> {
                when (getCurrentFragment()) {
                    is SoundsFragment -> ActionGlobalSavedMixFragmentFromRight(mix)
                    is ControlsFragment -> ActionGlobalSavedMixFragmentFromLeft(mix)
                    is SettingsFragment -> ActionGlobalSavedMixFragmentFromLeft(mix)
                    is PodcastPromoFragment -> ActionGlobalSavedMixFragmentFromLeft(mix)
                    else -> null
                }
            }
            else -> {
                when (getCurrentFragment()) {
                    is SoundsFragment -> ActionOnlyNavDirections(R.id.action_global_mixesFragmentFromRight)
                    is ControlsFragment -> ActionOnlyNavDirections(R.id.action_global_mixesFragmentFromLeft)
                    is SettingsFragment -> ActionOnlyNavDirections(R.id.action_global_mixesFragmentFromLeft)
                    is PodcastPromoFragment -> ActionOnlyNavDirections(R.id.action_global_mixesFragmentFromLeft)
                    else -> null
                }
            }
        }
        navigationAction?.let { getNavController().navigate(it) }
    }

    fun selectBottomTab(tabItemId: Int) {
        // Tab changes are ignored during onboarding or when the tab is already selected. The
        // change itself is posted back to the UI thread.
        if (onboardingViewModel.state.value != OnboardingState.RUNNING_ONBOARDING &&
            binding.bottomNavigation.selectedItemId != tabItemId
        ) {
            lifecycleScope.launchIO {
                runOnUiThread { binding.bottomNavigation.selectedItemId = tabItemId }
            }
        }
    }

    fun checkOnboardingPaywall() {
        purchaseViewModel.loadOffers()
        // The paywall is considered only once onboarding was already displayed. Content is marked
        // ready unless a paywall is actually shown.
        if (onboardingViewModel.state.value == OnboardingState.ONBOARDING_ALREADY_DISPLAYED) {
            if (!showPaywallIfNeeded()) {
                mainViewModel.contentReady.l(true)
            }
        } else {
            mainViewModel.contentReady.l(true)
        }
    }

    fun updateToolbarVisibility() {
        // The headers stay hidden when the key has never been written.
        val showPageHeaders = preferences.sharedPreferences
            .getBoolean("showPageHeadersKey", false)
        if (showPageHeaders) {
            binding.toolbar.visibility = View.VISIBLE
            setSupportActionBar(binding.toolbar)
            supportActionBar?.n(true)
            supportActionBar?.o(true)
            supportActionBar?.t(getString(R.string.SOUNDS))
            supportActionBar
        } else {
            binding.toolbar.visibility = View.GONE
            setSupportActionBar(null)
            supportActionBar?.n(false)
            supportActionBar?.o(false)
            supportActionBar?.t("")
        }
    }

    fun syncMixState() {
        // Nothing happens unless the mix menu was requested. The play request is cleared after
        // each sync, so it is acted on at most once.
        if (playbackViewModel.mixMenuRequested) {
            if (playbackViewModel.playMixRequested) {
                mainViewModel.setPlayMixFromMixMenu(playbackViewModel.shouldPlayMix())
            } else {
                mainViewModel.setPlayMixFromMixMenu(false)
            }
            playbackViewModel.playMixRequested = false
        }
    }

    fun reloadPurchaseState(restore: Boolean) {
        lifecycleScope.launchMain {
            purchaseViewModel.configureIfNecessary(restore)
        }
    }

    fun setLayoutHidden(hidden: Boolean) {
        binding.bannerAdView.visibility = if (hidden) View.GONE else View.VISIBLE
        binding.controlsContainer.visibility = if (hidden) View.GONE else View.VISIBLE
        binding.toolbar.visibility = if (hidden) View.GONE else View.VISIBLE
        binding.bottomNavigation.visibility = if (hidden) View.GONE else View.VISIBLE

        // Outside the already-displayed state, top and bottom padding are zeroed and left and
        // right are kept.
        if (onboardingViewModel.state.value == OnboardingState.ONBOARDING_ALREADY_DISPLAYED) {
            updateTopAndBottomSystemBarSpaces(binding.mainLayout, true, false)
        } else {
            binding.mainLayout.setPadding(
                binding.mainLayout.paddingLeft, 0,
                binding.mainLayout.paddingRight, 0
            )
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0

        @JvmStatic
        fun navigateToSounds(activity: MainActivity, duration: Long, shouldAnimate: Boolean) {
            val navController = activity.getNavController()

            // Reset the graph with the sounds screen as start destination
            val navGraph = activity.getNavController().navInflater.inflate(R.navigation.mobile_navigation)
            navGraph.setStartDestination(R.id.soundsFragment)

            // Setting a new graph replaces the whole back stack.
            navController.setGraph(navGraph, null)

            // The nav host is faded to full opacity over duration milliseconds. Without animation
            // its alpha is left as it is.
            if (shouldAnimate) {
                activity.binding.navHostFragment
                    .animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(null)
                    .start()
            }
        }
    }
}

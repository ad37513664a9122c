/*
 * MainActivity hosts the navigation graph, the bottom tabs and the now-playing views, and
 * registers itself with the app router as the deep link host. onCreate keeps the splash screen up
 * until the onboarding state has a value. It then observes that state to show or hide the home
 * bars and to run the matching set-up once per new state. Tab taps become single-top navigations
 * that pop back to the sounds screen, while the mix tab goes through navigateToMixes. That method
 * picks the saved-mix screen or the mixes list, and a slide direction, from the fragment on
 * screen. Lifecycle callbacks pair each registration with its removal: the full-access observer in
 * onStart and onStop, the mix-menu observer on each resume, and the router entry and receivers in
 * onDestroy.
 */
package com.renrivel.whitenoise

import app.timer.FaderDialog
import android.content.Intent
import android.content.Context
import android.view.MenuItem
import androidx.navigation.NavOptions
import app.appsflyer.TabDeepLink
import app.connections.MultiServiceConnection
import androidx.lifecycle.map
import app.core3.AccountViewModel
import app.core3.PodcastTabObserver
import app.core3.SoundSelectionRunnable
import app.navigation.ActivityNavigator
import com.google.android.material.bottomnavigation.BottomNavigationView
import studios.slumber.common.view.ArtworkCoordinator
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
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
import app.callbacks.SoundSearchDialogFragment as ContentDialog
import app.preview.PreviewFragment
import app.ui.binding.MainActivityBinding as ActivityMainBinding
import databinding.NowPlayingBinding
import app.appsflyer.ContentDeepLink as ContentTarget
import deeplink.DeepLinkHost
import app.appsflyer.OfferDeepLink as OfferTarget
import player.ui.PlayerDialogFragment
import app.storage.ManageStorageFragment
import host.ScreenHost
import app.core3.SavedMixFromLeftAction as ActionGlobalSavedMixFragmentFromLeft
import app.core3.SavedMixFromRightAction as ActionGlobalSavedMixFragmentFromRight
import main.FullAccessObserver
import app.core3.PlaybackActionReceiver as MainActivityReceiver
import main.MainViewModel
import app.core3.ReviewPromptViewModel as PlaybackViewModel
import app.core3.AdsViewModel as PurchaseFlowViewModel
import onboarding.SupportingStudiesDialog
import onboarding.OnboardingViewModel
import app.prefs.AppPreferences
import app.dialog.BatteryOptimizerDialogFragment as PromptDialog
import app.player.PlayerViewModel
import app.timer2.TimerDialog
import app.upgrade.UpgradeDialog
import studios.slumber.common.onboarding.OnboardingState
import studios.slumber.common.extensions.dismissIfOpen
import studios.slumber.common.extensions.launchIO
import studios.slumber.common.extensions.launchMain
import studios.slumber.common.extensions.setScreenOrientation
import studios.slumber.common.extensions.updateTopAndBottomSystemBarSpaces
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import app.dialog.BaseConfigDialogFragment as TipsDialog

/**
 * The router reaches this activity through its hosts map, keyed by the class name, and
 * onNavigationItemSelected turns bottom-bar taps into navigation.
 */
class MainActivity : AppCompatActivity(), ScreenHost, DeepLinkHost,
    BottomNavigationView.OnNavigationItemSelectedListener {

    lateinit var binding: ActivityMainBinding
    lateinit var nowPlayingBinding: NowPlayingBinding
    @JvmField
    var cachedDelegate: Any? = null
    /**
     * releaseCallback clears this flag. onDestroy takes that callback off the player's
     * task-removed list and then runs it once, so the flag ends false.
     */
    @JvmField
    var flag = false
    /** The onboarding state the set-up last ran for. */
    var setUpOnboardingState: OnboardingState? = null

    val mainViewModel: MainViewModel by viewModels()
    val playbackViewModel: PlaybackViewModel by viewModels()
    val purchaseFlowViewModel: PurchaseFlowViewModel by viewModels()
    val sessionViewModel: PlayerViewModel by viewModels()
    val appStateViewModel: AccountViewModel by viewModels()
    val onboardingViewModel: OnboardingViewModel by viewModels()
    /**
     * Unlike the other view models, this one is built by the factory that
     * ActivityNavigator.forActivity returns for this activity.
     */
    val purchaseViewModel: PurchaseViewModel by viewModels { ActivityNavigator.forActivity(this) }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. The permission result is ignored.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Lazy because the nav host fragment exists only after setContentView; the cast throws if the
     * fragment is missing. Once read, the controller is cached for the life of the activity.
     */
    private val navControllerLazy = lazy {
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
    }

    fun getNavController(): NavController = navControllerLazy.value

    /**
     * Kept as one stored lambda so that onDestroy passes the same instance to remove; a new lambda
     * would not match.
     */
    val releaseCallback: () -> Unit = { flag = false }

    private val preferencesLazy = lazy { AppPreferences() }

    val preferences: AppPreferences get() = preferencesLazy.value
    /**
     * One shared instance, attached in onStart and detached in onStop.
     */
    val fullAccessObserver = FullAccessObserver(this)

    /**
     * The numbers select each receiver's kind. onDestroy unregisters exactly these four instances.
     */
    val stopReceiver = MainActivityReceiver(this, 2)
    val timeReceiver = MainActivityReceiver(this, 3)
    val volumeReceiver = MainActivityReceiver(this, 1)
    val connectivityReceiver = MainActivityReceiver(this, 0)

    /**
     * The router's current target decides which dialogs survive. With an OfferTarget,
     * UpgradeDialog stays and the other nine tags are dismissed; with a ContentTarget, eight are
     * dismissed; with any other target, all ten are.
     */
    fun dismissOtherDialogs() {
        // Dialogs that belong to the current deep link target stay open
        val keptDialogs = when (appComponent(this).router.currentTarget) {
            is OfferTarget -> listOf(UpgradeDialog::class.java.name)
            is ContentTarget -> listOf(PreviewFragment::class.java.name, PlayerDialogFragment::class.java.name)
            else -> emptyList()
        }
        // Each entry is a fragment class name, used as the tag that dismissIfOpen looks up in the
        // support fragment manager.
        listOf(
            UpgradeDialog::class.java.name,
            PromptDialog::class.java.name,
            SupportingStudiesDialog::class.java.name,
            PreviewFragment::class.java.name,
            PlayerDialogFragment::class.java.name,
            TipsDialog::class.java.name,
            FaderDialog::class.java.name,
            ContentDialog::class.java.name,
            ManageStorageFragment::class.java.name,
            TimerDialog::class.java.name
        ).filter { name -> keptDialogs.none { it == name } }
            .forEach { supportFragmentManager.dismissIfOpen(it, true) }
    }

    /**
     * Returns the first child of the nav host, or null when the host or its children are absent.
     * navigateToMixes picks the slide direction from this fragment's type.
     */
    fun getCurrentFragment(): Fragment? {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment)
        return navHostFragment?.childFragmentManager?.fragments?.firstOrNull()
    }

    /**
     * Back handling depends on the current and previous destinations. The saved-mix, licenses and
     * sounds-info screens pop only when they were reached from their expected parent. Any other
     * screen uses the default back behaviour and then selects the sounds tab.
     */
    override fun onBackPressed() {
        val currentDestinationId = getNavController().currentBackStackEntry?.destination?.id
        val previousDestinationId = getNavController().previousBackStackEntry?.destination?.id

        if (currentDestinationId == R.id.savedMixFragment) {
            if (previousDestinationId == R.id.mixesFragment) {
                getNavController().popBackStack()
            } else {
                // Clearing both statics makes navigateToMixes take its else branch, so the mixes
                // list opens instead of the same saved mix again.
                SavedMixFragment.currentMixTitle = null
                SavedMixFragment.current = null
                navigateToMixes()
            }
        } else if (currentDestinationId == R.id.settingsLicensesFragment) {
            // When the previous entry is not settings, the press is consumed and the screen stays;
            // the sounds-info case below follows the same rule with the licenses screen.
            if (previousDestinationId == R.id.settingsFragment) {
                getNavController().popBackStack()
            }
        } else if (currentDestinationId == R.id.settingsSoundsInfoFragment) {
            if (previousDestinationId == R.id.settingsLicensesFragment) {
                getNavController().popBackStack()
            }
        } else {
            super.onBackPressed()
            // Keeps the bottom bar on the sounds tab after the default back handling.
            binding.bottomNavigation.selectedItemId = R.id.navigation_sounds
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen must run before super.onCreate for the splash library to take over
        // the starting window.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        // The splash stays up while the onboarding state is still null, so the first frame never
        // shows a home or onboarding screen that is not yet decided.
        splashScreen.setKeepOnScreenCondition { onboardingViewModel.state.value == null }

        setScreenOrientation()

        purchaseViewModel.configureIfNecessary(true)
        purchaseViewModel.currentOffer.observe(this) { }
        purchaseViewModel.acquiredItems.observe(this) { }

        // The host is registered before handleIntent so the router can reach this activity while
        // it handles the launch intent; true here and false in onNewIntent tell the launch intent
        // apart from later ones.
        appComponent(this).router.hosts[MainActivity::class.java.name] = this
        appComponent(this).router.handleIntent(intent, true)

        binding = ActivityMainBinding.inflate(layoutInflater)
        // Binds the now-playing views from the same root view, so both bindings refer to the same
        // view objects.
        nowPlayingBinding = NowPlayingBinding.bind(binding.root)

        enableEdgeToEdge()
        setContentView(binding.root)

        // Captured before observing because LiveData delivers the current value first. For
        // example, if the state is already ONBOARDING_ALREADY_DISPLAYED at creation, that first
        // delivery leaves the layout alone, and a later change to RUNNING_ONBOARDING hides it.
        val initialOnboardingState = onboardingViewModel.state.value
        onboardingViewModel.state.observe(this) { newOnboardingState ->
            if (newOnboardingState != initialOnboardingState) {
                setLayoutHidden(newOnboardingState == OnboardingState.RUNNING_ONBOARDING)
            }
            // Each new state runs the onboarding or home set-up (androidx.lifecycle.i1 kind 17),
            // which gets the state before it.
            if (newOnboardingState != null && newOnboardingState != setUpOnboardingState) {
                androidx.lifecycle.i1(17, this, setUpOnboardingState).invoke(newOnboardingState)
                // Recorded after the set-up call, so the call still receives the previous state
                // and a repeated delivery of the same state does not run the set-up twice. The
                // field lives on the instance, so a recreated activity runs the set-up again.
                setUpOnboardingState = newOnboardingState
            }
        }
        // Once the home shows, the under-fourteen answer decides the consent request, the podcast
        // tab and the timer default (PodcastTabObserver ignores null, as while onboarding runs).
        onboardingViewModel.state.map {
            if (it == OnboardingState.ONBOARDING_ALREADY_DISPLAYED) onboardingViewModel.underFourteen else null
        }.observe(this, PodcastTabObserver(this))

        // Runs on every onCreate, recreations included.
        preferences.incrementLaunches()

        // false asks for light status-bar icons, meant for a dark background behind the bar.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

        // Only on the first creation; after a restore the saved state is non-null and the check is
        // not started again.
        if (savedInstanceState == null) {
            mainViewModel.startPlayerNotificationsSnackbarVisibilityCheck(this)
        }
    }

    override fun onDestroy() {
        DeepSleepSoundsPlayer.taskRemovedCallbacks.remove(releaseCallback)
        // Runs the callback directly after removing it, so flag is cleared even though the player
        // can no longer call it.
        releaseCallback.invoke()

        // Removes this activity from the router so no deep link is routed to a destroyed instance.
        appComponent(this).router.hosts.remove(MainActivity::class.java.name)

        // If one unregister call throws IllegalArgumentException, the ones after it are skipped
        // and the error is only logged; super.onDestroy still runs.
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
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent)
        appComponent(this).router.handleIntent(intent, false)
    }

    override fun onResume() {
        super.onResume()
        // The observer of the last resume is replaced, so each event syncs once.
        playbackViewModel.mixMenuEvents.removeObservers(this)
        playbackViewModel.mixMenuEvents.observe(this) { syncMixState() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // While onboarding runs, super is skipped, so no view or fragment state is saved into
        // outState.
        if (onboardingViewModel.state.value != OnboardingState.RUNNING_ONBOARDING) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Because the observer is re-attached on every start, LiveData redelivers the current
        // full-access value each time the activity becomes visible.
        purchaseViewModel.hasFullAccess.observe(this, fullAccessObserver)
    }

    override fun onStop() {
        super.onStop()
        purchaseViewModel.hasFullAccess.removeObserver(fullAccessObserver)
    }

    fun isCurrentDestination(destinationId: Int): Boolean {
        // Any failure while reading the destination counts as "not current"
        return runCatching {
            // The !! throws when there is no destination yet, and that failure is caught and
            // turned into false.
            getNavController().currentDestination!!.id == destinationId
        }.getOrDefault(false)
    }

    /**
     * For example, with SavedMixFragment.current set, currentMixTitle "Rain" and the player's
     * mixName also "Rain", a tap from SoundsFragment navigates FromRight to the "Rain" saved mix.
     * If the player holds another mix, the mixes list opens instead. Only SoundsFragment uses the
     * FromRight actions; the controls, settings and podcast screens use FromLeft.
     */
    fun navigateToMixes() {
        val mix = SavedMixFragment.currentMixTitle
        val fragment = SavedMixFragment.current

        val navigationAction = when {
            fragment != null && mix != null && DeepSleepSoundsPlayer.mixName == mix -> {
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
        // A null action, when the current fragment is none of the four listed types, leaves
        // navigation unchanged.
        navigationAction?.let { getNavController().navigate(it) }
    }

    fun selectBottomTab(tabItemId: Int) {
        // Skipped during onboarding, and when the tab is already selected, so reselecting a tab
        // does not trigger navigation again.
        if (onboardingViewModel.state.value != OnboardingState.RUNNING_ONBOARDING &&
            binding.bottomNavigation.selectedItemId != tabItemId
        ) {
            lifecycleScope.launchIO {
                // The selection is made through runOnUiThread because it changes a view.
                runOnUiThread { binding.bottomNavigation.selectedItemId = tabItemId }
            }
        }
    }

    /**
     * Offers load first in every case. After onboarding, contentReady is posted only when
     * showPaywallIfNeeded returns false; a true result leaves it untouched. Before that,
     * contentReady is posted at once; postValue allows calls from any thread.
     */
    fun checkOnboardingPaywall() {
        purchaseViewModel.loadOffers()
        if (onboardingViewModel.state.value == OnboardingState.ONBOARDING_ALREADY_DISPLAYED) {
            if (!showPaywallIfNeeded()) {
                mainViewModel.contentReady.postValue(true)
            }
        } else {
            mainViewModel.contentReady.postValue(true)
        }
    }

    fun updateToolbarVisibility() {
        // The setting defaults to false when it has never been stored, which hides the toolbar.
        val showPageHeaders = preferences.sharedPreferences
            .getBoolean("showPageHeadersKey", false)
        if (showPageHeaders) {
            binding.toolbar.visibility = View.VISIBLE
            setSupportActionBar(binding.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setTitle(getString(R.string.SOUNDS))
            supportActionBar
        } else {
            binding.toolbar.visibility = View.GONE
            setSupportActionBar(null)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setHomeButtonEnabled(false)
            supportActionBar?.setTitle("")
        }
    }

    /**
     * Acts only when the mix menu was requested. The play request is passed through shouldPlayMix
     * and then reset, so a later event with no new request sends false; mixMenuRequested itself is
     * not reset here.
     */
    fun syncMixState() {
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
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launchMain {
            purchaseViewModel.configureIfNecessary(restore)
        }
    }

    /**
     * Applies one visibility to the banner, the controls, the toolbar and the bottom bar together.
     */
    fun setLayoutHidden(hidden: Boolean) {
        binding.bannerAdView.visibility = if (hidden) View.GONE else View.VISIBLE
        binding.controlsContainer.visibility = if (hidden) View.GONE else View.VISIBLE
        binding.toolbar.visibility = if (hidden) View.GONE else View.VISIBLE
        binding.bottomNavigation.visibility = if (hidden) View.GONE else View.VISIBLE

        // After onboarding, the main layout gets system-bar spacing; otherwise its top and bottom
        // padding are zeroed, so the screen draws edge to edge under the bars.
        if (onboardingViewModel.state.value == OnboardingState.ONBOARDING_ALREADY_DISPLAYED) {
            updateTopAndBottomSystemBarSpaces(binding.mainLayout, true, false)
        } else {
            binding.mainLayout.setPadding(
                binding.mainLayout.paddingLeft, 0,
                binding.mainLayout.paddingRight, 0
            )
        }
    }

    // Members the home set-up (androidx.lifecycle.i1 kind 17) and the app.core3 callbacks reach.
    val bindingControls: NowPlayingBinding get() = nowPlayingBinding
    val lazyHelper = lazy { ArtworkCoordinator() }
    /**
     * Null until setUpPlayer binds the player service; setUpPlayer checks it so the service is
     * bound only once.
     */
    var serviceConnection: MultiServiceConnection? = null
    // Play and pause refresh the now-playing bar (icon, then title and artwork); kinds 1/2 only reload purchases.
    val playReceiver = object : android.content.BroadcastReceiver() { override fun onReceive(c: Context, i: Intent) = app.core3.PlayerStateCoroutine(0, true, this@MainActivity).run() }
    val pauseReceiver = object : android.content.BroadcastReceiver() { override fun onReceive(c: Context, i: Intent) = app.core3.PlayerStateCoroutine(0, false, this@MainActivity).run() }
    /**
     * Aliases, not new receivers: registering or unregistering through either name affects the
     * kind-0 and kind-3 instances that onDestroy unregisters.
     */
    val inadequateSpaceReceiver get() = connectivityReceiver
    val soundsListUpdatedReceiver get() = timeReceiver

    /**
     * Accessors over the properties above; settingsViewModel returns the purchase-flow view model.
     */
    fun navController(): NavController = getNavController()
    fun mainViewModel(): MainViewModel = mainViewModel
    fun onboardingViewModel(): OnboardingViewModel = onboardingViewModel
    fun playerViewModel(): PlayerViewModel = sessionViewModel
    fun settingsViewModel(): PurchaseFlowViewModel = purchaseFlowViewModel

    /**
     * Whether the graph set on the nav host starts at this destination; false before any graph is set.
     * The onboarding and home graphs are the same file with another start, so findNode can't tell them apart.
     */
    fun hasDestination(destinationId: Int): Boolean =
        runCatching { getNavController().graph.startDestinationId == destinationId }.getOrDefault(false)

    /** Hides the home's bars for the onboarding, or shows them with the toolbar as the page-headers setting says. */
    fun setOnboardingVisible(visible: Boolean) {
        setLayoutHidden(visible)
        // setLayoutHidden(false) always makes the toolbar visible, so the page-headers setting is
        // applied again afterwards.
        if (!visible) updateToolbarVisibility()
    }

    /** Binds the player service once; MultiServiceConnection kind 1 restores the sounds on connect. */
    fun setUpPlayer() {
        if (serviceConnection == null) {
            val connection = MultiServiceConnection(this, 1)
            serviceConnection = connection
            // BIND_AUTO_CREATE starts the player service if it is not already running.
            bindService(Intent(this, DeepSleepSoundsPlayer::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }

    /** A deep link recorded before the home was set up. */
    fun handlePendingLaunch(target: Any?) {
        // Deep link targets of any other type are ignored here.
        when (target) {
            is TabDeepLink -> selectBottomTab(target.resourceId)
            is ContentTarget -> selectAndPlaySound(target.id)
        }
    }

    /** play/<id>: with the player connected the sound is selected now, else on connect. */
    fun selectAndPlaySound(soundId: Long) {
        // With no player instance, this call does nothing.
        if (DeepSleepSoundsPlayer.instance != null) {
            runOnUiThread(SoundSelectionRunnable(this, soundId))
        }
    }

    fun dismissUnexpectedFragments() = dismissOtherDialogs()

    /**
     * The mix tab is handled apart and reports true even when a mix screen is already showing.
     * Other tabs navigate single-top, popping back to the sounds screen without removing it, so
     * the back stack holds the sounds screen plus at most the chosen tab. An unknown item returns
     * false, so the bar does not select it.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val destinationId = when (item.itemId) {
            R.id.navigation_sounds -> R.id.soundsFragment
            R.id.navigation_mix -> {
                if (!isCurrentDestination(R.id.mixesFragment) && !isCurrentDestination(R.id.savedMixFragment)) {
                    navigateToMixes()
                }
                return true
            }
            R.id.navigation_controls -> R.id.controlsFragment
            R.id.navigation_settings -> R.id.settingsFragment
            R.id.navigation_podcast -> R.id.podcastPromoFragment
            else -> return false
        }
        if (!isCurrentDestination(destinationId)) {
            getNavController().navigate(
                destinationId, null,
                NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.soundsFragment, false).build()
            )
        }
        return true
    }

    companion object {
        const val DEFAULT_ZERO = 0

        @JvmStatic
        fun navigateToSounds(activity: MainActivity, duration: Long, shouldAnimate: Boolean) {
            val navController = activity.getNavController()

            // Reset the graph with the sounds screen as start destination
            val navGraph = activity.getNavController().navInflater.inflate(R.navigation.mobile_navigation)
            navGraph.setStartDestination(R.id.soundsFragment)

            navController.setGraph(navGraph, null)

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

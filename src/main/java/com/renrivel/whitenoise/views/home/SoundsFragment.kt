/*
 * Builds the sounds list screen and keeps its search and list state across view recreations.
 * onViewCreated sets up the action bar, search bar and RecyclerView with a SoundListAdapter, and
 * restores search state from the activity-scoped PlayerViewModel. It also registers three local
 * broadcast receivers and observes LiveData from the activity-scoped view models. onDestroyView
 * writes the cancel-button visibility, search expansion and query back into that view model, then
 * unregisters the receivers. The static savedScrollPosition carries the list position from one
 * view instance to the next.
 */
package com.renrivel.whitenoise.views.home

import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.callbacks.ClickHandler
import androidx.appcompat.app.AppCompatActivity
import app.events.FragmentEventHandler
import app.listeners.FocusChangeHandler
import app.player.FragmentSoundsBindingInflater
import app.player.PlayerViewModel
import app.player.SearchActionListener
import app.player.SearchTextWatcher
import app.player.SoundsFragmentHandler
import app.player.SoundsFragmentHelper
import app.player.SoundsFragmentObserver
import app.player.SoundsFragmentReceiver
import app.player.SoundsScrollTracker
import app.prefs.SoundListAdapter
import app.prefs.SoundRegistry
import com.renrivel.whitenoise.databinding.FragmentSoundsBinding
import app.core3.AccountViewModel
import app.core3.AdsViewModel
import app.core3.ReviewPromptViewModel
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.R
import onboarding.FunctionObserver
import sleep.sounds.EditTextAnimator
import studios.slumber.common.CommonGlobal
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.isPortraitOnly
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import studios.slumber.common.view.ArtworkCoordinator

class SoundsFragment :
    BindingFragment<FragmentSoundsBinding>(FragmentSoundsBindingInflater) {
    /**
     * Null until onViewCreated builds it; its itemClickListener also serves as the receiver for
     * download progress broadcasts.
     */
    var soundsAdapter: SoundListAdapter? = null
    /**
     * Unlike soundsViewModel, this is a Lazy held directly rather than delegated with by, so
     * callers read it through .value; the same holds for the other non-delegated view model fields
     * here.
     */
    val purchaseViewModel =
        activityViewModels<PurchaseViewModel>(factoryProducer = { SoundsFragmentHelper(this, 0)() as ViewModelProvider.Factory })
    val soundsViewModel by activityViewModels<AccountViewModel>()
    val billingViewModel = activityViewModels<ReviewPromptViewModel>()
    val loadingViewModel = activityViewModels<AdsViewModel>()
    val searchViewModel by activityViewModels<PlayerViewModel>()
    val artworkCoordinator = lazy { ArtworkCoordinator() }
    var searchController: EditTextAnimator? = null
    val itemClickListener = SoundsFragmentHandler(this, 2)

    val adapterListener = SoundsFragmentHelper(this, 1)

    val soundsListUpdatedReceiver = SoundsFragmentReceiver(this, 1)

    val downloadCompletedReceiver = SoundsFragmentReceiver(this, 0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            title = getString(R.string.SOUNDS)
            setDisplayHomeAsUpEnabled(false)
        }

        with(requireBinding) {
            // The artwork image shows only when the layout is not portrait-only, and the adapter
            // below receives the inverse of that flag.
            val isLandscape = !resources.isPortraitOnly()
            soundImageView.isVisible = isLandscape
            // The spinner stays visible while either the sounds list or the categories list in
            // SoundRegistry is empty.
            loadingProgressBar.isVisible =
                SoundRegistry.sounds.isEmpty() || SoundRegistry.categories.isEmpty()
            // Created before the two searchController?.let blocks below, so both of them run.
            searchController = EditTextAnimator(divider, searchBar)
            searchBar.addTextChangedListener(SearchTextWatcher(this@with, this@SoundsFragment))
            listRecyclerView.layoutManager = LinearLayoutManager(activity)
            listRecyclerView.setHasFixedSize(true)
            listRecyclerView.isDrawingCacheEnabled = true
            listRecyclerView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            soundsAdapter = SoundListAdapter(
                !soundImageView.isVisible,
                artworkCoordinator.value,
                { adapterListener() },
                { sound, _ -> itemClickListener(sound, CommonGlobal.hasFullAccess) }
            )
            listRecyclerView.adapter = soundsAdapter
            (listRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            searchController?.let {
                listRecyclerView.addOnScrollListener(it.pendingHide)
            }
            listRecyclerView.addOnScrollListener(SoundsScrollTracker())
            // Starts at 0, so the first view created opens at the top of the list.
            listRecyclerView.scrollToPosition(savedScrollPosition)
            // Restores the query saved by onDestroyView from the adapter's searchQuery.
            searchBar.setText(searchViewModel.lastTitle)
            searchBar.onFocusChangeListener = FocusChangeHandler(this@with, 2)
            searchBar.setOnEditorActionListener(SearchActionListener(this@SoundsFragment))
            searchCancel.setOnClickListener(ClickHandler(this@SoundsFragment, 11))
            // A measure spec of 0 is UNSPECIFIED, so the bar gets its natural height before
            // layout, and the margin below can use measuredHeight.
            searchBar.measure(0, 0)
            searchController?.let {
                // Height plus vertical margins; for example, a 48 px bar with 8 px top and bottom
                // margins gives 64.
                val margin =
                    searchBar.measuredHeight + searchBar.marginTop + searchBar.marginBottom
                it.showPending(
                    margin,
                    searchViewModel.pendingPause,
                    FragmentEventHandler(this@SoundsFragment, 14)
                )
            }
            // Restores the cancel button visibility that onDestroyView saved.
            searchCancel.isVisible = searchViewModel.pendingResume
        }


        // The action strings must match the ones senders use; each receiver registered here is
        // unregistered in onDestroyView, so every view lifetime adds and removes it once.
        with(LocalBroadcastManager.getInstance(PathDataUtils.getAppContext())) {
            registerReceiver(soundsListUpdatedReceiver, IntentFilter("kSoundsListUpdated"))
            registerReceiver(downloadCompletedReceiver, IntentFilter("kDownloadCompleted"))
            soundsAdapter?.let {
                registerReceiver(it.itemClickListener, IntentFilter("kUpdateDownloadProgress"))
            }
        }
        purchaseViewModel.value.run {
            acquiredItems.observe(
                viewLifecycleOwner,
                FunctionObserver(SoundsFragmentObserver(this@SoundsFragment, 1), 15)
            )
            hasFreeTrial.observe(
                viewLifecycleOwner,
                FunctionObserver(SoundsFragmentObserver(this@SoundsFragment, 2), 15)
            )
        }
        searchViewModel.run {
            stateLiveData.observe(
                viewLifecycleOwner,
                FunctionObserver(SoundsFragmentObserver(this@SoundsFragment, 3), 15)
            )
        }
        soundsViewModel.run {
            accountState.observe(
                viewLifecycleOwner,
                FunctionObserver(SoundsFragmentObserver(this@SoundsFragment, 0), 15)
            )
            // Set only after the accountState observer is attached.
            accountReady = true
        }
    }

    override fun onDestroyView() {
        searchViewModel.run {
            // State is read before super.onDestroyView, while the binding and the adapter still
            // hold the live values.
            pendingResume = requireBinding.searchCancel.isVisible
            // The comparison with true turns a null controller into false.
            pendingPause = searchController?.expanded == true
            lastTitle = soundsAdapter?.searchQuery
        }
        soundsAdapter?.let {
            LocalBroadcastManager.getInstance(PathDataUtils.getAppContext())
                .unregisterReceiver(it.itemClickListener)
        }
        LocalBroadcastManager.getInstance(PathDataUtils.getAppContext()).run {
            unregisterReceiver(soundsListUpdatedReceiver)
            unregisterReceiver(downloadCompletedReceiver)
        }
        super.onDestroyView()
    }

    // The names SoundsFragmentHandler uses for the view models above.
    val reviewPromptViewModel get() = billingViewModel
    val adsViewModel get() = loadingViewModel

    companion object {
        @JvmField
        var savedScrollPosition = 0
    }
}

/*
 * Shows the saved mixes in a vertical RecyclerView and toggles a placeholder group depending on
 * whether SoundRegistry.savedMixes is empty. The list and placeholder are refreshed by two
 * separate paths: a local broadcast with the action "kSoundsListUpdated" re-checks the
 * placeholder, while updatesLiveData on the activity-scoped savedMixesViewModel redraws the rows.
 * The receiver is registered in onViewCreated and unregistered in onDestroyView, so each view has
 * one registration. The enter transition is held until the view is about to draw its first frame.
 */
package com.renrivel.whitenoise.views.mixer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrivel.whitenoise.R
import app.core3.AccountViewModel
import app.core3.AdsViewModel
import app.core3.ReviewPromptViewModel
import app.ui.binding.SavedMixesBaseBinding
import mixer.LineDividerDecoration
import app.callbacks.SavedMixesAdapter
import app.callbacks.SavedMixesClickCallback
import app.player.PlayerViewModel
import app.prefs.SoundRegistry
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.broadcastManager
import studios.slumber.common.extensions.isPortraitOnly
import studios.slumber.common.extensions.setOnSingleClickListener

class SavedMixesFragment :
    BindingFragment<SavedMixesBaseBinding>(SavedMixesBaseBinding::inflate) {
    private val mixerViewModel by activityViewModels<PlayerViewModel>()
    private val soundsViewModel by activityViewModels<ReviewPromptViewModel>()
    private val mixerSoundsViewModel by activityViewModels<AdsViewModel>()
    /**
     * Scoped to the activity, so the same instance is shared with anything else in that activity
     * asking for AccountViewModel.
     */
    val savedMixesViewModel by activityViewModels<AccountViewModel>()

    private fun onCreateRecyclerView(
        recyclerView: RecyclerView,
    ) {
        recyclerView.apply {
            // LinearLayoutManager defaults to a vertical orientation.
            layoutManager = LinearLayoutManager(activity)
            adapter = SavedMixesAdapter(this@SavedMixesFragment)
            addItemDecoration(
                LineDividerDecoration(
                    context.getDrawable(R.drawable.line_divider),
                ),
            )
        }
    }

    /**
     * Shows the empty placeholder only while there are no saved mixes.
     */
    fun updateEmptyState() {
        binding?.apply {
            // Because binding is null-safe here, a call that arrives while there is no view does
            // nothing.
            groupSettings?.isVisible = SoundRegistry.savedMixes.isEmpty()
        }
    }

    override fun onDestroyView() {
        // Unregistered before super so it pairs with the registration made in onViewCreated; if
        // broadcastManager() returns null, neither call runs.
        broadcastManager()?.unregisterReceiver(soundsListReceiver)
        super.onDestroyView()
    }

    private val soundsListReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateEmptyState()
            }
        }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        broadcastManager()?.registerReceiver(
            soundsListReceiver,
            IntentFilter("kSoundsListUpdated"),
        )

        activity.let { activity ->
            if (activity is AppCompatActivity) {
                activity.supportActionBar?.apply {
                    title = getString(R.string.TAB_MIXES)
                    setDisplayHomeAsUpEnabled(false)
                }
            }
        }

        // Keep the list between the guidelines unless the layout is portrait only
        requireBinding.recyclerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            if (!resources.isPortraitOnly()) {
                startToStart = R.id.start_guideline
                endToEnd = R.id.end_guideline
            } else {
                // 0 equals ConstraintLayout.LayoutParams.PARENT_ID, so the list is pinned to the
                // parent's edges.
                startToStart = 0
                endToEnd = 0
            }
        }

        postponeEnterTransition()
        // doOnPreDraw fires once, after layout and just before the first draw.
        view.doOnPreDraw {
            startPostponedEnterTransition()
        }

        requireBinding.fab.setOnSingleClickListener {
            SavedMixesClickCallback(this, 0).invoke(null)
        }

        onCreateRecyclerView(requireBinding.recyclerView)
        // Needed for the first state, because the receiver only reacts to later broadcasts.
        updateEmptyState()

        savedMixesViewModel.updatesLiveData.observe(
            viewLifecycleOwner,
        ) {
            // Only the rows are rebound here; the placeholder is not re-checked on this path.
            requireBinding.recyclerView.adapter?.notifyDataSetChanged()
        }
        // Set only after the adapter and the observer are in place.
        savedMixesViewModel.ready = true
    }
}

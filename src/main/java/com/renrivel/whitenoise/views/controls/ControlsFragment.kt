/*
 * Shows the controls screen as a one-column grid list and keeps it in step with three sources of
 * state. onCreate wires the view model's broadcast receivers and a fragment result listener keyed
 * by this class's name, and onDestroy removes both, so the two must stay paired. onViewCreated
 * lays out the RecyclerView, then observes controls state, account status and full-access status,
 * each through a ControlsCallback that acts on this fragment. scrollBottom lets those callbacks
 * bring the last row into view.
 */
package com.renrivel.whitenoise.views.controls

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import onboarding.FunctionObserver
import com.grzegorzojdana.spacingitemdecoration.Spacing
import com.grzegorzojdana.spacingitemdecoration.SpacingItemDecoration
import com.renrivel.whitenoise.R
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.broadcastManager
import studios.slumber.common.extensions.isTabletUI
import studios.slumber.common.extensions.toDp
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import androidx.appcompat.app.AppCompatActivity
import app.core3.AccountViewModel
import app.core3.ResultListener
import app.ui.binding.RecyclerListBinding
import controls.ControlsAdapter
import controls.ControlsBindingInflater
import controls.ControlsCallback
import controls.ControlsViewModel
import controls.GridSpanSizeLookup

class ControlsFragment : BindingFragment<RecyclerListBinding>(ControlsBindingInflater) {

    /**
     * Scoped to this fragment, while the account and purchase view models come from the activity,
     * so other fragments in it share the same instances.
     */
    private val viewModel: ControlsViewModel by viewModels()
    private val settingsViewModel: AccountViewModel by activityViewModels()
    private val purchaseViewModel: PurchaseViewModel by activityViewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    /**
     * Created when the fragment is constructed; the adapter that receives it is only built on
     * first access.
     */
    private val controlsListener = ControlsCallback(this, 3)

    val adapter by lazy {
        ControlsAdapter(controlsListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than with the view, so broadcasts keep arriving while the
        // view is torn down and rebuilt; removeBroadcasts in onDestroy ends this.
        viewModel.setupBroadcasts(broadcastManager())
        (activity as? AppCompatActivity)?.let { host ->
            host.supportFragmentManager.setFragmentResultListener(
                ControlsFragment::class.java.name, host, ResultListener(this, 25)
            )
        }
    }

    override fun onDestroy() {
        (activity as? AppCompatActivity)?.supportFragmentManager?.clearFragmentResultListener(ControlsFragment::class.java.name)
        viewModel.removeBroadcasts(broadcastManager())
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            title = getString(R.string.TAB_CONTROLS)
            setDisplayHomeAsUpEnabled(false)
        }
        requireBinding.recyclerView.apply recycler@{
            // Constraint Layout has to be set up manually
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                // On tablet layouts the list is held between the two guidelines; on phones it
                // spans the parent's full width.
                if (this@ControlsFragment.resources.isTabletUI()) {
                    startToStart = R.id.startGuideline
                    endToEnd = R.id.endGuideline
                } else {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }
            adapter = this@ControlsFragment.adapter
            // With one span, each row takes the full width unless GridSpanSizeLookup says
            // otherwise.
            layoutManager = GridLayoutManager(context, 1).apply {
                spanSizeLookup = GridSpanSizeLookup(this@recycler)
            }
            // The same converted value is used for horizontal, vertical and edge spacing.
            val spacing = 16f.toDp(resources)
            addItemDecoration(SpacingItemDecoration(Spacing(spacing, spacing, Rect(spacing, spacing, spacing, spacing))))

            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // distinctUntilChanged drops emissions equal to the previous state, so an unchanged state
        // does not reach the callback again.
        viewModel.controlsState.distinctUntilChanged().observe(viewLifecycleOwner, FunctionObserver(ControlsCallback(this, 0), 10))
        settingsViewModel.accountStatus.observe(viewLifecycleOwner, FunctionObserver(ControlsCallback(this, 1), 10))
        purchaseViewModel.hasFullAccess.observe(viewLifecycleOwner, FunctionObserver(ControlsCallback(this, 2), 10))
        settingsViewModel.refreshRequested = true
    }

    val controlsViewModel: ControlsViewModel get() = viewModel

    /** Shows the last row (ControlsCallback 0 calls it after the rows changed). */
    fun scrollBottom(smooth: Boolean) {
        // binding is null outside the view's lifetime, so the call does nothing then.
        val recyclerView = binding?.recyclerView ?: return
        val last = adapter.itemCount - 1
        // With an empty adapter, last is -1 and the scroll is skipped.
        if (last < 0) return
        if (smooth) recyclerView.smoothScrollToPosition(last) else recyclerView.scrollToPosition(last)
    }
}

package com.renrivel.whitenoise.views.settings

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.RecyclerBinding
import app.callbacks.ActionHandler
import com.renrivel.whitenoise.R
import app.core3.AccountViewModel
import app.core3.AdsViewModel
import app.core3.ReviewPromptViewModel
import onboarding.FunctionObserver
import app.settings.SettingsAdapter
import app.settings.SettingsFragmentCallback
import app.settings.SettingsFragmentFactory
import app.settings.SettingsFragmentInflater
import app.settings.SettingsViewModel
import studios.slumber.common.binding.BindingFragment
import studios.slumber.common.extensions.isPortraitOnly
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the settings list in a RecyclerView and feeds it from activity-scoped view models.
 * Purchase access and privacy-options state are observed in onCreate with the fragment as owner,
 * so those observers stay alive across view re-creation and are added once per fragment instance.
 * Item lists and configuration are observed with viewLifecycleOwner in onViewCreated, so they are
 * removed when the view is destroyed and added again when it is rebuilt. Opening the view marks
 * settings as opened on the shared AccountViewModel.
 */
class SettingsFragment : BindingFragment<RecyclerBinding>(SettingsFragmentInflater) {

    val purchaseViewModel by activityViewModels<PurchaseViewModel>(
        factoryProducer = { SettingsFragmentFactory(this, 0)() as ViewModelProvider.Factory }
    )

    val settingsViewModel by activityViewModels<AccountViewModel>()

    val ratingViewModel by activityViewModels<ReviewPromptViewModel>()

    val remoteConfigViewModel by activityViewModels<AdsViewModel>()

    /**
     * Using requireActivity as owner gives the same store as activityViewModels. It throws if the
     * fragment is not attached when this is first read.
     */
    val offersViewModel by viewModels<SettingsViewModel>(
        ownerProducer = { requireActivity() }
    )

    val actionHandler = ActionHandler(this, 2)

    /**
     * Created on first use, which is when the adapter is attached in onViewCreated.
     */
    val listAdapter: SettingsAdapter by lazy { SettingsFragmentFactory(this, 1)() as SettingsAdapter }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        purchaseViewModel.hasFullAccess.observe(this, FunctionObserver(SettingsFragmentCallback(this, 2), 5))

        // Only changed values reach the callback, although the first value is always delivered.
        remoteConfigViewModel.privacyOptionsRequiredLive.value.distinctUntilChanged().observe(this, FunctionObserver(SettingsFragmentCallback(this, 3), 5))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setTitle(getString(R.string.SG_SETTINGS))

            setDisplayHomeAsUpEnabled(false)
        }

        requireBinding.recyclerView.apply {
            // Keep the list between the guidelines unless the layout is portrait-only.
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                if (!resources.isPortraitOnly()) {
                    startToStart = R.id.start_guideline
                    endToEnd = R.id.end_guideline
                } else {
                    // 0 is ConstraintLayout.LayoutParams.PARENT_ID, so the list is pinned to the
                    // parent's edges.
                    startToStart = 0
                    endToEnd = 0
                }

                // Assigning the params back makes the view request a new layout with the changed
                // constraints.
                layoutParams = this
            }

            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
            // The throwaway LinearLayoutManager is only read for its orientation, which is
            // vertical by default. If the divider drawable cannot be loaded, the decoration keeps
            // its default divider.
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager(activity).orientation).apply {
                context.getDrawable(R.drawable.line_divider)?.let { setDrawable(it) }
            })
        }

        offersViewModel.itemsState.observe(viewLifecycleOwner, FunctionObserver(SettingsFragmentCallback(this, 0), 5))

        settingsViewModel.configurationState.observe(viewLifecycleOwner, FunctionObserver(SettingsFragmentCallback(this, 1), 5))
        // The flag is set again each time the view is created.
        settingsViewModel.settingsOpened = true
    }
}

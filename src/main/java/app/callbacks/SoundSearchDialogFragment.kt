/*
 * Shows a searchable sound list inside a dialog, filtering it as the user types and growing or
 * shrinking the search area to match the result. `onViewCreated` builds the adapter and an
 * `EditTextAnimator` over the divider and search bar. Each text change calls `adapter.fetch`, and
 * the adapter's `onFiltered` hook runs `textWatcher`, which decides whether to expand or collapse.
 * A local broadcast triggers a refetch while the view exists: the receiver is registered in
 * `onCreateView` and removed in `onDestroyView`. The expanded flag and query are saved to the
 * fragment-scoped `sheetState` on teardown and put back on the next view creation.
 */
package app.callbacks

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.core3.AdsViewModel
import app.dialog.BaseConfigDialogFragment
import app.media.SoundAnalytics
import app.ui.CodeFailure
import app.ui.CodeResult
import app.ui.DialogConfig
import app.ui.binding.SearchBarBinding as DialogAddMixSoundBinding
import com.renrivel.whitenoise.R
import sleep.sounds.EditTextAnimator
import studios.slumber.common.extensions.broadcastManager
import studios.slumber.common.purchases.presentation.PurchaseViewModel
import studios.slumber.common.view.ArtworkCoordinator

class SoundSearchDialogFragment : BaseConfigDialogFragment<DialogAddMixSoundBinding>(
        DialogAddMixSoundBinding::inflate,
        DialogConfig(
                R.id.contentLayout,
                CodeResult(-1),
                CodeFailure(-1)
        )
) {
    /**
     * Null until `onViewCreated` builds it; the receiver and `textWatcher` use `?.`, so a call
     * before then does nothing.
     */
    var adapter: MixSoundListAdapter? = null

    private var searchState: EditTextAnimator? = null

    /**
     * Scoped to this fragment rather than its view, so `query`, `title` and `autoRefresh` carry
     * over from `onDestroyView` to the next `onViewCreated`.
     */
    val sheetState: SettingsViewModel by viewModels()

    val filterViewModel: AdsViewModel by activityViewModels()

    private val artworkCoordinator = lazy {
        ArtworkCoordinator()
    }

    /**
     * Shared with other fragments of the same activity and built with the application-level
     * `AndroidViewModelFactory`.
     */
    private val purchaseViewModel: PurchaseViewModel by activityViewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    /**
     * Expands when the adapter has visible items or the search text is blank, and collapses
     * otherwise; for example "rain" with no matches collapses. While `RecyclerView` is in a layout
     * pass, the same check is posted to run after that pass instead of changing the list
     * mid-layout.
     */
    private val textWatcher: () -> Unit = {
        if (!requireBinding.listView.isComputingLayout) {
            run {
                if (adapter?.hasVisibleItems == true ||
                        requireBinding.searchBar.text.isNullOrBlank() == true)
                    searchState?.expand(requireBinding.listView)
                else searchState?.collapse(requireBinding.listView)
            }
        } else {
            requireBinding.listView.post {
                run {
                    if (adapter?.hasVisibleItems == true ||
                            requireBinding.searchBar.text.isNullOrBlank() == true)
                        searchState?.expand(requireBinding.listView)
                    else searchState?.collapse(requireBinding.listView)
                }
            }
        }
    }

    /**
     * `SOFT_INPUT_ADJUST_NOTHING` stops the keyboard from resizing or panning the dialog window;
     * the list height is driven by `searchState` instead.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // When `broadcastManager()` returns null, no receiver is registered and list updates are
        // not picked up.
        broadcastManager()?.registerReceiver(broadcastReceiver,
                IntentFilter("kSoundsListUpdated"))

        // Observing with `viewLifecycleOwner` ends the observation when the view is destroyed;
        // each change in access only redraws the list.
        purchaseViewModel.hasFullAccess.observe(viewLifecycleOwner) {
            requireBinding.listView.invalidate()
        }

        return view
    }

    /**
     * The expanded flag and query are read from the live views here, before `super.onDestroyView`
     * runs.
     */
    override fun onDestroyView() {
        sheetState.autoRefresh = searchState?.isExpanded == true
        sheetState.title = adapter?.searchQuery

        // The search is logged once per view teardown, not on each keystroke, and only when the
        // text is not blank.
        if (requireBinding.searchBar.text?.isNotBlank() == true) {
            SoundAnalytics.logSearch(requireBinding.searchBar.text.toString(), null)
        }

        broadcastManager()?.unregisterReceiver(broadcastReceiver)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // `requireArguments` throws when the fragment was created without arguments.
        sheetState.query = requireArguments().getString("TITLE_KEY")

        // `dismiss` does not stop this method, so the rest of the setup still runs with a null
        // query.
        if (sheetState.query == null) {
            dismiss()
        }

        searchState = EditTextAnimator(requireBinding.divider, requireBinding.searchBar)

        requireBinding.listView.layoutManager = LinearLayoutManager(activity)

        // Hooking `onFiltered` to `textWatcher` re-checks expand or collapse after every filter
        // pass, using the adapter's latest `hasVisibleItems`.
        adapter = MixSoundListAdapter(sheetState.query, artworkCoordinator.value, ActionHandler(this, 0)).also { it.onFiltered = textWatcher }

        requireBinding.listView.adapter = adapter

        (requireBinding.listView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        searchState?.let { requireBinding.listView.addOnScrollListener(it.pendingHide) }

        // A tap with text present clears it, which fires the text listener and fetches with a null
        // term; a tap on an empty bar collapses the list.
        requireBinding.clearButton.setOnClickListener {
            run {
                if (requireBinding.searchBar.text.isNullOrBlank()) searchState?.collapse(requireBinding.listView)
                else requireBinding.searchBar.setText("")
            }
        }

        // Blank text, including spaces only, maps to a null term, so it fetches the same as a
        // cleared bar.
        requireBinding.searchBar.addTextChangedListener { value: Editable? ->
            run {
                adapter?.fetch(term = if (value.isNullOrBlank()) null
                else value.toString())
            }
        }

        // Must come after the adapter and text listener are set up, because setting the text fires
        // the listener and fetches with the restored query.
        requireBinding.searchBar.setText(sheetState.title)

        // `UNSPECIFIED` in both directions measures the container at its full natural size, which
        // then caps the animator's height.
        requireBinding.container.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED)

        searchState?.apply {
            maxHeight = requireBinding.container.measuredHeight
            // Restores the saved expanded state; the callback selects all text in an `EditText`
            // and forces the keyboard open.
            setExpanded(sheetState.autoRefresh) { view ->
                (view as? EditText)?.apply {
                    selectAll()
                    context?.getSystemService(Context.INPUT_METHOD_SERVICE)
                            .let { it as? InputMethodManager }
                            ?.showSoftInput(this, InputMethodManager.SHOW_FORCED)
                }
            }
        }
    }

    /**
     * Property initializers run at construction, so this receiver exists before `onCreateView`
     * registers it.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            adapter?.fetch()
        }
    }
}

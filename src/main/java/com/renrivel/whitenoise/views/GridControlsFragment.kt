/*
 * Shows the sound controls as a grid and redraws it whenever a local "kGridControlsReload"
 * broadcast arrives. The reload receiver is registered when the view is created and unregistered
 * when it is destroyed, so the grid only reacts while a view exists. onViewCreated attaches the
 * adapter to the root view, which must be a GridView, and sets the action bar title.
 */
package com.renrivel.whitenoise.views

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.renrivel.whitenoise.R
import ka.Broadcasts
import sd.GridAdapter

class GridControlsFragment : Fragment() {

    /**
     * Built lazily because requireContext() throws before the fragment is attached; it is first
     * touched in onViewCreated or by a reload broadcast.
     */
    private val adapter: GridAdapter by lazy {
        GridAdapter(requireContext())
    }

    /**
     * The intent's contents are ignored: any reload broadcast just tells the adapter its data
     * changed so the grid re-reads every cell.
     */
    private val reloadListener: (Intent) -> Unit = {
        adapter.notifyDataSetChanged()
    }

    private val reloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadListener(intent)
        }
    }

    private var gridLoaded = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When no local manager is returned, nothing is registered and reload broadcasts are
        // missed for the life of this view.
        val manager = Broadcasts.localManager(this)
        if (manager != null) {
            manager.registerReceiver(reloadReceiver, IntentFilter("kGridControlsReload"))
        }
        return inflater.inflate(R.layout.fragment_grid_controls, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // An IllegalArgumentException from unregistering is logged rather than rethrown, so
        // tearing down the view cannot crash on it.
        try {
            Broadcasts.localManager(this)?.run {
                unregisterReceiver(reloadReceiver)
            }
        } catch (iae: IllegalArgumentException) {
            Log.e("GridControlsFragment", "Failed to unregister receivers: ${iae.message}")
        }
    }

    override fun onResume() {
        super.onResume()
        gridLoaded = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe cast skips the action bar setup when the host is not an AppCompatActivity. The
        // cast of the root view to GridView below throws if the layout root is anything else.
        val activity = activity as? AppCompatActivity

        activity?.supportActionBar?.run {
            title = getString(R.string.TAB_CONTROLS)
            setDisplayHomeAsUpEnabled(false)
        }

        (view as GridView).adapter = adapter
    }

}

package app.settings;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.NavHostFragment;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.renrivel.whitenoise.R;
import com.renrivel.whitenoise.views.settings.SettingsLicensesFragment;

/**
 * Callback for click events in settings page.
 */
public final class SettingsLicensesClickListener
implements View.OnClickListener {
    /**
     * Index for the type of click listener being used.
     */
    public final int index;

    /**
     * Page to which these listeners apply.
     */
    public final SettingsLicensesFragment fragment;

    /**
     * Constructor.
     *
     * @param fragment Page to which these listeners
     *      apply.
     * @param type Index for the type of click listener
     *      being used.
     */
    public SettingsLicensesClickListener(
            final SettingsLicensesFragment fragment,
            final int type
    ) {
        super();
        this.index = type;
        this.fragment = fragment;
    }

    /**
     * Index 0 navigates to the sounds info page, 1 opens the open-source licenses list, and any
     * other index pops the back stack.
     */
    @Override
    public final void onClick(final View v) {
        switch (this.index) {
            case 0: {
                final FragmentActivity activity = this.fragment.getActivity();

                // getActivity returns null once the fragment is detached; a click then does
                // nothing.
                if (activity != null) {
                    NavHostFragment.findNavController(this.fragment)
                            .navigate(new ActionOnlyNavDirections(
                            R.id.action_settingsLicensesFragment_to_settingsSoundsInfoFragment));
                }
                break;
            }
            case 1: {
                // Starts a separate activity, so this fragment stays on the back stack beneath it.
                this.fragment.startActivity(
                new Intent(this.fragment.getContext(), OssLicensesMenuActivity.class));
                break;
            }
            default: {
                // Pops the back stack.
                final FragmentManager manager = this.fragment
                        .getParentFragmentManager();
                manager
                        .popBackStack();
            }
        }
    }
}

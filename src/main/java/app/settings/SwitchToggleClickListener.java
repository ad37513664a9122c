package app.settings;

import android.view.View;

import app.ui.binding.SettingItemBinding;
import com.google.android.material.switchmaterial.SwitchMaterial;

import kotlin.jvm.functions.Function2;

/**
 * Callback for when a settings item is toggled.
 */
public final class SwitchToggleClickListener
implements View.OnClickListener {
    /**
     * User-supplied action when switches are toggled.
     */
    public final Function2 onToggle;

    /**
     * Information about settings item.
     */
    public final CallToAction item;

    /**
     * View binding of the settings item.
     */
    public final SettingItemBinding binding;

    /**
     * Constructor.
     *
     * @param toggle User-supplied action when switches are toggled.
     * @param list Information about settings item.
     * @param view View binding of the settings item.
     */
    public SwitchToggleClickListener(
            final Function2 toggle,
            final CallToAction list,
            final SettingItemBinding view
    ) {
        super();
        this.onToggle = toggle;
        this.item = list;
        this.binding = view;
    }

    /**
     * Reports the switch state read at click time, keyed by the item's title resource so one
     * callback can serve every switch.
     */
    @Override
    public final void onClick(final View v) {
        final Integer titleResource = this.item.getTitleResource();
        // Boxed to Boolean so it can pass through the untyped Function2.
        final Boolean isChecked = ((SwitchMaterial) this.binding.toggle)
                .isChecked();
        this.onToggle.invoke(
                titleResource,
                isChecked
        );
    }
}

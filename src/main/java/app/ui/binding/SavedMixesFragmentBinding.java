/*
 * Abstract base for a binding with three text views (title, subtitle, footer) on top of
 * base.ViewBindingBase. A SavedMix and a SavedMixesFragment field are filled after construction,
 * and subclasses decide through setFragment how the fragment is recorded.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.prefs.SavedMix;
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment;

public abstract class SavedMixesFragmentBinding extends base.ViewBindingBase {

    @NonNull
    public final TextView footerView;

    @NonNull
    public final TextView subtitleView;

    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public SavedMix controller;

    public SavedMixesFragment fragment;

    @NonNull
    public final TextView titleView;

    public static final int UNUSED_INDEX = 0;

    public SavedMixesFragmentBinding(@NonNull View view, TextView textView,
                                     TextView textView2, TextView textView3){
        super(view);
        this.titleView = textView;
        this.subtitleView = textView2;
        this.footerView = textView3;
    }

    public abstract void setFragment(SavedMixesFragment fragment);
}

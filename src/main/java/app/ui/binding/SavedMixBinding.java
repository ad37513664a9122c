/*
 * Binds one saved mix to a card. Construction maps the tagged views, hands three text views to the
 * superclass, tags the root with this binding and schedules a first pass. executeBindings then
 * applies the mix title to the card's transition name and footer text and attaches the click
 * listener, guided by bits in mDirtyFlags that are raised and cleared under the object's lock.
 */
package app.ui.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.ViewBindingBase;
import com.google.android.material.card.MaterialCardView;
import com.renrivel.whitenoise.R;
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment;
import prefs.SavedMix;

public final class SavedMixBinding extends SavedMixesFragmentBinding {

    /**
     * Maps view ids to slots in the five-slot array filled by mapBindings; slots 0 and 1 have no
     * entry here, and the constructor casts them to the card and a text view.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Bit 1 marks a changed mix, bit 2 a new fragment and bit 4 the first pass; -1 raises every
     * bit until the constructor sets it to 4.
     */
    public long mDirtyFlags = -1L;

    public final MaterialCardView cardView;

    public final com.google.android.material.datepicker.l_2 clickListener;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.savedMixLayout, 2);
        sparseIntArray.put(R.id.savedMixSoundCount, 3);
        sparseIntArray.put(R.id.savedMixSoundTitles, 4);
    }

    public SavedMixBinding(View view) {
        this(view, mapBindings(view));
    }

    private SavedMixBinding(View view, Object[] objArr) {
        super(view, (TextView) objArr[3], (TextView) objArr[4], (TextView) objArr[1]);
        ConstraintLayout layout = (ConstraintLayout) objArr[2];
        MaterialCardView materialCardView = (MaterialCardView) objArr[0];
        this.cardView = materialCardView;
        materialCardView.setTag(null);
        this.footerView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        this.clickListener = new com.google.android.material.datepicker.l_2(this, 6);
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    private static Object[] mapBindings(View view) {
        Object[] bindings = new Object[5];
        ViewBindingBase.mapBindings(view, bindings, sViewsWithIds, true);
        return bindings;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and cleared in one locked step, so a bit raised during this pass
            // survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        SavedMix mix = mMix;
        // Bit 1 marks a changed mix, bit 4 the first binding.
        long mixFlags = 5L & dirtyFlags;
        String str = null;
        String savedMixTransitionName = null;
        // Masking with 5 keeps the mix bit and the first-pass bit; for example flags 2 after only
        // bindFragment give 0, so no view changes, while 4 after construction gives 4.
        if (mixFlags != 0L) {
            if (mix != null) {
                str = mix.getTitle();
            }
            savedMixTransitionName = this.cardView.getResources().getString(R.string.saved_mix_transition_name, str);
        }
        if (mixFlags != 0L) {
            if (ViewBindingBase.SDK_INT >= 21) {
                cardView.setTransitionName(savedMixTransitionName);
            }
            TextView footerView = this.footerView;
            CharSequence text = footerView.getText();
            // Only touch the view when the shown text really differs.
            if (str != text && (str != null || text.length() != 0)) {
                if ((Object) str instanceof Spanned) {
                    if (!str.equals(text)) {
                        footerView.setText(str);
                    }
                } else if ((str == null) == (text == null)) {
                    if (str != null) {
                        int length = str.length();
                        // Equal lengths need a character scan that sets the text at the first
                        // mismatch; "Rain" against "Rain" sets nothing, while "Rain" against
                        // "Rainy" differs in length and sets it at once.
                        if (length == text.length()) {
                            for (int i = 0; i < length; i++) {
                                if (str.charAt(i) != text.charAt(i)) {
                                    footerView.setText(str);
                                    break;
                                }
                            }
                        } else {
                            footerView.setText(str);
                        }
                    }
                } else {
                    footerView.setText(str);
                }
            }
        }
        if ((dirtyFlags & 4L) != 0L) {
            cardView.setOnClickListener(clickListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void bindFragment(SavedMixesFragment savedMixesFragment) {
        this.mFragment = savedMixesFragment;
        synchronized (this) {
            // Bit 2 is not tested in executeBindings, so the rebind changes no view; the fragment
            // is only stored.
            mDirtyFlags |= 2L;
        }
        notifyChange();
        requestRebind();
    }
}

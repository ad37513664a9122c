package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.functions.Function0;

import app.dialog.NameMixDialog;
import app.ui.binding.DialogNameMixBinding;

import kotlin.text.StringsKt;

import sleep.sounds.SoundListAdapter;

/**
 * Text watcher whose reaction is selected by {@link #kind}: it updates the sound
 * search, enables the name dialog's confirm button, or runs an action.
 */
public final class TextChangeWatcher implements TextWatcher {

    /**
     * Kind 0 expects target to be a SoundSearchDialogFragment, kind 1 a NameMixDialog, and any
     * other kind a TextChangedAction; a mismatch throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TextChangeWatcher(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * @see
     * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int,
     * int, int)
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {
    }

    /**
     * @see
     * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
     * int, int)
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        switch (kind) {
            case 0:
                break;
            case 1:
                NameMixDialog dialog = (NameMixDialog) target;
                // The confirm button is enabled only when s is non-null and StringsKt.isBlank(s) is
                // false, and it is re-evaluated on every edit.
                boolean blank = s == null || StringsKt.isBlank(s);
                DialogNameMixBinding binding = (DialogNameMixBinding) dialog.getRequireBinding();
                binding.confirmButton.setEnabled(!blank);
                break;
            default:
                return;
        }
    }

    /**
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(final Editable s) {
        // Kind 1 does its work in onTextChanged, so it does nothing here.
        switch (kind) {
            case 0:
                SoundSearchDialogFragment fragment = (SoundSearchDialogFragment) target;
                // The query is stored before filtering, so it is kept even when adapter is null.
                fragment.getSheetState().query = String.valueOf(s);
                final SoundListAdapter adapter = fragment.getAdapter();
                if (adapter != null) {
                    adapter.applySearchQuery(String.valueOf(s), false);
                }
                return;
            case 1:
                break;
            default:
                ((Function0<?>) target).invoke();
                break;
        }
    }

    private void handleEditable(Editable s) {
    }

    private void handleTextAfter(int a, int b, int c, CharSequence s) {
    }

    private void handleTextBefore(int start, int before, int count, CharSequence text) {
    }

    private void handleTextChanging(int start, int before, int count, CharSequence text) {
    }

    private void handleTextTyped(int start, int before, int count, CharSequence text) {
    }

    private void handleTextUpdate(int start, int before, int count, CharSequence text) {
    }
}

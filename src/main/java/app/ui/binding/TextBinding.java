/*
 * Wraps a single TextView that is also the root, so getRoot returns the very view stored in
 * rootView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextBinding implements ViewBinding {

    public final TextView rootView;

    public TextBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}

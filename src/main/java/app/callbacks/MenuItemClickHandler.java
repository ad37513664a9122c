package app.callbacks;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Listener that forwards popup menu item clicks, together with the menu target,
 * to the handler.
 */
public final class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
    public final MixViewModel handler;
    public final AppCompatActivity menuTarget;

    public MenuItemClickHandler(MixViewModel menuItemHandler, AppCompatActivity menuTarget) {
        super();
        this.handler = menuItemHandler;
        this.menuTarget = menuTarget;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // PopupMenu treats true as the click being handled, so the result of handleMenuAction is
        // returned unchanged.
        return this.handler.handleMenuAction(menuItem.getItemId(), this.menuTarget);
    }
}

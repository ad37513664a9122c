/*
 * Broadcast receiver with two modes, chosen by kind, and connected holds the last state it saw.
 * Kind 0 follows the active network and calls enterIdle on the tracker's delegate when the network
 * comes back. Any other kind compares the tracker's active flag with the last seen value and
 * reports only changes.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.monitor.StateTracker;

public final class ConnectivityReceiver extends BroadcastReceiver {
    public boolean connected = false;
    public final int kind;
    public final Object owner;

    public ConnectivityReceiver(Object owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                // getActiveNetworkInfo returns null when there is no network, and that counts as
                // disconnected.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                boolean z = this.connected;
                this.connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                // Acts only on a change from disconnected to connected. Example: false then true
                // calls enterIdle, while true then true does nothing.
                if (this.connected && !z) {
                    ((ConnectivityTracker) this.owner).delegate.enterIdle();
                    return;
                }
                return;
            default:
                StateTracker tracker = (StateTracker) this.owner;
                boolean b = tracker.isActive();
                // Going from inactive to active reports true, and going from active to inactive
                // reports false; an unchanged state reports nothing.
                if (tracker.isActive() && !this.connected) {
                    tracker.onActiveChanged(true);
                } else if (!b && this.connected) {
                    tracker.onActiveChanged(false);
                }
                // Saves the first reading, b, as the baseline for the next broadcast.
                this.connected = b;
                return;
        }
    }
}

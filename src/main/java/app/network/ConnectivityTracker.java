/*
 * An RpcChannel that passes every call to a wrapped channel while watching network connectivity.
 * On API 24 and later it registers a default network callback; otherwise it registers a
 * CONNECTIVITY_CHANGE broadcast receiver. Either way, it stores a runnable that undoes the
 * registration. shutdownNow runs that runnable once under mLock and then shuts down the wrapped
 * channel.
 */
package app.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import app.connectivity.DefaultNetworkCallback;

import app.core2.ConnectionState;
import app.core2.RpcCall;
import app.core2.RpcCallOptions;
import app.core2.RpcChannel;

import app.core.RpcMethod;

import app.task.dispatch.DispatchTask;

import app.tasks.ActionRunnable;

public final class ConnectivityTracker extends RpcChannel {
    public final Context context;
    public final RpcChannel delegate;
    public final ConnectivityManager mCM;
    public final Object mLock = new Object();
    public Runnable mUnregister;

    public ConnectivityTracker(RpcChannel delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
        // With a null context, no monitoring is set up, mCM stays null and mUnregister stays null.
        if (context != null) {
            this.mCM = (ConnectivityManager) context.getSystemService("connectivity");
            // A SecurityException, which Android throws when the network state permission is
            // missing, leaves the channel working without monitoring.
            try {
                registerNetworkCallback();
            } catch (SecurityException e) {
            }
        } else {
            this.mCM = null;
        }
    }

    @Override
    public final String authority() {
        return this.delegate.authority();
    }

    @Override
    public final RpcCall newCall(RpcMethod method, RpcCallOptions callOptions) {
        return this.delegate.newCall(method, callOptions);
    }

    @Override
    public final void enterIdle() {
        this.delegate.enterIdle();
    }

    @Override
    public final ConnectionState getState() {
        return this.delegate.getState();
    }

    @Override
    public final void notifyWhenStateChanged(ConnectionState state, DispatchTask task) {
        this.delegate.notifyWhenStateChanged(state, task);
    }

    @Override
    public final RpcChannel shutdownNow() {
        // The lock and the reset to null make sure the registration is undone at most once, even
        // if shutdownNow is called twice or from several threads.
        synchronized (this.mLock) {
            Runnable runnable = this.mUnregister;
            if (runnable != null) {
                runnable.run();
                this.mUnregister = null;
            }
        }
        return this.delegate.shutdownNow();
    }

    public final void registerNetworkCallback() {
        // If mCM is null on a newer API level, it falls back to the receiver; this.context is
        // non-null here because the constructor only calls this method when it has a context.
        if (Build.VERSION.SDK_INT >= 24 && this.mCM != null) {
            DefaultNetworkCallback callback = new DefaultNetworkCallback(this, 2);
            this.mCM.registerDefaultNetworkCallback(callback);
            // Stored so that shutdownNow can later remove this callback.
            this.mUnregister = new ActionRunnable(8, this, callback, false);
            return;
        }
        ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this, 0);
        this.context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Stored so that shutdownNow can later unregister this receiver.
        this.mUnregister = new ActionRunnable(9, this, connectivityReceiver, false);
    }
}

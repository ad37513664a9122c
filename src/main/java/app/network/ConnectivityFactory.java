/*
 * Wraps an HttpChannelBuilder so that each channel it builds is decorated with a
 * ConnectivityTracker. The context field must be assigned before build; if it is still null, the
 * tracker does no network monitoring.
 */
package app.network;

import android.content.Context;

import app.core2.ChannelBuilder;
import app.core2.ChannelProvider;
import app.core2.DelegatingChannelBuilder;
import app.core2.RpcChannel;

import app.adapter.HttpChannelBuilder;
import app.adapter.HttpChannelProvider;

public final class ConnectivityFactory extends DelegatingChannelBuilder {
    public Context context;
    public final HttpChannelBuilder settings;

    static {
        // Instantiates the HTTP channel provider once; any failure is ignored.
        try {
            Class providerClass = HttpChannelProvider.class.asSubclass(ChannelProvider.class);
            providerClass.getConstructor().newInstance();
        } catch (Exception e) {
        }
    }

    public ConnectivityFactory(HttpChannelBuilder settings) {
        this.settings = settings;
    }

    @Override
    public final RpcChannel build() {
        // Passes the current context, so a context set after build does not reach channels that
        // were already built.
        return new ConnectivityTracker(this.settings.build(), this.context);
    }

    @Override
    public final ChannelBuilder delegate() {
        return this.settings;
    }
}

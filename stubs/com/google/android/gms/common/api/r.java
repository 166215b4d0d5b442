/*
 * Stand-in for Google Play services' GoogleApiClient.Builder.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class r {
    private final q client;

    public r(Context context) {
        client = new q(context);
    }

    public r a(s callbacks) {
        client.callbacks.add(callbacks);
        return this;
    }

    /** Connection failures can't happen with the stand-in services. */
    public r a(t listener) {
        return this;
    }

    public r a(Api api) {
        client.apis.add(api);
        return this;
    }

    /** Builds the client. */
    public q b() {
        return client;
    }
}

/*
 * Stand-in for Google Play services' GoogleApiClient: the stand-in services run in the app, so
 * connecting always succeeds, and the callbacks hear of it on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class q {
    public final Context context;
    final List<s> callbacks = new ArrayList<>();
    final List<Api> apis = new ArrayList<>();
    private boolean connected;

    q(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Whether it is connected. */
    public boolean e() {
        return connected;
    }

    /** Connects. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    connected = true;
                    for (s callback : callbacks) {
                        callback.a((android.os.Bundle) null);
                    }
                }
            }
        });
    }

    /** Disconnects. */
    public void c() {
        connected = false;
    }
}

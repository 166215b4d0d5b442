/*
 * Stand-in for Google Play services' GoogleApiClient: the stand-in services run in the app, so
 * connecting always succeeds, and the callbacks hear of it on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public final Context context;
    final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    final List<Api> apis = new ArrayList<>();
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        /** Connection failures can't happen with the stand-in services. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // This stub drops the listener; Play services keeps it and calls it when a connection
            // fails.
            return this;
        }

        public Builder addApi(Api api) {
            client.apis.add(api);
            return this;
        }

        /**
         * Play services refuses to build a client with no API added; this stub returns one with an
         * empty list.
         */
        public GoogleApiClient build() {
            return client;
        }
    }

    GoogleApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    connected = true;
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }
}

package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services (not served; no Play services here): the API client, whose
 * connect and disconnect do nothing. Only the members the app calls.
 */
public class GoogleApiClient {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    public void connect() {
    }

    public void disconnect() {
    }
}

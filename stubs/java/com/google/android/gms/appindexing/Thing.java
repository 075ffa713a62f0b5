package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google Play services app indexing (not served): the page an Action is about, which
 * the stand-in does not report. Only the members the app calls.
 */
public class Thing {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}

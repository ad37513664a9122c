// Stand-in for Google's User Messaging Platform (UMP, not served): debug settings (kept, unused).
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    private final int debugGeography;

    ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public int getDebugGeography() { return debugGeography; }

    public static class Builder {
        private int debugGeography;

        public Builder(Context context) {}

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        /**
         * Ignores the id, unlike UMP, which records it as a test device.
         */
        public Builder addTestDeviceHashedId(String hashedId) { return this; }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(debugGeography); }
    }
}

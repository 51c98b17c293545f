// Stand-in for the Google Mobile Ads SDK's client factory (shrunk name aa).
package com.google.android.gms.ads.internal.client;

public class aa {
    public static z b() {
        return new z();
    }
}

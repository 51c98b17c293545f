// Stand-in for the Google Mobile Ads SDK's settings holder (shrunk name h): the one instance, its
// lock a, and the settings client b.
package com.google.android.gms.ads.internal.client;

public class h {
    public static final Object a = new Object();
    private static final h instance = new h();
    public z b;

    public static h a() {
        return instance;
    }
}

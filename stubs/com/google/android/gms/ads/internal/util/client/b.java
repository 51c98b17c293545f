// Stand-in for the Google Mobile Ads SDK's logger (shrunk name b): one log line.
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

public class b {
    public static void c(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}

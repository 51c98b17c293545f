// Stand-in for the Google Mobile Ads SDK's entry point: it starts nothing and sends the application
// code nowhere.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

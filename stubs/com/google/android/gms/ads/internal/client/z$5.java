// Stand-in for the Google Mobile Ads SDK's settings client creator (shrunk name z$5).
package com.google.android.gms.ads.internal.client;

import android.content.Context;

public class z$5 {
    public z$5(z client, Context context) {
    }
}

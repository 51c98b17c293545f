// Stand-in for the Google Mobile Ads SDK's settings client (shrunk name z): it starts nothing and
// sends the application code nowhere.
package com.google.android.gms.ads.internal.client;

import android.content.Context;
import android.os.RemoteException;

public class z {
    public static z a(Context context, boolean remote, z$5 creator) {
        return new z();
    }

    public void a() throws RemoteException {
    }

    public void a(String applicationCode) throws RemoteException {
    }
}

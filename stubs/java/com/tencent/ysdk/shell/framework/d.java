// Stand-in for Tencent YSDK's framework core (a sign-in SDK, not rebuilt): the single instance that
// holds the application context and the current Activity.
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Context;

public class d {

    private static final d instance = new d();
    private Context context;
    private Activity activity;

    public static d m() {
        return instance;
    }

    /** What the SDK's own start does with the host's Activity. */
    public void a(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    public Context g() {
        return context;
    }

    public Activity p() {
        return activity;
    }
}

// Stand-in for Tencent YSDK's browser factory (a sign-in SDK, not rebuilt).
package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;

public class f {

    public static e a(int type, Activity activity, int width, int height) {
        return new e(activity, width, height);
    }
}

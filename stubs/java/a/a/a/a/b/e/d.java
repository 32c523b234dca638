// Stand-in for Tencent YSDK's log (a sign-in SDK, not rebuilt).
package a.a.a.a.b.e;

import android.util.Log;

public class d {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}

// Stand-in for a Tencent YSDK utility (a sign-in SDK, not rebuilt): the current orientation.
package a.a.a.a.b.b;

import android.content.Context;

public class c {

    public static int l(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}

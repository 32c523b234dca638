// Stand-in for a Tencent YSDK utility (a sign-in SDK, not rebuilt): dp to pixels.
package a.a.a.a.b.g;

import android.content.Context;

public class a_2 {

    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

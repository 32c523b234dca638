// Stand-in for Tencent YSDK (a sign-in SDK, not rebuilt): keeps the main activity's name.
package com.tencent.ysdk.api;

public class YSDKApi {

    static String mainActivity;

    public static void setMainActivity(String name) {
        mainActivity = name;
    }
}

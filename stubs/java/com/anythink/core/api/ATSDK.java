// Stand-in for the AnyThink ad SDK (an ad service, not rebuilt): keeps what it is given.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {

    static String appId;
    static String appKey;
    static boolean started;
    static boolean networkLogDebug;
    static String localStrategyAssetPath;

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void start() {
        started = true;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void setLocalStrategyAssetPath(Context context, String path) {
        localStrategyAssetPath = path;
    }

    /** Why no ad can load, or null when the SDK was initialised and started with an id and key. */
    public static String missing() {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            return "no app id or app key";
        }
        return started ? null : "ATSDK not started";
    }
}

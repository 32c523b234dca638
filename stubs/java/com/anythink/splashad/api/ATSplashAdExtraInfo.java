// Stand-in for the AnyThink ad SDK (an ad service, not rebuilt).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {

    @Override
    public String toString() {
        return "ATSplashAdExtraInfo{}";
    }
}

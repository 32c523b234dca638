// Stand-in for the AnyThink ad SDK (an ad service, not rebuilt).
package com.anythink.splashad.api;

public interface ATSplashSkipAdListener {
    void onAdTick(long countdown, long shadowCountdown);

    void isSupportCustomSkipView(boolean isSupportCustom);
}

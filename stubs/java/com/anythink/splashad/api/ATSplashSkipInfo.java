// Stand-in for the AnyThink ad SDK (an ad service, not rebuilt): the app's own skip view and countdown.
package com.anythink.splashad.api;

import android.view.View;

public class ATSplashSkipInfo {

    final View skipView;
    final long duration;
    final long interval;
    final ATSplashSkipAdListener listener;

    public ATSplashSkipInfo(View skipView, long duration, long interval, ATSplashSkipAdListener listener) {
        this.skipView = skipView;
        this.duration = duration;
        this.interval = interval;
        this.listener = listener;
    }
}

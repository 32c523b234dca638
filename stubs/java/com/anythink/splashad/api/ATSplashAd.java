// Stand-in for the AnyThink ad SDK (an ad service, not rebuilt): no network; a loaded ad is a plain
// placeholder view with the word AD, counted down on the app's skip view.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

public class ATSplashAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATSplashAdListener listener;
    private boolean ready;

    /**
     * Context and timeoutMs are ignored, so this stub never calls onAdLoadTimeout, whereas the SDK
     * uses the timeout to report a slow load.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int timeoutMs) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            String missing = ATSDK.missing();
            if (missing == null && (placementId == null || placementId.isEmpty())) {
                missing = "no placement id";
            }
            ready = missing == null;
            if (ready) {
                listener.onAdLoaded(false);
            } else {
                listener.onNoAdError(new AdError(missing));
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ViewGroup container, ATSplashSkipInfo skipInfo, ATShowConfig showConfig) {
        ATAdInfo info = new ATAdInfo(placementId);
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
        ad.setOnClickListener(v -> listener.onAdClick(info));
        container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Runnable dismiss = () -> {
            handler.removeCallbacksAndMessages(null);
            container.removeView(ad);
            listener.onAdDismiss(info, new ATSplashAdExtraInfo());
        };
        skipInfo.skipView.setOnClickListener(v -> dismiss.run());
        skipInfo.listener.isSupportCustomSkipView(true);
        listener.onAdShow(info);
        handler.postDelayed(new Runnable() {
            long left = skipInfo.duration;

            @Override
            public void run() {
                // Each tick subtracts one interval and passes the same value as both countdowns;
                // when none is left, the stub dismisses the ad.
                left -= skipInfo.interval;
                if (left > 0) {
                    skipInfo.listener.onAdTick(left, left);
                    handler.postDelayed(this, skipInfo.interval);
                } else {
                    dismiss.run();
                }
            }
        }, skipInfo.interval);
    }
}

/* Stand-in for the AdColony SDK: ad services are not rebuilt here. */
package com.adcolony.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A filled full-screen ad. It plays once: a placeholder covers the activity (a click on it is the
 * ad's click) until the next main-thread task, which rewards the play and closes the ad.
 */
public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean used;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (used)
            return false;
        used = true;
        AdColony.post(() -> {
            final View ad = new View(AdColony.activity);
            ad.setBackgroundColor(0xFF37474F);
            ad.setKeepScreenOn(AdColony.options != null && AdColony.options.keepScreenOn);
            ad.setOnClickListener(v -> listener.onClicked(this));
            AdColony.activity.addContentView(ad, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            listener.onOpened(this);
            AdColony.post(() -> {
                if (AdColony.rewardListener != null)
                    AdColony.rewardListener.onReward(new AdColonyReward());
                ((ViewGroup) ad.getParent()).removeView(ad);
                listener.onClosed(this);
            });
        });
        return true;
    }

    /** Releases the ad: it can no longer be shown. */
    public boolean destroy() {
        used = true;
        return true;
    }
}

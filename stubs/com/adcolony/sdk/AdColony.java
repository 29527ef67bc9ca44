/*
 * Stand-in for the AdColony SDK: ad services are not rebuilt here. A request fills with a plain
 * placeholder ad once configure has named its zone; every callback arrives later on the main
 * thread, as the SDK's do.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AdColony {
    static Activity activity;
    static AdColonyAppOptions options;
    static AdColonyRewardListener rewardListener;
    private static final Set<String> zones = new HashSet<>();

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty())
            return;
        AdColony.activity = activity;
        AdColony.options = options;
        zones.clear();
        for (String zoneId : zoneIds) {
            if (zoneId != null && !zoneId.isEmpty())
                zones.add(zoneId);
        }
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestAdView(final String zoneId, final AdColonyAdViewListener listener, final AdColonyAdSize size) {
        post(() -> {
            if (zones.contains(zoneId))
                listener.onRequestFilled(new AdColonyAdView(activity, size));
            else
                listener.onRequestNotFilled(new AdColonyZone());
        });
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        post(() -> {
            if (zones.contains(zoneId))
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            else
                listener.onRequestNotFilled(new AdColonyZone());
        });
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}

/*
 * Stand-in for the Chartboost SDK: ad services are not rebuilt here. Once started, a cache call
 * fills its location with a plain ad, and a show plays a cached ad straight through; every
 * delegate call arrives later on the main thread, as the SDK's do.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class Chartboost {
    /** What one completed rewarded video earns. */
    private static final int REWARD = 1;

    private static ChartboostDelegate delegate;
    private static boolean started;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty())
            return;
        started = true;
        interstitials.clear();
        rewardedVideos.clear();
        post(ChartboostDelegate::didInitialize);
    }

    public static void cacheInterstitial(String location) {
        cache(location, interstitials, ChartboostDelegate::didCacheInterstitial, ChartboostDelegate::didFailToLoadInterstitial);
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, rewardedVideos, ChartboostDelegate::didCacheRewardedVideo, ChartboostDelegate::didFailToLoadRewardedVideo);
    }

    public static void showInterstitial(String location) {
        show(location, interstitials, ChartboostDelegate::didFailToLoadInterstitial, ChartboostDelegate::didDisplayInterstitial, (d, l) -> {
            d.didCompleteInterstitial(l);
            d.didCloseInterstitial(l);
            d.didDismissInterstitial(l);
        });
    }

    public static void showRewardedVideo(String location) {
        // In this stub, a show completes, closes and dismisses on the next main-thread task. In
        // Chartboost, a shown ad stays up until the user closes it.
        show(location, rewardedVideos, ChartboostDelegate::didFailToLoadRewardedVideo, ChartboostDelegate::didDisplayRewardedVideo, (d, l) -> {
            // The reward is fixed at 1 in this stub; in Chartboost, the amount comes from the
            // app's settings.
            d.didCompleteRewardedVideo(l, REWARD);
            d.didCloseRewardedVideo(l);
            d.didDismissRewardedVideo(l);
        });
    }

    private interface Failure {
        void call(ChartboostDelegate delegate, String location, CBError.CBImpressionError error);
    }

    private static void cache(final String location, final Set<String> cached,
                              final BiConsumer<ChartboostDelegate, String> didCache, final Failure didFail) {
        final boolean fills = started && location != null && !location.isEmpty();
        final CBError.CBImpressionError error = started ? CBError.CBImpressionError.NO_LOCATION : CBError.CBImpressionError.NOT_STARTED;
        post(d -> {
            if (fills) {
                cached.add(location);
                didCache.accept(d, location);
            } else {
                didFail.call(d, location, error);
            }
        });
    }

    /** Plays a cached ad straight through: displayed, then ended on the next main-thread task. */
    private static void show(final String location, Set<String> cached, final Failure didFail,
                             final BiConsumer<ChartboostDelegate, String> display, final BiConsumer<ChartboostDelegate, String> end) {
        if (!cached.remove(location)) {
            post(d -> didFail.call(d, location, CBError.CBImpressionError.NO_AD_CACHED));
            return;
        }
        post(d -> display.accept(d, location));
        post(d -> end.accept(d, location));
    }

    private static void post(final Consumer<ChartboostDelegate> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null)
                call.accept(delegate);
        });
    }
}

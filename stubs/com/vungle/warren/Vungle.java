/*
 * Stand-in for the Vungle SDK: ad services are not rebuilt here. Once initialised, a load fills
 * its placement with a plain ad, and a play runs a loaded ad straight through, one ad at a time;
 * every callback arrives later on the main thread, as the SDK's do.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    static Context context;
    private static boolean initialized;
    private static boolean playing;
    private static final Set<String> loaded = new HashSet<>();

    public static void init(final String appId, Context context, final InitCallback callback) {
        final boolean valid = appId != null && !appId.isEmpty();
        if (valid) {
            Vungle.context = context;
            initialized = true;
            playing = false;
            loaded.clear();
        }
        post(() -> {
            if (valid)
                callback.onSuccess();
            else
                callback.onError(new VungleException("No app id"));
        });
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final boolean fills = initialized && placementId != null && !placementId.isEmpty();
        post(() -> {
            if (fills) {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            } else {
                callback.onError(placementId, new VungleException(initialized ? "No placement id" : "Not initialised"));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (playing || !loaded.remove(placementId)) {
            final String error = playing ? "Another ad is playing" : "No ad loaded for " + placementId;
            post(() -> callback.onError(placementId, new VungleException(error)));
            return;
        }
        playing = true;
        post(() -> callback.onAdStart(placementId));
        post(() -> {
            playing = false;
            // Every play ends completed and unclicked in this stub, while the SDK reports whether
            // the viewer finished or clicked.
            callback.onAdEnd(placementId, true, false);
        });
    }

    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        return loaded.remove(placementId) ? new VungleNativeAd(placementId, config.adSize, callback) : null;
    }

    /** Takes a loaded ad out for display, or null when the placement holds none. */
    static VungleBanner takeBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        return loaded.remove(placementId) ? new VungleBanner(context, placementId, size, callback) : null;
    }

    /** Makes a view the plain placeholder of an ad: one solid colour at the ad's size. */
    static <T extends View> T placeholder(T view, AdConfig.AdSize size, int color) {
        float density = view.getResources().getDisplayMetrics().density;
        view.setMinimumWidth((int) (size.width * density));
        view.setMinimumHeight((int) (size.height * density));
        view.setBackgroundColor(color);
        return view;
    }

    /** Starts the display of a banner or native ad. */
    static void render(final String placementId, final PlayAdCallback callback) {
        post(() -> callback.onAdStart(placementId));
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}

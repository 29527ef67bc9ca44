/* Stand-in for the Vungle SDK: ad services are not rebuilt here. */
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded banner: a placeholder of the banner's size in one solid colour. A click opens the ad,
 * which ends the banner.
 */
public class VungleBanner extends View {
    private final String placementId;
    private final PlayAdCallback callback;

    VungleBanner(Context context, String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        Vungle.placeholder(this, size, 0xFF2E7D32);
        setOnClickListener(v -> Vungle.post(() -> callback.onAdEnd(placementId, true, true)));
    }

    public void renderAd() {
        Vungle.render(placementId, callback);
    }

    /** Releases the banner: it leaves the screen. */
    public void destroyAd() {
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }
}

/* Stand-in for the Vungle SDK: ad services are not rebuilt here. */
package com.vungle.warren;

import android.view.View;
import android.view.ViewGroup;

/** A loaded native ad, rendered as a placeholder of its size in one solid colour. */
public class VungleNativeAd {
    private final String placementId;
    private final AdConfig.AdSize size;
    private final PlayAdCallback callback;
    private View view;

    VungleNativeAd(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        this.placementId = placementId;
        this.size = size;
        this.callback = callback;
    }

    public View renderNativeView() {
        view = Vungle.placeholder(new View(Vungle.context), size, 0xFFEF6C00);
        Vungle.render(placementId, callback);
        return view;
    }

    /** Releases the ad: its view leaves the screen. */
    public void finishDisplayingAd() {
        if (view != null && view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }
}

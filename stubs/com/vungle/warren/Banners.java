/* Stand-in for the Vungle SDK: ad services are not rebuilt here. */
package com.vungle.warren;

public class Banners {
    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        // The size is ignored here, unlike the Vungle SDK, which loads a banner for it.
        Vungle.loadAd(placementId, callback);
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        return Vungle.takeBanner(placementId, size, callback);
    }
}

package com.ixdaro.ad.config;

/**
 * The ids one ad network needs, set by the library's caller: the app's own id and key, and one
 * zone or placement key per format. A key left null or empty leaves that format off.
 */
public class AdConfigValue {
    /**
     * Without appId, neither AdColony nor Vungle loads anything. Chartboost also needs appKey.
     */
    public String appId;
    public String appKey;
    public String bannerKey;
    public String interKey;
    public String videoKey;
    public String nativeKey;

    @Override
    public String toString() {
        return "AdConfigValue{appId=" + appId + ", appKey=" + appKey + ", bannerKey=" + bannerKey
                + ", interKey=" + interKey + ", videoKey=" + videoKey + ", nativeKey=" + nativeKey + "}";
    }
}

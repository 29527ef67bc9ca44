package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixdaro.ad.AdManager;
import com.ixdaro.ad.config.AdConfigValue;

/**
 * The one API that every ad network's adapter gives: it keeps the activity, the ids and each
 * format's load state and callback. A format that an adapter does not override does nothing.
 */
public abstract class AdBaseAdapter {
    /** Switched on by the library's caller to get the adapters' log lines. */
    public static boolean isDebug = false;

    /**
     * Set by initAd. Both stay null until it is called.
     */
    protected Activity mActivity;
    protected AdConfigValue mConfigValue;

    protected boolean isInit;
    protected boolean isTryShowBanner;
    protected boolean isBannerLoading;
    protected boolean isBannerReady;
    protected boolean isInterLoading;
    protected boolean isInterReady;
    protected boolean isVideoLoading;
    protected boolean isVideoReady;
    protected boolean isVideoPlayFinish;
    protected boolean isNativeLoading;
    protected boolean isNativeReady;

    protected AdManager.AdCallBack adBannerCallBack;
    protected AdManager.AdCallBack adInterCallBack;
    protected AdManager.AdCallBack adVideoCallBack;
    protected AdManager.AdCallBack adNativeCallBack;

    public void initAd(Activity activity, AdConfigValue configValue) {
        mActivity = activity;
        mConfigValue = configValue;
    }

    public void showBanner(AdManager.AdCallBack adCallBack) {
    }

    public void hideBanner() {
    }

    public void showInter(AdManager.AdCallBack adCallBack) {
    }

    /**
     * False here, so a caller that checks first never shows a video on an adapter without one.
     */
    public boolean isVideoReady() {
        return false;
    }

    public void showVideo(AdManager.AdCallBack adCallBack) {
    }

    /**
     * An adapter without native ads never calls this callback.
     */
    public void showNative(ViewGroup nativeView, AdManager.AdCallBack adCallBack) {
    }

    public void hideNative() {
    }

    public void onDestroy() {
    }

    public void loadBannerAds() {
    }

    public void loadInterAds() {
    }

    public void loadRewardAds() {
    }

    public void loadNativeAds() {
    }

    public void loadFloatAds() {
    }
}

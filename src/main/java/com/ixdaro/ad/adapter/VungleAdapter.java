/*
 * Connects the Vungle SDK to the AdBaseAdapter contract, so the ad manager can drive banner,
 * interstitial, rewarded video and native placements through one interface. initAd starts the SDK
 * with the configured app id, and its success callback sets isInit and queues a load for each ad
 * kind. Until then every load method returns at once. Each load method sets the shared loading and
 * ready flags and starts an asynchronous load. Each show method then plays or attaches the cached
 * ad, and each finish or hide reloads that kind. Show requests made before an ad is ready are
 * remembered (isTryShowBanner, mNativeView) and replayed when the load completes, and every stored
 * caller callback is cleared after its onFinish.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;
import com.ixdaro.NativeUtil;
import com.ixdaro.ad.AdManager;
import com.ixdaro.ad.config.AdConfigValue;

import org.json.JSONObject;

public class VungleAdapter extends AdBaseAdapter
{
    private static final String TAG = "Vungle";

    /**
     * Built from the cached banner in loadBannerAds' onAdLoad and destroyed and set to null in
     * hideBanner, so non-null means a banner exists to attach.
     */
    private VungleBanner mBannerAd;
    /**
     * Container that hosts the banner at the bottom of the activity, created once on the first
     * banner load and kept GONE until shown. Its visibility is what hideBanner and onAdLoad check
     * to decide whether a banner is on screen.
     */
    private FrameLayout mBannerView;
    /**
     * Set only when a native load succeeds, and cleared by hideNative so the next load replaces
     * it.
     */
    private VungleNativeAd mNativeAd;
    /**
     * Caller-supplied host kept after showNative so a later load completion can render into the
     * same view.
     */
    private ViewGroup mNativeView;

    @Override
    public void initAd(Activity context, AdConfigValue configValue)
    {
        super.initAd(context, configValue);
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] Init Ad - " + mConfigValue.toString());
        }
        // With no app id the SDK is never started and isInit stays false, so every later load and
        // show path does nothing.
        if (mConfigValue.appId != null && !mConfigValue.appId.isEmpty()) {
            Vungle.init(mConfigValue.appId, context.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - Init] onSuccess");
                    }

                    // Set before the loads below because each of them returns early while isInit
                    // is false.
                    isInit = true;
                    loadBannerAds();
                    loadInterAds();
                    loadRewardAds();
                    loadNativeAds();
                    loadFloatAds();
                }

                @Override
                public void onError(VungleException throwable) {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - Init] onError : " + throwable.getLocalizedMessage());
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - Init] onAutoCacheAdAvailable : " + placementId);
                    }
                }
            });
        }
    }

    @Override
    public void showBanner(AdManager.AdCallBack adBannerCallBack)
    {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showBanner");
        }

        // Records the request so that a banner finishing its load later calls showBanner again by
        // itself.
        isTryShowBanner = true;
        this.adBannerCallBack = adBannerCallBack;
        
        // If nothing is ready the call only starts a load and returns without onStart. If a load
        // is already running, loadBannerAds ignores this call and the pending flag covers it.
        if (mBannerView == null || mBannerAd == null) {
            loadBannerAds();
            return;
        }

        // Detach both first, because addContentView and addView fail if a view still has a parent
        // from an earlier show.
        NativeUtil.removeSelfFromParent(mBannerView);
        NativeUtil.removeSelfFromParent(mBannerAd);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // addContentView lays the container over the activity's content, and the gravity pins it
        // to the bottom centre.
        mActivity.addContentView(mBannerView, containerParams);

        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mBannerView.addView(mBannerAd, bannerParams);
        mBannerAd.renderAd();
        mBannerView.setVisibility(View.VISIBLE);

        if (this.adBannerCallBack != null) {
            this.adBannerCallBack.onStart(new JSONObject());
        }
    }

    @Override
    public void hideBanner()
    {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] hideBanner");
        }
        
        // Cleared first so that a banner load finishing after the hide does not show the banner
        // again.
        isTryShowBanner = false;
        // Returns before onFinish when the banner was never on screen, so the stored callback is
        // kept in that case.
        if (mBannerView == null || mBannerView.getVisibility() != View.VISIBLE) {
            return;
        }
        
        mBannerView.removeAllViews();
        NativeUtil.removeSelfFromParent(mBannerView);
        mBannerView.setVisibility(View.GONE);
        // The shown banner is destroyed rather than reused. loadBannerAds then builds a fresh one
        // through getBanner.
        mBannerAd.destroyAd();
        mBannerAd = null;

        if (adBannerCallBack != null) {
            adBannerCallBack.onFinish(new JSONObject());
            adBannerCallBack = null;
        }
        loadBannerAds();
    }

    @Override
    public void showInter(AdManager.AdCallBack adInterCallBack)
    {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showInter");
        }
        this.adInterCallBack = adInterCallBack;
        
        // If no interstitial is cached the caller gets no callback at all. Only a new load starts,
        // and the stored callback is replaced on the next showInter.
        if (Vungle.canPlayAd(mConfigValue.interKey)) {
            Vungle.playAd(mConfigValue.interKey, new AdConfig(), new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] onAdStart");
                    }
                    
                    if (VungleAdapter.this.adInterCallBack != null) {
                        VungleAdapter.this.adInterCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void onAdEnd(String placementId, boolean isCompleted, boolean isCTAClicked) {
                    // The click is reported inside onAdEnd, before onFinish, because the SDK gives
                    // the click flag only when the ad ends.
                    if (isCTAClicked) {
                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - InterAd] isCTAClicked");
                        }
                        if (VungleAdapter.this.adInterCallBack != null) {
                            VungleAdapter.this.adInterCallBack.onClick(new JSONObject());
                        }
                    }

                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] onAdEnd");
                    }
                    
                    if (VungleAdapter.this.adInterCallBack != null) {
                        VungleAdapter.this.adInterCallBack.onFinish(new JSONObject());
                        // Cleared so that a later end or error event for this play cannot reach
                        // the same caller twice.
                        VungleAdapter.this.adInterCallBack = null;
                    }
                    loadInterAds();
                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] onError :" + exception.getLocalizedMessage());
                    }
                    // Errors reuse the end path with no completion and no click, so the caller
                    // still gets onFinish and a new interstitial load starts.
                    onAdEnd(placementId, false, false);
                }
            });
        } else {
            loadInterAds();
        }
    }

    @Override
    public boolean isVideoReady()
    {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] isVideoReady:" + isVideoReady);
        }
        // Asking also starts a load when the video is neither ready nor loading. The current flag
        // is still returned, so the first call after a failed load answers false while loading
        // begins.
        if (!isVideoReady && !isVideoLoading) {
            loadRewardAds();
        }
        return isVideoReady;
    }

    @Override
    public void showVideo(AdManager.AdCallBack adVideoCallBack)
    {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showVideo");
        }
        this.adVideoCallBack = adVideoCallBack;
        
        if (Vungle.canPlayAd(mConfigValue.videoKey)) {
            Vungle.playAd(mConfigValue.videoKey, new AdConfig(), new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onAdStart");
                    }
                    
                    // Reset at start so a play that errors out or is cut short never reports a
                    // stale success.
                    isVideoPlayFinish = false;
                    if (VungleAdapter.this.adVideoCallBack != null) {
                        VungleAdapter.this.adVideoCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean isCTAClicked) {
                    if (isCTAClicked) {
                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - VideoAd] isCTAClicked");
                        }
                        if (VungleAdapter.this.adVideoCallBack != null) {
                            VungleAdapter.this.adVideoCallBack.onClick(new JSONObject());
                        }
                    }

                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onAdEnd");
                    }
                    
                    // For example, closing the video early gives wasSuccessfulView false, so the
                    // caller receives {"Status": false}. A full view gives true.
                    isVideoPlayFinish = wasSuccessfulView;
                    if (VungleAdapter.this.adVideoCallBack != null) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("Status", isVideoPlayFinish);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        VungleAdapter.this.adVideoCallBack.onFinish(object);
                        VungleAdapter.this.adVideoCallBack = null;
                    }
                    loadRewardAds();
                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    if (isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onError : " + exception.getLocalizedMessage());
                    }
                    // An error is reported like an unfinished view, so the caller gets onFinish
                    // with Status false and a new load starts.
                    onAdEnd(placementId, false, false);
                }
            });
        } else {
            loadRewardAds();
        }
    }

    @Override
    public void showNative(ViewGroup nativeView, AdManager.AdCallBack adNativeCallBack)
    {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] showNative");
        }
        
        // Both are stored before the null check so the native load's onAdLoad can call showNative
        // again with the same view and callback.
        this.mNativeView = nativeView;
        this.adNativeCallBack = adNativeCallBack;
        if (mNativeAd == null) {
            loadNativeAds();
            return;
        }
        
        // The rendered ad view is wrapped in a new RelativeLayout, which is then appended to the
        // caller's view without clearing what it already holds.
        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.addView(mNativeAd.renderNativeView());
        mNativeView.addView(layout);
        mNativeView.setVisibility(View.VISIBLE);

        if (this.adNativeCallBack != null) {
            this.adNativeCallBack.onStart(new JSONObject());
        }
    }

    @Override
    public void hideNative()
    {
        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] hideNative");
        }
        // A null host means nothing was requested, so the caller's callback is not finished here.
        if (mNativeView == null) {
            return;
        }
        
        mNativeView.setVisibility(View.GONE);
        mNativeView.removeAllViews();
        // This removes the caller's own host view from its parent as well, not only the ad inside
        // it.
        NativeUtil.removeSelfFromParent(mNativeView);
        mNativeView = null;
        if (mNativeAd != null) {
            // finishDisplayingAd releases the native ad, and the reference is then dropped so
            // loadNativeAds fetches a new one.
            mNativeAd.finishDisplayingAd();
        }
        mNativeAd = null;

        if (adNativeCallBack != null) {
            adNativeCallBack.onFinish(new JSONObject());
            adNativeCallBack = null;
        }
        loadNativeAds();
    }

    @Override
    public void onDestroy()
    {
        // Releases whatever banner and native ads exist. The fields are not cleared and nothing is
        // reloaded, so this is meant as the last call.
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
        if (mNativeAd != null) {
            mNativeAd.finishDisplayingAd();
        }
    }

    @Override
    public void loadBannerAds()
    {
        // One load at a time: a second call while loading, or any call before init succeeds, is
        // ignored.
        if (!isInit || isBannerLoading) {
            return;
        }

        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadBannerAds");
        }
        // A missing banner key leaves both flags as they were, so showBanner calls keep ending
        // here without effect.
        if (mConfigValue.bannerKey == null || mConfigValue.bannerKey.isEmpty()) {
            return;
        }
        
        if (mBannerView == null) {
            mBannerView = new FrameLayout(mActivity);
            mBannerView.setVisibility(View.GONE);
        }
        
        // Flags are set before the asynchronous call so that a repeat call made before the SDK
        // answers is rejected by the guard above.
        isBannerReady = false;
        isBannerLoading = true;
        
        final AdConfig.AdSize size = AdConfig.AdSize.BANNER;
        Banners.loadBanner(mConfigValue.bannerKey, size, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onAdLoad");
                }

                isBannerReady = true;
                isBannerLoading = false;

                // The banner view is built from the cached ad as soon as loading finishes, so
                // mBannerAd being non-null means a banner is ready to attach. A banner that ended
                // is destroyed first, so it leaves the container.
                if (mBannerAd != null) {
                    mBannerAd.destroyAd();
                }
                mBannerAd = Banners.getBanner(mConfigValue.bannerKey, size, new PlayAdCallback() {
                    @Override
                    public void onAdStart(String placementId) {
                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - BannerAd] onAdStart");
                        }
                    }

                    @Override
                    public void onAdEnd(String placementId, boolean isCompleted, boolean isCTAClicked) {
                        if (isCTAClicked) {
                            if (isDebug) {
                                Log.i("AdManager", "[" + TAG + " - BannerAd] isCTAClicked");
                            }
                            if (adBannerCallBack != null) {
                                adBannerCallBack.onClick(new JSONObject());
                            }
                        }

                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - BannerAd] onAdEnd");
                        }
                        // When a banner ends, the container is hidden but left attached, and a
                        // reload starts. If isTryShowBanner is still true, the next onAdLoad shows
                        // the new banner, because showBanner detaches the old views first.
                        mBannerView.setVisibility(View.GONE);
                        loadBannerAds();
                    }

                    @Override
                    public void onError(String placementId, VungleException exception) {
                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - BannerAd] onError : " + exception.getLocalizedMessage());
                        }
                    }
                });

                // Replays a show request made while nothing was ready, for example showBanner
                // called before init finished, once the banner exists.
                if (isTryShowBanner && mBannerView.getVisibility() != View.VISIBLE) {
                    showBanner(adBannerCallBack);
                }
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - BannerAd] onError : " + exception.getLocalizedMessage());
                }
                // A failed load clears loading so the next showBanner or reload attempt can start
                // again.
                isBannerReady = false;
                isBannerLoading = false;
            }
        });
    }

    @Override
    public void loadInterAds()
    {
        if (!isInit || isInterLoading) {
            return;
        }

        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadInterAds");
        }
        if (mConfigValue.interKey == null || mConfigValue.interKey.isEmpty()) {
            return;
        }
        
        // Ready is dropped while loading, so isInterReady reflects only an ad that has finished
        // loading.
        isInterReady = false;
        isInterLoading = true;
        Vungle.loadAd(mConfigValue.interKey, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onAdLoad");
                }
                isInterReady = true;
                isInterLoading = false;
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - InterAd] onError :" + exception.getLocalizedMessage());
                }
                isInterReady = false;
                isInterLoading = false;
            }
        });
    }

    @Override
    public void loadRewardAds()
    {
        if (!isInit || isVideoLoading) {
            return;
        }

        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadRewardAds");
        }
        if (mConfigValue.videoKey == null || mConfigValue.videoKey.isEmpty()) {
            return;
        }
        
        // isVideoReady() returns this flag, so it reads false from here until onAdLoad sets it
        // true.
        isVideoReady = false;
        isVideoLoading = true;
        Vungle.loadAd(mConfigValue.videoKey, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onAdLoad");
                }
                isVideoReady = true;
                isVideoLoading = false;
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - VideoAd] onError : " + exception.getLocalizedMessage());
                }
                // Clearing loading lets the next isVideoReady() or showVideo call start a fresh
                // attempt.
                isVideoReady = false;
                isVideoLoading = false;
            }
        });
    }

    @Override
    public void loadNativeAds()
    {
        if (!isInit || isNativeLoading) {
            return;
        }

        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] loadNativeAds");
        }
        if (mConfigValue.nativeKey == null || mConfigValue.nativeKey.isEmpty()) {
            return;
        }
        
        isNativeReady = false;
        isNativeLoading = true;
        
        Vungle.loadAd(mConfigValue.nativeKey, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onAdLoad");
                }
                AdConfig nativeAdConfig = new AdConfig();
                // Native ads here are requested at the SDK's MREC size before getNativeAd builds
                // the view object.
                nativeAdConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);

                mNativeAd = Vungle.getNativeAd(mConfigValue.nativeKey, nativeAdConfig, new PlayAdCallback() {
                    @Override
                    public void onAdStart(String placementId) {
                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - NativeAd] onAdStart");
                        }
                    }

                    @Override
                    public void onAdEnd(String placementId, boolean isCompleted, boolean isCTAClicked) {
                        if (isCTAClicked) {
                            if (isDebug) {
                                Log.i("AdManager", "[" + TAG + " - NativeAd] isCTAClicked");
                            }
                            if (adNativeCallBack != null) {
                                adNativeCallBack.onClick(new JSONObject());
                            }
                        }

                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - NativeAd] onAdEnd");
                        }
                    }

                    @Override
                    public void onError(String placementId, VungleException exception) {
                        if (isDebug) {
                            Log.i("AdManager", "[" + TAG + " - NativeAd] onError : " + exception.getLocalizedMessage());
                        }
                    }
                });

                isNativeLoading = false;
                // A load callback that yields no native ad object counts as not ready, so
                // showNative would start another load instead of rendering.
                isNativeReady = mNativeAd != null;

                // A non-null host means showNative was called before the ad was ready, so the ad
                // is rendered into it now.
                if (isNativeReady && mNativeView != null) {
                    showNative(mNativeView, adNativeCallBack);
                }
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - NativeAd] onError : " + exception.getLocalizedMessage());
                }

                // On failure the host and callback stay stored, so a later successful load still
                // renders into the waiting view.
                isNativeLoading = false;
                isNativeReady = false;
            }
        });
    }
}

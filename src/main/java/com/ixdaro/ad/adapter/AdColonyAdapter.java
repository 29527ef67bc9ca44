/*
 * Connects the AdColony SDK to the app's shared ad-adapter interface, covering a bottom banner, an
 * interstitial and a rewarded video. initAd must run first: every load method and isVideoReady do
 * nothing until it sets isInit. Each format runs the same cycle. Its load method is guarded by
 * isInit and its own loading flag; it destroys the held ad, raises the loading flag and sends a
 * request. The listener then stores the filled ad and clears the flag. The show methods play the
 * held ad or start a load, and closing an interstitial or video reports onFinish to the stored
 * callback and at once requests the next ad.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.ixdaro.NativeUtil;
import com.ixdaro.ad.AdManager;
import com.ixdaro.ad.config.AdConfigValue;

import org.json.JSONObject;

/**
 * Holds one ad object per format plus the inherited loading, ready and callback state, which the
 * SDK listeners below update when requests complete.
 */
public class AdColonyAdapter extends AdBaseAdapter {
    private final static String TAG = "AdColony";
    /**
     * Latest filled banner view. The banner listener replaces it, and loadBannerAds destroys and
     * clears it before each new request.
     */
    private AdColonyAdView mBannerAd;
    /**
     * Latest filled interstitial. It is kept after being shown and is only released when the next
     * loadInterAds runs, normally from onClosed.
     */
    private AdColonyInterstitial mInterstitialAd;
    /**
     * Latest filled rewarded ad, handled like mInterstitialAd but requested with the video zone
     * key.
     */
    private AdColonyInterstitial mRewardVideoAd;

    @Override
    public void initAd(Activity activity, AdConfigValue configValue) {
        super.initAd(activity, configValue);
        if (isDebug)
            Log.i("AdManager", "[" + TAG + "] Init Ad - " + mConfigValue.toString());

        // With a null or empty appId the SDK is never configured and isInit stays false, so every
        // later load is a no-op and isVideoReady always returns false.
        if (mConfigValue.appId != null && !mConfigValue.appId.isEmpty()) {
            AdColonyAppOptions appOptions = new AdColonyAppOptions().setGDPRConsentString("1").setGDPRRequired(true).setKeepScreenOn(true);
            // All three zone keys are registered at configure time, even though each load method
            // later checks its own key and skips formats whose key is empty.
            AdColony.configure(mActivity, appOptions, mConfigValue.appId, mConfigValue.bannerKey, mConfigValue.interKey, mConfigValue.videoKey);
            isInit = true;
        }
    }

    @Override
    public void showBanner(AdManager.AdCallBack adCallBack) {
        if (isDebug)
            Log.i("AdManager", "[" + TAG + "] showBanner");

        // isTryShowBanner records the request to show, so that a banner filling later
        // (onRequestFilled) can call back into showBanner and appear without another call from the
        // caller.
        isTryShowBanner = true;
        adBannerCallBack = adCallBack;
        if(mBannerAd != null) {
            // The view is detached here before addContentView because Android rejects adding a
            // view that still has a parent, and showBanner can run twice for the same banner.
            NativeUtil.removeSelfFromParent(mBannerAd);
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mActivity.addContentView(mBannerAd, bannerParams);
            mBannerAd.setVisibility(View.VISIBLE);
            if(adBannerCallBack != null)
                adBannerCallBack.onStart(new JSONObject());
        } else {
            // No banner yet: the callback is already stored above, so the fill listener can pass
            // it back through showBanner once the ad arrives.
            loadBannerAds();
        }
    }

    @Override
    public void hideBanner() {
        if (isDebug)
            Log.i("AdManager", "[" + TAG + "] hideBanner");

        isTryShowBanner = false;
        // The visibility check makes a second hideBanner, or one before any banner was shown, a
        // no-op. That way onFinish fires at most once per shown banner.
        if(mBannerAd != null && mBannerAd.getVisibility() == View.VISIBLE) {
            NativeUtil.removeSelfFromParent(mBannerAd);
            mBannerAd.setVisibility(View.GONE);
            if(adBannerCallBack != null) {
                adBannerCallBack.onFinish(new JSONObject());
                adBannerCallBack = null;
            }
            // Reloading here destroys the banner just hidden (see loadBannerAds), so the next
            // showBanner shows a fresh ad or waits for one to fill.
            loadBannerAds();
        }
    }

    @Override
    public void showInter(AdManager.AdCallBack adCallBack) {
        if (isDebug)
            Log.i("AdManager", "[" + TAG + "] showInter");

        adInterCallBack = adCallBack;

        // A held interstitial is shown directly. When it closes, onClosed reports onFinish and
        // calls loadInterAds, which destroys it and requests the next one.
        if(mInterstitialAd != null) {
            mInterstitialAd.show();
        } else {
            loadInterAds();
        }
    }

    @Override
    public boolean isVideoReady() {
        if (isDebug)
            Log.i("AdManager", "[" + TAG + "] isVideoReady:" + isVideoReady);
        if (!isInit)
            return false;
        // Triggers a load when there is no ad, or when the last request ended without a fill
        // (neither ready nor loading). The flag returned is the one read before that asynchronous
        // load completes, so a first call on a cold adapter returns false.
        if(mRewardVideoAd == null || (!isVideoReady && !isVideoLoading))
            loadRewardAds();
        return isVideoReady;
    }

    @Override
    public void showVideo(final AdManager.AdCallBack adCallBack) {
        if (isDebug)
            Log.i("AdManager", "[" + TAG + "] showVideo");

        adVideoCallBack = adCallBack;
        if(mRewardVideoAd != null) {
            // Reset before showing so that Status in onClosed is true only if onReward fires
            // during this playback.
            isVideoPlayFinish = false;
            mRewardVideoAd.show();
        } else {
            loadRewardAds();
        }
    }

    @Override
    public void onDestroy() {
        if (isDebug)
            Log.i("AdManager", "[" + TAG + "] onDestroy");

        // Releases the held ads but leaves the fields and flags as they are, so no load or show
        // should follow this call.
        if(mBannerAd != null) {
            mBannerAd.destroy();
        }

        if(mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

        if(mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
        }
    }

    @Override
    public void loadBannerAds() {
        // The loading flag prevents overlapping requests. A call while a request is pending is
        // ignored, and the pending fill still applies.
        if (isInit && !isBannerLoading) {
            if (isDebug)
                Log.i("AdManager", "[" + TAG + "] loadBannerAds");

            if (mConfigValue.bannerKey == null || mConfigValue.bannerKey.isEmpty())
                return;

            if(mBannerAd != null) {
                mBannerAd.destroy();
                mBannerAd = null;
            }

            isBannerLoading = true;
            isBannerReady = false;
            AdColonyAdViewListener bannerAdListener = new AdColonyAdViewListener() {
                @Override
                public void onRequestFilled(AdColonyAdView ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onRequestFilled");

                    isBannerLoading = false;
                    // If the SDK passes null, isBannerReady is false, and because &&
                    // short-circuits, mBannerAd.isShown() is never evaluated on the null view.
                    isBannerReady = ad != null;
                    mBannerAd = ad;
                    // The isShown check stops a banner that is already on screen from being added
                    // a second time.
                    if (isBannerReady && isTryShowBanner && !mBannerAd.isShown()) {
                        showBanner(adBannerCallBack);
                    }
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onRequestNotFilled");

                    isBannerReady = false;
                    isBannerLoading = false;
                }

                @Override
                public void onOpened(AdColonyAdView ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onOpened");
                }

                @Override
                public void onClosed(AdColonyAdView ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onClosed");

                    if (adBannerCallBack != null)
                        adBannerCallBack.onClick(new JSONObject());
                }

                @Override
                public void onClicked(AdColonyAdView ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onClicked");
                }

                @Override
                public void onLeftApplication(AdColonyAdView ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onLeftApplication");
                }
            };
            // The request is asynchronous, and its result arrives only through bannerAdListener.
            AdColony.requestAdView(mConfigValue.bannerKey, bannerAdListener, AdColonyAdSize.BANNER);
        }
    }

    @Override
    public void loadInterAds() {
        if (isInit && !isInterLoading) {
            if (isDebug)
                Log.i("AdManager", "[" + TAG + "] loadInterAds");

            if (mConfigValue.interKey == null || mConfigValue.interKey.isEmpty())
                return;

            if(mInterstitialAd != null) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }

            isInterLoading = true;
            isInterReady = false;
            AdColonyInterstitialListener interAdListener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(final AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - InterAd] onRequestFilled");

                    // Ready is derived from the delivered object, so a null fill leaves
                    // isInterReady false while still clearing the loading flag.
                    isInterReady = ad != null;
                    isInterLoading = false;
                    mInterstitialAd = ad;
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - InterAd] onRequestNotFilled");

                    isInterReady = false;
                    isInterLoading = false;
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - InterAd] onOpened");

                    if (adInterCallBack != null)
                        adInterCallBack.onStart(new JSONObject());
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - InterAd] onClosed");

                    // The callback is cleared after onFinish so that a later event from this ad
                    // cannot report to a caller that has already been told the ad is finished.
                    if (adInterCallBack != null) {
                        adInterCallBack.onFinish(new JSONObject());
                        adInterCallBack = null;
                    }
                    // Starting the next request here keeps an interstitial preloaded for the
                    // following showInter call.
                    loadInterAds();
                }

                @Override
                public void onIAPEvent(AdColonyInterstitial ad, String product_id,
                                       int engagement_type) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - InterAd] onIAPEvent");
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - InterAd] onExpiring");
                }

                @Override
                public void onLeftApplication(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - InterAd] onLeftApplication");
                }

                @Override
                public void onClicked(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - InterAd] onClicked");

                    if (adInterCallBack != null) {
                        adInterCallBack.onClick(new JSONObject());
                    }
                }
            };
            AdColony.requestInterstitial(mConfigValue.interKey, interAdListener);
        }
    }

    @Override
    public void loadRewardAds() {
        if (isInit && !isVideoLoading) {
            if (isDebug)
                Log.i("AdManager", "[" + TAG + "] loadRewardAds");

            if (mConfigValue.videoKey == null || mConfigValue.videoKey.isEmpty())
                return;

            // The reward listener is set on the AdColony class itself, not on one ad, so each load
            // replaces it. It only raises isVideoPlayFinish, which onClosed reads.
            AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward reward) {
                    if(isDebug)
                        Log.i("AdManager", "[" +TAG + " - VideoAd] onReward");
                    isVideoPlayFinish = true;
                }
            };
            AdColony.setRewardListener(rewardListener);

            // As on the interstitial path, the held rewarded ad has been shown by now, so it is
            // destroyed and showVideo loads rather than shows it again until a new one fills.
            if(mRewardVideoAd != null) {
                mRewardVideoAd.destroy();
                mRewardVideoAd = null;
            }

            // From here until a fill arrives, isVideoReady reports false and further loadRewardAds
            // calls are ignored.
            isVideoLoading = true;
            isVideoReady = false;
            AdColonyInterstitialListener videoAdListener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(final AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onRequestFilled");

                    isVideoReady = ad != null;
                    isVideoLoading = false;
                    mRewardVideoAd = ad;
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onRequestNotFilled");

                    isVideoReady = false;
                    // Clearing the finish flag on a failed request means a stale reward from an
                    // earlier video cannot carry into the next Status.
                    isVideoPlayFinish = false;
                    isVideoLoading = false;
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onOpened");

                    // The flag is cleared again at open in case showVideo was bypassed. A reward
                    // granted before onClosed then sets it back to true.
                    isVideoPlayFinish = false;
                    if (adVideoCallBack != null)
                        adVideoCallBack.onStart(new JSONObject());
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onClosed");

                    if (adVideoCallBack != null) {
                        JSONObject obj = new JSONObject();
                        try {
                            // Status is true when onReward fired during this playback, for example
                            // after a completed view. It is false when the user closed the ad
                            // before the reward.
                            obj.put("Status", isVideoPlayFinish);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        adVideoCallBack.onFinish(obj);
                        adVideoCallBack = null;
                    }
                    // As with interstitials, the next rewarded ad is requested immediately, so
                    // isVideoReady can turn true again without the caller polling first.
                    loadRewardAds();
                }

                @Override
                public void onIAPEvent(AdColonyInterstitial ad, String product_id,
                                       int engagement_type) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onIAPEvent");
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onExpiring");
                }

                @Override
                public void onLeftApplication(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onLeftApplication");
                }

                @Override
                public void onClicked(AdColonyInterstitial ad) {
                    if (isDebug)
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onClicked");

                    if (adVideoCallBack != null) {
                        adVideoCallBack.onClick(new JSONObject());
                    }
                }
            };
            // Rewarded videos use the same interstitial request API as interstitials, with the
            // video zone key. The reward itself arrives only through the rewardListener set above.
            AdColony.requestInterstitial(mConfigValue.videoKey, videoAdListener);
        }
    }
}

/*
 * Connects the Chartboost SDK to the shared adapter contract for interstitial and rewarded video
 * ads. initAd registers an AdListener and starts the SDK; the listener's didInitialize then sets
 * isInit and starts every load call. Each load method sets loading flags and asks the SDK to cache
 * the configured location key. The listener's callbacks update those same inherited flags and
 * forward start, click and finish events to whichever callback the matching show method stored
 * last. After each dismiss, the stored callback is cleared and the next ad is cached again.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.ixdaro.ad.AdManager;
import com.ixdaro.ad.config.AdConfigValue;

import org.json.JSONObject;

public class ChartboostAdapter extends AdBaseAdapter {
    private static final String TAG = "Chartboost";

    /** ---------------------------------------------------------------------------------------
     *
     * 初始化广告
     */
    @Override
    public void initAd(Activity activity, AdConfigValue configValue){
        // The base call runs first because mActivity and mConfigValue are read below and nothing
        // in this class assigns them.
        super.initAd(activity,configValue);

        if(isDebug) Log.i("AdManager","[Chartboost] Init Ad - "+mConfigValue.toString());

        // If appId or appKey is null or empty, no delegate is set and the SDK is not started, so
        // didInitialize never fires and isInit is never set here; every load method and
        // isVideoReady then return early.
        if (mConfigValue.appId!=null && !mConfigValue.appId.isEmpty()
                && mConfigValue.appKey!=null && !mConfigValue.appKey.isEmpty()) {

            // The delegate is registered before startWithAppId so that didInitialize, which sets
            // isInit and starts caching, reaches this adapter.
            Chartboost.setDelegate(new AdListener());
            Chartboost.startWithAppId(mActivity.getApplicationContext(), mConfigValue.appId, mConfigValue.appKey);
        }
    }

    /**---------------------------------------------------------------------------------------
     *
     * 显示橱窗广告
     */
    @Override
    public void showInter(AdManager.AdCallBack adInterCallBack) {
        if(isDebug) Log.i("AdManager","[Chartboost] showInter");
        // The callback is stored before the SDK call so that the display, click and dismiss events
        // can reach it. A second showInter before the dismiss replaces the first callback, which
        // then gets no onFinish.
        this.adInterCallBack = adInterCallBack;
        // isInterReady is not checked here, so the call goes to the SDK even when nothing is
        // cached.
        Chartboost.showInterstitial(mConfigValue.interKey);
    }

    /**---------------------------------------------------------------------------------------
     *
     * 视频是否准备好
     */
    @Override
    public boolean isVideoReady(){
        if(isDebug) Log.i("AdManager","[Chartboost] isVideoReady:"+isVideoReady);
        // Before didInitialize has run this always reports false and starts no load.
        if(!isInit) return false;

        // Asking for readiness also retries loading. For example, after didFailToLoadRewardedVideo
        // both flags are false, so this call starts loadRewardAds and returns false; a later call
        // returns true once didCacheRewardedVideo has fired.
        if(!isVideoReady && !isVideoLoading){
            loadRewardAds();
        }

        return isVideoReady;
    }

    /**---------------------------------------------------------------------------------------
     *
     * 显示激励视频广告
     */
    @Override
    public void showVideo(AdManager.AdCallBack adVideoCallBack) {
        if(isDebug) Log.i("AdManager","[Chartboost] showVideo");
        this.adVideoCallBack = adVideoCallBack;
        Chartboost.showRewardedVideo(mConfigValue.videoKey);
    }

    /**---------------------------------------------------------------------------------------
     *
     * 加载橱窗广告
     */
    @Override
    public void loadInterAds() {
        // The loading flag blocks a second cache request while one is pending. Only
        // didCacheInterstitial or didFailToLoadInterstitial clears it.
        if(!isInit || isInterLoading) return;
        if(isDebug) Log.i("AdManager","[Chartboost] loadInterAds");

        // A null or empty interKey makes the call do nothing, and both flags keep their current
        // values.
        if(mConfigValue.interKey!=null && !mConfigValue.interKey.isEmpty()) {
            isInterLoading = true;
            // Ready is cleared so that isInterReady only turns true again after a new
            // didCacheInterstitial.
            isInterReady = false;
            Chartboost.cacheInterstitial(mConfigValue.interKey);
        }
    }

    /**---------------------------------------------------------------------------------------
     *
     * 加载激励视频广告
     */
    @Override
    public void loadRewardAds(){
        if(!isInit || isVideoLoading) return;
        if(isDebug) Log.i("AdManager","[Chartboost] loadRewardAds");

        if(mConfigValue.videoKey!=null && !mConfigValue.videoKey.isEmpty()) {
            isVideoLoading = true;
            isVideoReady = false;
            Chartboost.cacheRewardedVideo(mConfigValue.videoKey);
        }
    }

    /** ---------------------------------------------------------------------------------------
     *
     * 事件监听器
     */
    private class AdListener extends ChartboostDelegate {

        //-------------------------------------------------------------------------- 橱窗广告
        @Override
        public boolean shouldRequestInterstitial(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] shouldRequestInterstitial : "+location);

            // Returning true lets the SDK go ahead with every interstitial request.
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] shouldDisplayInterstitial : "+location);
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] didCacheInterstitial : "+location);

            // Caching finished, so the ad can be shown and a new loadInterAds is allowed again.
            isInterReady = true;
            isInterLoading = false;
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] didFailToLoadInterstitial : " + location +" Error : "+error.toString());

            // Clearing the loading flag lets the next loadInterAds retry. Nothing in this listener
            // retries on failure by itself.
            isInterReady = false;
            isInterLoading = false;
        }

        @Override
        public void willDisplayInterstitial(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] willDisplayInterstitial : "+location);
        }

        @Override
        public void didDismissInterstitial(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] didDismissInterstitial : "+location);
            // The callback is cleared after onFinish, so a repeated dismiss event does not report
            // a second finish.
            if(adInterCallBack != null){
                adInterCallBack.onFinish(new JSONObject());
                adInterCallBack = null;
            }
            // Each dismissed interstitial triggers caching of the next one, provided isInit is set
            // and no load is pending.
            loadInterAds();
        }

        @Override
        public void didCloseInterstitial(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] didCloseInterstitial : "+location);
        }

        @Override
        public void didClickInterstitial(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] didClickInterstitial : "+location);
            // A click reports onClick but keeps the callback, because the dismiss still has to
            // deliver onFinish.
            if(adInterCallBack != null){
                adInterCallBack.onClick(new JSONObject());
            }
        }

        @Override
        public void didCompleteInterstitial(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] didCompleteInterstitial : "+location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - InterAd] didDisplayInterstitial : "+location);
            // onStart fires when the SDK reports the ad as displayed, not when showInter is
            // called.
            if(adInterCallBack != null) {
                adInterCallBack.onStart(new JSONObject());
            }
        }

        //------------------------------------------------------------------------- 广告更多
        @Override
        public boolean shouldRequestMoreApps(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - MoreAd] shouldRequestMoreApps : "+location);
            // More-apps ads are allowed but only logged. No flag or callback is changed for them.
            return true;
        }

        @Override
        public void didCacheMoreApps(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - MoreAd] didCacheMoreApps : "+location);
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - MoreAd] shouldDisplayMoreApps : "+location);

            return true;
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            if(isDebug) Log.i("AdManager","[Chartboost - MoreAd] didFailToLoadMoreApps : " + location +" Error : "+error.toString());
        }

        @Override
        public void didDismissMoreApps(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - MoreAd] didDismissMoreApps : "+location);
        }

        @Override
        public void didCloseMoreApps(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - MoreAd] didCloseMoreApps : "+location);

        }

        @Override
        public void didClickMoreApps(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - MoreAd] didClickMoreApps : "+location);
        }

        @Override
        public void didDisplayMoreApps(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - MoreAd] didDisplayMoreApps : "+location);
        }

        //------------------------------------------------------------------------- 其他
        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {
            if(isDebug) Log.i("AdManager","[Chartboost] didFailToRecordClick : " + uri + " Error : "+error.toString());
        }

        //-------------------------------------------------------------------------- 激励视频
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - VideoAd] shouldDisplayRewardedVideo : "+location);
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - VideoAd] didCacheRewardedVideo : "+location);
            // Caching finished. isVideoReady now returns true and stops triggering loads.
            isVideoReady = true;
            isVideoLoading = false;
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            if(isDebug) Log.i("AdManager","[Chartboost - VideoAd] didFailToLoadRewardedVideo : " + location +" Error : "+error.toString());
            isVideoReady = false;
            // The finish flag is reset along with the load flags, so a failed load leaves no
            // earlier completion behind.
            isVideoPlayFinish = false;
            isVideoLoading = false;
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - VideoAd] didDismissRewardedVideo : "+location);

            // With no stored callback, the dismiss only leads to the reload below.
            if(adVideoCallBack != null){
                JSONObject data = new JSONObject();
                try {

                    // Status is true only if didCompleteRewardedVideo fired after the last
                    // didDisplayRewardedVideo. For example, if the user closes the video early,
                    // display sets the flag false, no completion follows, and onFinish receives
                    // Status false.
                    data.put("Status",isVideoPlayFinish);
                } catch (Exception e) {
                    // A failure in put is only printed, and onFinish is still called with whatever
                    // data holds.
                    e.printStackTrace();
                }

                // The callback is cleared after onFinish, so a repeated dismiss does not report a
                // second finish or reward.
                adVideoCallBack.onFinish(data);
                adVideoCallBack = null;
            }

            // Each dismissed video triggers caching of the next one, which keeps isVideoReady
            // likely to be true on the next check.
            loadRewardAds();
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - VideoAd] didCloseRewardedVideo : "+location);
        }

        @Override
        public void didClickRewardedVideo(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - VideoAd] didClickRewardedVideo : "+location);

            if(adVideoCallBack != null){
                adVideoCallBack.onClick(new JSONObject());
            }
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            if(isDebug) Log.i("AdManager","[Chartboost - VideoAd] didCompleteRewardedVideo : "+location+" Reward : "+reward);
            // The reward amount is only logged. The caller learns of the reward solely through the
            // Status flag at dismiss.
            isVideoPlayFinish = true;
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - VideoAd] didDisplayRewardedVideo : "+location);
            // The completion flag is reset when each video is displayed, so a completion from an
            // earlier video cannot count toward this one.
            isVideoPlayFinish = false;
            // onStart fires when the SDK reports the video as displayed, after showVideo has
            // stored the callback.
            if(adVideoCallBack != null) {
                adVideoCallBack.onStart(new JSONObject());
            }
        }

        @Override
        public void willDisplayVideo(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost - VideoAd] willDisplayVideo : "+location);
        }

        //------------------------------------------------------------------------------- Other
        @Override
        public void didCacheInPlay(String location) {
            if(isDebug) Log.i("AdManager","[Chartboost] didCacheInPlay : "+location);
        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            if(isDebug) Log.i("AdManager","[Chartboost] didFailToLoadInPlay : " + location +" Error : "+error.toString());
        }

        @Override
        public void didInitialize() {
            if(isDebug) Log.i("AdManager","[Chartboost] didInitialize");

            // isInit is set only here, and it must be set before the load calls below, because
            // each of them returns early while it is false.
            isInit = true;

            // Banner, native and float loading are inherited and not overridden in this class;
            // interstitial and rewarded caching start through the overrides above.
            loadBannerAds();
            loadInterAds();
            loadRewardAds();
            loadNativeAds();
            loadFloatAds();

        }
    }

}

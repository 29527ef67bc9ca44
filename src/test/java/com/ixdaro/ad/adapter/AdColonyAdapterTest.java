/*
 * Tests the AdColony adapter against the AdColony SDK classes used in the build, turning the main
 * looper by hand so that each test can check state both before and after the SDK's callbacks
 * arrive. The adapter's visible work is checked through the children of the activity's content
 * view, and its reports are checked through the ordered list kept by a Recorder.
 */
package com.ixdaro.ad.adapter;

import static com.ixdaro.ad.adapter.AdTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.ixdaro.ad.config.AdConfigValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdapterTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with a fresh activity,
     * adapter and recorder.
     */
    private final Activity activity = activity();
    private final AdColonyAdapter adapter = new AdColonyAdapter();
    private final Recorder recorder = new Recorder();

    @Test
    public void withoutAppIdNothingIsSetUp() {
        // With no app id, the test expects no format to load, no view to be added and no call to
        // reach the caller.
        adapter.initAd(activity, config(null, null));
        assertFalse(adapter.isVideoReady());
        adapter.showBanner(recorder);
        adapter.showInter(recorder);
        adapter.showVideo(recorder);
        idle();
        assertFalse(adapter.isVideoReady());
        assertEquals(0, content(activity).getChildCount());
        assertEquals(Collections.emptyList(), recorder.calls);
    }

    @Test
    public void anEmptyZoneKeyLeavesOnlyThatFormatOff() {
        AdConfigValue config = config("app", null);
        // Only the banner key is emptied, so the test can check that the banner stays off while
        // the video still loads.
        config.bannerKey = "";
        adapter.initAd(activity, config);
        adapter.showBanner(recorder);
        adapter.isVideoReady();
        idle();
        assertEquals(0, content(activity).getChildCount());
        assertTrue(adapter.isVideoReady());
    }

    @Test
    public void showBannerLoadsThenShowsItAndHideBannerLoadsTheNext() {
        adapter.initAd(activity, config("app", null));
        adapter.showBanner(recorder);
        // Nothing is added yet because the banner fill arrives as a posted task, and it only runs
        // at the idle below.
        assertEquals(0, content(activity).getChildCount());
        idle();
        View banner = lastChild(content(activity));
        assertTrue(atBottom(activity, banner));
        assertEquals(Arrays.asList("start"), recorder.calls);

        adapter.hideBanner();
        // The second hide must not report again: the calls list still holds a single "finish".
        adapter.hideBanner();
        assertNull(banner.getParent());
        assertEquals(Arrays.asList("start", "finish"), recorder.calls);

        // This idle lets the next banner load, so the show below adds it straight away without
        // another idle.
        idle();
        Recorder second = new Recorder();
        adapter.showBanner(second);
        assertTrue(atBottom(activity, lastChild(content(activity))));
        assertEquals(Arrays.asList("start"), second.calls);
    }

    @Test
    public void showInterShowsTheHeldInterstitialThenLoadsTheNext() {
        adapter.initAd(activity, config("app", null));
        // A show made before the interstitial request has filled reports nothing, and it is not
        // held back for later.
        assertEquals(Collections.emptyList(), shown(adapter::showInter));

        adapter.showInter(recorder);
        // Runs only the show's first posted task, which adds the full-screen view; its closing
        // task is still queued, so the view is still there to be clicked.
        shadowOf(Looper.getMainLooper()).runOneTask();
        lastChild(content(activity)).performClick();
        idle();
        assertEquals(Arrays.asList("start", "click", "finish"), recorder.calls);

        // A second show after an idle plays the interstitial that was loaded after the first one
        // closed.
        assertEquals(Arrays.asList("start", "finish"), shown(adapter::showInter));
    }

    @Test
    public void showVideoReportsTheRewardAndLoadsTheNext() {
        adapter.initAd(activity, config("app", null));
        assertFalse(adapter.isVideoReady());
        idle();
        assertTrue(adapter.isVideoReady());

        // The "true" is the Status value in the finish data, which Recorder appends to "finish".
        assertEquals(Arrays.asList("start", "finish true"), shown(adapter::showVideo));
        assertEquals(Arrays.asList("start", "finish true"), shown(adapter::showVideo));
    }

    @Test
    public void showVideoAfterANotFilledReloadLoadsANewVideo() {
        adapter.initAd(activity, config("app", null));
        adapter.isVideoReady();
        idle();
        adapter.showVideo(recorder);
        // The video zone stops filling until the SDK is set up again.
        AdColony.configure(activity, new AdColonyAppOptions(), "app");
        idle();
        // Setting the adapter up again names the zones to the SDK again, so requests made from now
        // on can fill.
        adapter.initAd(activity, config("app", null));

        // The first show finds no video and reports nothing; the test expects it to start a new
        // load, which the second show then plays.
        assertEquals(Collections.emptyList(), shown(adapter::showVideo));
        assertEquals(Arrays.asList("start", "finish true"), shown(adapter::showVideo));
    }

    @Test
    public void onDestroyDestroysTheBannerAndTheInterstitial() {
        adapter.initAd(activity, config("app", null));
        adapter.showBanner(recorder);
        adapter.showInter(recorder);
        idle();
        View banner = lastChild(content(activity));

        adapter.onDestroy();
        // After onDestroy, the interstitial requested at set-up must not play.
        adapter.showInter(recorder);
        idle();
        assertNull(banner.getParent());
        // The single "start" comes from the banner; the interstitial was shown before it had
        // filled, and after onDestroy it is not shown at all.
        assertEquals(Arrays.asList("start"), recorder.calls);
    }
}

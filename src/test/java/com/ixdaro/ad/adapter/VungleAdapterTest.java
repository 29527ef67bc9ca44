/*
 * Tests the Vungle adapter across its four formats: banner, interstitial, rewarded video and
 * native. Each test turns the main looper by hand and checks three things: which calls reach a
 * Recorder, whether views sit in the activity's content, and how many children each container
 * holds. Shows made before a load are expected either to wait for it or to report nothing,
 * depending on the format, and every hide or finished play is expected to start the next load.
 */
package com.ixdaro.ad.adapter;

import static com.ixdaro.ad.adapter.AdTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdaro.ad.config.AdConfigValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {
    private final Activity activity = activity();
    private final VungleAdapter adapter = new VungleAdapter();
    private final Recorder recorder = new Recorder();

    @Test
    public void withoutAppIdNothingLoads() {
        // The SDK keeps what it loaded for the process, so these placements are new to it.
        AdConfigValue config = config(null, null);
        config.interKey = "off-inter";
        config.videoKey = "off-video";
        adapter.initAd(activity, config);
        idle();
        // With no app id, even a full idle leaves the video not ready.
        assertFalse(adapter.isVideoReady());
        adapter.showBanner(recorder);
        adapter.showInter(recorder);
        adapter.showVideo(recorder);
        idle();
        assertEquals(0, content(activity).getChildCount());
        assertEquals(Collections.emptyList(), recorder.calls);
    }

    @Test
    public void initLoadsEveryFormat() {
        adapter.initAd(activity, config("app", null));
        assertFalse(adapter.isVideoReady());
        idle();
        assertTrue(adapter.isVideoReady());
        adapter.showBanner(recorder);
        adapter.showNative(new FrameLayout(activity), recorder);
        // After one idle, both the banner and the native ad are loaded, so each show reports
        // "start" at once without another idle.
        assertEquals(Arrays.asList("start", "start"), recorder.calls);
    }

    @Test
    public void showBannerBeforeLoadShowsItOnLoadAndHideBannerLoadsTheNext() {
        adapter.initAd(activity, config("app", null));
        // The banner is asked for before it has loaded, so the test expects it to appear once the
        // load arrives.
        adapter.showBanner(recorder);
        idle();
        // The banner sits inside a container that is pinned to the bottom of the content, and the
        // ad view is that container's only child.
        ViewGroup container = (ViewGroup) lastChild(content(activity));
        assertTrue(atBottom(activity, container));
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("start"), recorder.calls);

        adapter.hideBanner();
        assertNull(container.getParent());
        // Hiding takes the container off the screen and empties it.
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("start", "finish"), recorder.calls);

        idle();
        Recorder second = new Recorder();
        adapter.showBanner(second);
        assertEquals(Arrays.asList("start"), second.calls);
    }

    @Test
    public void aBannerShownAgainOrEndedByAClickStaysOneBanner() {
        adapter.initAd(activity, config("app", null));
        adapter.showBanner(recorder);
        idle();
        // A second show while the banner is already up must not add a second ad view.
        adapter.showBanner(recorder);
        ViewGroup container = (ViewGroup) lastChild(content(activity));
        assertEquals(1, container.getChildCount());

        container.getChildAt(0).performClick();
        idle();
        assertTrue(atBottom(activity, container));
        assertEquals(1, container.getChildCount());
        // The calls are: the first show on load, the repeat show, the click, and the banner shown
        // again after the click ended it.
        assertEquals(Arrays.asList("start", "start", "click", "start"), recorder.calls);
    }

    @Test
    public void showInterPlaysAndLoadsTheNext() {
        adapter.initAd(activity, config("app", null));
        // Before any load, a show reports nothing and is not kept; the idle inside shown lets the
        // first interstitial load.
        assertEquals(Collections.emptyList(), shown(adapter::showInter));
        assertEquals(Arrays.asList("start", "finish"), shown(adapter::showInter));
        assertEquals(Arrays.asList("start", "finish"), shown(adapter::showInter));
    }

    @Test
    public void showVideoReportsTheViewsSuccess() {
        adapter.initAd(activity, config("app", null));
        idle();
        // The "true" is the Status value in the finish data, which reports that the view
        // succeeded.
        assertEquals(Arrays.asList("start", "finish true"), shown(adapter::showVideo));
        assertEquals(Arrays.asList("start", "finish true"), shown(adapter::showVideo));
    }

    @Test
    public void anAdThatFailsToPlayStillFinishes() {
        adapter.initAd(activity, config("app", null));
        idle();
        Recorder video = new Recorder();
        adapter.showInter(recorder);
        // The video is shown while the interstitial play is still pending, so its play fails: the
        // caller gets only a finish with Status false and no start.
        adapter.showVideo(video);
        idle();
        assertEquals(Arrays.asList("finish false"), video.calls);

        Recorder inter = new Recorder();
        adapter.showVideo(new Recorder());
        // The same holds the other way round: the interstitial's caller gets a bare "finish" and
        // no start.
        adapter.showInter(inter);
        idle();
        assertEquals(Arrays.asList("finish"), inter.calls);
    }

    @Test
    public void showNativeBeforeLoadRendersOnLoadAndHideNativeLoadsTheNext() {
        FrameLayout container = new FrameLayout(activity);
        // The container is put in the content so that the test can later check that hideNative
        // removes it.
        content(activity).addView(container);
        adapter.initAd(activity, config("app", null));
        adapter.showNative(container, recorder);
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(Arrays.asList("start"), recorder.calls);

        adapter.hideNative();
        assertEquals(0, container.getChildCount());
        // Hiding the native ad empties the container and takes it out of its parent.
        assertNull(container.getParent());
        assertEquals(Arrays.asList("start", "finish"), recorder.calls);

        idle();
        Recorder second = new Recorder();
        // Showing again into the container that was removed still renders the next ad into it, as
        // soon as the idle above has loaded that ad.
        adapter.showNative(container, second);
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("start"), second.calls);
    }

    @Test
    public void onDestroyDestroysTheBanner() {
        adapter.initAd(activity, config("app", null));
        idle();
        adapter.showBanner(recorder);
        ViewGroup container = (ViewGroup) lastChild(content(activity));
        adapter.onDestroy();
        // onDestroy empties the banner container.
        assertEquals(0, container.getChildCount());
    }
}

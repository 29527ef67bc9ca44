/*
 * Tests the Chartboost adapter against the Chartboost SDK classes used in the build. Those classes
 * start only when both the app id and the signature are non-empty, and they deliver every delegate
 * call through the main looper. The tests check readiness before and after an idle, and they check
 * which calls reach a new caller's callback for each show.
 */
package com.ixdaro.ad.adapter;

import static com.ixdaro.ad.adapter.AdTestSupport.*;
import static org.junit.Assert.*;

import com.ixdaro.ad.config.AdConfigValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChartboostAdapterTest {
    private final ChartboostAdapter adapter = new ChartboostAdapter();
    private final Recorder recorder = new Recorder();

    @Test
    public void withoutAppKeyTheSdkIsNotStarted() {
        // An empty app key: the test expects nothing to become ready and a show to report nothing.
        adapter.initAd(activity(), config("app", ""));
        idle();
        assertFalse(adapter.isVideoReady());
        adapter.showVideo(recorder);
        idle();
        assertFalse(adapter.isVideoReady());
        assertEquals(Collections.emptyList(), recorder.calls);
    }

    @Test
    public void didInitializeTurnsTheAdapterOnAndCachesTheVideo() {
        adapter.initAd(activity(), config("app", "key"));
        assertFalse(adapter.isVideoReady());
        // Ready only after the idle, once the posted initialisation has arrived and the video has
        // been cached.
        idle();
        assertTrue(adapter.isVideoReady());
    }

    @Test
    public void showInterCachesANewOneAfterDismiss() {
        adapter.initAd(activity(), config("app", "key"));
        idle();
        assertEquals(Arrays.asList("start", "finish"), shown(adapter::showInter));
        // A second show also plays, so the adapter must cache a new interstitial after the first
        // one is dismissed.
        assertEquals(Arrays.asList("start", "finish"), shown(adapter::showInter));
    }

    @Test
    public void aShowWithNothingCachedReportsNothing() {
        AdConfigValue config = config("app", "key");
        config.interKey = "";
        adapter.initAd(activity(), config);
        idle();
        assertEquals(Collections.emptyList(), shown(adapter::showInter));
        // The empty interstitial key does not stop the video from caching.
        assertTrue(adapter.isVideoReady());
    }

    @Test
    public void showVideoReportsCompletionAndCachesANewVideo() {
        adapter.initAd(activity(), config("app", "key"));
        idle();
        // "finish true" is the Status value that the adapter puts in the finish data when the
        // video completes.
        assertEquals(Arrays.asList("start", "finish true"), shown(adapter::showVideo));
        assertEquals(Arrays.asList("start", "finish true"), shown(adapter::showVideo));
    }
}

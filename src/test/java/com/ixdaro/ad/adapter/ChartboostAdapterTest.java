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
        idle();
        assertTrue(adapter.isVideoReady());
    }

    @Test
    public void showInterCachesANewOneAfterDismiss() {
        adapter.initAd(activity(), config("app", "key"));
        idle();
        adapter.showInter(recorder);
        idle();
        assertEquals(Arrays.asList("start", "finish"), recorder.calls);

        Recorder second = new Recorder();
        adapter.showInter(second);
        idle();
        assertEquals(Arrays.asList("start", "finish"), second.calls);
    }

    @Test
    public void aShowWithNothingCachedReportsNothing() {
        AdConfigValue config = config("app", "key");
        config.interKey = "";
        adapter.initAd(activity(), config);
        idle();
        adapter.showInter(recorder);
        idle();
        assertEquals(Collections.emptyList(), recorder.calls);
        assertTrue(adapter.isVideoReady());
    }

    @Test
    public void showVideoReportsCompletionAndCachesANewVideo() {
        adapter.initAd(activity(), config("app", "key"));
        idle();
        adapter.showVideo(recorder);
        idle();
        assertEquals(Arrays.asList("start", "finish true"), recorder.calls);

        Recorder second = new Recorder();
        adapter.showVideo(second);
        idle();
        assertEquals(Arrays.asList("start", "finish true"), second.calls);
    }
}

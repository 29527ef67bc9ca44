/*
 * Runs each of the three ad adapters through one fixed sequence under Robolectric: set-up, a
 * banner shown then hidden, an interstitial, two reads of video readiness, a rewarded video, then
 * teardown. The main looper is drained after each step that can start SDK work, so the callbacks
 * posted so far reach the printing callbacks before the next step runs. One config object serves
 * all three adapters, and each adapter gets its own new Activity.
 */
package com.ixdaro.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixdaro.ad.AdManager;
import com.ixdaro.ad.adapter.AdBaseAdapter;
import com.ixdaro.ad.adapter.AdColonyAdapter;
import com.ixdaro.ad.adapter.ChartboostAdapter;
import com.ixdaro.ad.adapter.VungleAdapter;
import com.ixdaro.ad.config.AdConfigValue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example, hosted by Robolectric since the adapters need an Activity: each adapter
 * is set up with its ids and takes a banner, an interstitial and a rewarded video in turn,
 * printing every call that reaches the caller. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    /**
     * The whole example is one JUnit test, so the Robolectric runner supplies the Android classes
     * the adapters and SDKs need.
     */
    @Test
    public void run() {
        // The same ids go to every adapter, and each adapter reads from them what its network
        // needs.
        AdConfigValue config = new AdConfigValue();
        config.appId = "example-app";
        config.appKey = "example-key";
        config.bannerKey = "banner";
        config.interKey = "inter";
        config.videoKey = "video";
        for (AdBaseAdapter adapter : new AdBaseAdapter[] {new AdColonyAdapter(), new ChartboostAdapter(), new VungleAdapter()}) {
            String name = adapter.getClass().getSimpleName();
            // A new Activity per adapter keeps one network's banner or full-screen views out of
            // the next network's content.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            adapter.initAd(activity, config);
            // Without this idle, the callbacks from set-up would still be queued when showBanner
            // runs.
            idle();
            adapter.showBanner(print(name, "banner"));
            idle();
            adapter.hideBanner();
            idle();
            adapter.showInter(print(name, "interstitial"));
            idle();
            System.out.println(name + " isVideoReady: " + adapter.isVideoReady());
            idle();
            // This second read comes after an idle, so any load callback posted since the first
            // read has already been delivered.
            System.out.println(name + " isVideoReady: " + adapter.isVideoReady());
            adapter.showVideo(print(name, "video"));
            idle();
            // Called before the loop moves on, so the next adapter starts without this one's
            // banner or held ads.
            adapter.onDestroy();
        }
    }

    /**
     * Robolectric's main looper runs queued tasks only when told to, and idle runs every task that
     * is due, including those the tasks post.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each printed line starts with the adapter's class name and the format, for example
     * "VungleAdapter video onFinish {...}", so the output of the three runs can be told apart.
     */
    private static AdManager.AdCallBack print(final String adapter, final String format) {
        return new AdManager.AdCallBack() {
            @Override
            public void onStart(JSONObject data) {
                System.out.println(adapter + " " + format + " onStart " + data);
            }

            @Override
            public void onFinish(JSONObject data) {
                System.out.println(adapter + " " + format + " onFinish " + data);
            }

            @Override
            public void onClick(JSONObject data) {
                System.out.println(adapter + " " + format + " onClick " + data);
            }
        };
    }
}

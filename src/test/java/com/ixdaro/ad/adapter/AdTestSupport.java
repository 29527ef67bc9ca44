package com.ixdaro.ad.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdaro.ad.AdManager;
import com.ixdaro.ad.config.AdConfigValue;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * What the adapter tests share: an Activity that hosts the ads, the main looper that the SDKs'
 * callbacks arrive on, the ids a caller sets, and a caller's callback that records each call.
 */
final class AdTestSupport {
    static Activity activity() {
        // setup() takes the activity through create, start and resume, so its content view exists.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the SDK callbacks posted so far, and those they post, arrive. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reaches a new caller's callback from one show call, once the SDK has called back. */
    static List<String> shown(Consumer<AdManager.AdCallBack> show) {
        Recorder recorder = new Recorder();
        show.accept(recorder);
        idle();
        return recorder.calls;
    }

    static ViewGroup content(Activity activity) {
        // The FrameLayout that addContentView and setContentView put views in.
        return activity.findViewById(android.R.id.content);
    }

    static View lastChild(ViewGroup parent) {
        // Gives null when the parent has no children, since getChildAt returns null out of range.
        return parent.getChildAt(parent.getChildCount() - 1);
    }

    /** Whether the view stands in the activity's content, pinned to its bottom. */
    static boolean atBottom(Activity activity, View view) {
        // The parent check comes first so the cast to FrameLayout.LayoutParams only runs on a
        // child of the content view.
        return view.getParent() == content(activity) && view.getVisibility() == View.VISIBLE
                && ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * A null or empty id switches that SDK off. Every format key is set, so a test clears the one
     * it wants off.
     */
    static AdConfigValue config(String appId, String appKey) {
        AdConfigValue config = new AdConfigValue();
        config.appId = appId;
        config.appKey = appKey;
        config.bannerKey = "banner";
        config.interKey = "inter";
        config.videoKey = "video";
        config.nativeKey = "native";
        return config;
    }

    static class Recorder implements AdManager.AdCallBack {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStart(JSONObject data) {
            calls.add("start");
        }

        @Override
        public void onFinish(JSONObject data) {
            // For example, "finish true" for a video that played through, and plain "finish" when
            // Status is absent.
            calls.add("finish" + (data.has("Status") ? " " + data.opt("Status") : ""));
        }

        @Override
        public void onClick(JSONObject data) {
            calls.add("click");
        }
    }
}

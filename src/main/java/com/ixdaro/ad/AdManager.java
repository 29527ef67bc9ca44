package com.ixdaro.ad;

import org.json.JSONObject;

public class AdManager {
    /**
     * Implemented by the library's caller and handed to an adapter's show call; the adapter
     * reports the ad's start, click and finish through it.
     */
    public interface AdCallBack {
        void onStart(JSONObject data);

        /**
         * For a rewarded video, the data carries Status: true if it played through, false if it
         * failed to play.
         */
        void onFinish(JSONObject data);

        void onClick(JSONObject data);
    }
}

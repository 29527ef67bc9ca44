/* Stand-in for the Vungle SDK: ad services are not rebuilt here. */
package com.vungle.warren;

public class AdConfig {
    /** Ad sizes, in dp. */
    public enum AdSize {
        /**
         * Only two of the SDK's banner sizes are defined in this stub.
         */
        BANNER(320, 50),
        VUNGLE_MREC(300, 250);

        final int width;
        final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    AdSize adSize;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}

/* Stand-in for the Chartboost SDK: ad services are not rebuilt here. */
package com.chartboost.sdk.Model;

public class CBError {
    /** Why a location could not be cached or shown. */
    public enum CBImpressionError {
        NOT_STARTED,
        NO_LOCATION,
        NO_AD_CACHED
    }

    /** Why a click could not be recorded. */
    public enum CBClickError {
    }
}

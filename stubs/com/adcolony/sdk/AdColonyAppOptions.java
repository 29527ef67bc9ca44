/* Stand-in for the AdColony SDK: ad services are not rebuilt here. */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    String gdprConsentString;
    boolean gdprRequired;
    boolean keepScreenOn;

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }

    /** Keeps the screen on while a full-screen ad plays. */
    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }
}

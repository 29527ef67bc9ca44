/* Stand-in for the AdColony SDK: ad services are not rebuilt here. */
package com.adcolony.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A filled banner: a placeholder of the banner's size in one solid colour. */
public class AdColonyAdView extends View {
    AdColonyAdView(Context context, AdColonyAdSize size) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        setBackgroundColor(0xFF1565C0);
    }

    /** Releases the banner: it leaves the screen. */
    public boolean destroy() {
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
        return true;
    }
}

package com.ixdaro;

import android.view.View;
import android.view.ViewGroup;

public class NativeUtil {
    /**
     * Takes a view out of its parent, if it has one, so that it can be added to another.
     */
    public static void removeSelfFromParent(View view) {
        // A null view, a view with no parent, or one whose parent is not a ViewGroup is left as it
        // is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

/*
 * Stand-in for the ad service, which is not part of this build: it shows no ad, and the ad
 * layouts stay empty.
 */
package com.mivorio.dev626560.app807641;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    /** The grids' banner. */
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    /** A detail screen's banner. */
    public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Slot slot) {
    }
}

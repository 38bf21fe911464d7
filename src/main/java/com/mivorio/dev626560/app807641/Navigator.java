/*
 * Passes the intent unchanged to the given activity's startActivity.
 */
package com.mivorio.dev626560.app807641;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class Navigator {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

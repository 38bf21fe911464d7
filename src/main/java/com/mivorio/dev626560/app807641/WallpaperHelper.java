package com.mivorio.dev626560.app807641;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the package manager which wallpaper apps are installed.
 */
public final class WallpaperHelper {

    /**
     * True when an app takes ACTION_ATTACH_DATA for images, the "set as" chooser's targets.
     */
    public static boolean supportsAttachData() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an app takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}

package com.mivorio.dev626560.app807641;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows.
 */
public final class DeviceCapabilities {

    /**
     * True when WallpaperManager says this device has no wallpaper, or that this user may not set
     * it. Older SDKs have no such calls and always allow it.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
    }
}

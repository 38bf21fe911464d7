package com.mivorio.dev626560.app807641;

import android.content.Context;

/**
 * Tells which theme the app's screens run with.
 */
public final class ThemeResolver {

    /**
     * The theme resource id from the manifest; no screen sets a theme of its own.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}

/*
 * Checks the start list's titles and their order, that a tap starts the matching gallery, and that
 * the up arrow on a gallery screen and on a detail screen leads to HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.mivorio.dev626560.app807641;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeListsTheFiveGalleriesAndOpensTheTappedOne() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeActivity sets a bare ListView as its content, so the list is the content frame's
        // first child.
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        String[] expected = {"Braids", "Ponytails", "Buns", "Short Hair", "Curls"};
        assertEquals(expected.length, list.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], list.getItemAtPosition(i));
        }
        // Position 2 is "Buns", which the parallel arrays map to Gallery154591.
        shadowOf(list).performItemClick(2);
        assertEquals(Gallery154591.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upArrowOnGalleryAndDetailScreensGoesHome() {
        assertUpGoesHome(Robolectric.buildActivity(Gallery154592.class).setup().get());
        assertUpGoesHome(Robolectric.buildActivity(Gallery154590_Content.class).setup().get());
    }

    private static void assertUpGoesHome(MivorioActivity activity) {
        // The up arrow is shown only when the screen reports its parent as reachable.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Returns true only when onOptionsItemSelected found a loadable parent class and started
        // it.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}

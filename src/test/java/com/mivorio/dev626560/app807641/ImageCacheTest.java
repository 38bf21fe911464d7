/*
 * Replaces the AsyncTask executor with a list, so each decode runs only when the test pulls it
 * out. It then checks that a late decode is not shown in a view whose tag has moved to another
 * path, and that an already decoded path comes back at once with no task queued.
 */
package com.mivorio.dev626560.app807641;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private static final String FIRST = "Gallery154589/gallery_807641_626560_154589/photo1.jpg";
    private static final String SECOND = "Gallery154589/gallery_807641_626560_154589/photo2.jpg";

    @Test
    public void aRecycledViewKeepsItsNewPhotoAndACachedPhotoNeedsNoLoad() throws Exception {
        // The cache outlives a test's application: start from an empty one.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private singleton by reflection makes getInstance build a fresh, empty
        // cache.
        instance.set(null, null);
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Application app = RuntimeEnvironment.getApplication();
        ImageCache cache = ImageCache.getInstance(app);

        ImageView view = new ImageView(app);
        view.setTag(FIRST);
        assertNull(cache.loadDrawable(FIRST, new ImageLoadTask(view, FIRST)));
        // Retagging before the decode runs imitates a recycled view, so onPostExecute sees a
        // different tag and leaves the view empty.
        view.setTag(SECOND);
        loads.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());

        // The dropped decode was still cached, so this call returns it and queues nothing.
        assertNotNull(cache.loadDrawable(FIRST, new ImageLoadTask(view, FIRST)));
        assertTrue(loads.isEmpty());
    }
}

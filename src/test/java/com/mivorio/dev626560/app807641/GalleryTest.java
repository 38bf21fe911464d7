/*
 * Robolectric tests that drive the gallery grid and the detail pager end to end. Photo checks
 * compare the pixel at (10, 10) of the shown bitmap with the same pixel of the asset decoded
 * directly, which needs native graphics mode. Tests that check photos swap the AsyncTask executor
 * for Runnable::run, so decodes run at once. They then idle the main looper so onPostExecute
 * delivers the results. The page helper reaches a pager page's view through the adapter's
 * instantiateItem.
 */
package com.mivorio.dev626560.app807641;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void gridShowsEachPhotoAsASquareThumbnailWithSpacing() throws Exception {
        // Each ImageLoadTask's background work now runs immediately on the calling thread; the
        // idle below runs the posted results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Gallery154590 activity = Robolectric.buildActivity(Gallery154590.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery154590_photo_index_files);
        // One grid cell per entry in the index array, all laid out at once.
        assertEquals(files.length, recycler.getChildCount());
        View first = recycler.getChildAt(0);
        View second = recycler.getChildAt(1);
        ImageView thumbnail = first.findViewById(R.id.thumbnail);
        assertTrue(thumbnail.getWidth() > 0);
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
        // A gap between the first two cells shows that spacing is applied between neighbours.
        assertTrue(second.getLeft() > first.getRight());
        for (int i = 0; i < files.length; i++) {
            ImageView view = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // The expected pixel comes from the gallery's asset folder plus the file name at the
            // same index.
            int expected = decodeAsset("Gallery154590/gallery_807641_626560_154590/" + files[i]);
            assertEquals(expected, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10));
        }
    }

    @Test
    public void tapOnTheSecondThumbnailOpensTheDetailScreenAtIt() {
        Gallery154593 activity = Robolectric.buildActivity(Gallery154593.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Tapping the second cell should pass its position, 1, as the index_position extra.
        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery154593_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void detailPagerShowsThePhotoWithTitleAndCaptionAndPagesOn() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // index_position 1 opens the pager on the second photo.
        Gallery154591_Content activity = Robolectric.buildActivity(Gallery154591_Content.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.pager.getCurrentItem());
        View page = page(activity.pager, 1);
        assertEquals("Bun 2", text(page, R.id.title));
        assertEquals("Two space buns.", text(page, R.id.caption));
        ImageView photo = page.findViewById(R.id.photo);
        assertEquals(decodeAsset("Gallery154591/gallery_807641_626560_154591/photo2.jpg"),
                ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10));

        // Paging to index 2 and then idling lets the pager create and lay out the third page.
        activity.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bun 3", text(page(activity.pager, 2), R.id.title));
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsOnEveryLivePageAndSurvivesRecreation() {
        // Captions start visible, and each click on the captions item toggles them on every page
        // created so far.
        ActivityController<Gallery154592_Content> controller = Robolectric.buildActivity(
                Gallery154592_Content.class, new Intent().putExtra("index_position", 1)).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(controller.get().pager, View.GONE);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(controller.get().pager, View.VISIBLE);

        // A third click hides them again; after recreate, the hidden state must come back from
        // saved state rather than from the defaults.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptions(controller.get().pager, View.GONE);
    }

    private static void assertCaptions(ViewPager pager, int visibility) {
        // Checks every page the adapter counts, not only the current one.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            assertEquals("page " + i, visibility, page(pager, i).findViewById(R.id.captionPanel).getVisibility());
        }
    }

    static View page(ViewPager pager, int position) {
        // instantiateItem hands back the page's fragment; getView is its inflated page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Decodes the asset independently of ImageCache and returns its pixel at (10, 10) for
     * comparison.
     */
    static int decodeAsset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in).getPixel(10, 10);
        }
    }
}

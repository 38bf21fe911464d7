package com.mivorio.dev626560.app807641;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void gridShowsEachPhotoAsASquareThumbnailWithSpacing() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Gallery154590 activity = Robolectric.buildActivity(Gallery154590.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery154590_photo_index_files);
        assertEquals(files.length, recycler.getChildCount());
        View first = recycler.getChildAt(0);
        View second = recycler.getChildAt(1);
        ImageView thumbnail = first.findViewById(R.id.thumbnail);
        assertTrue(thumbnail.getWidth() > 0);
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
        assertTrue(second.getLeft() > first.getRight());
        for (int i = 0; i < files.length; i++) {
            ImageView view = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            int expected = decodeAsset("Gallery154590/gallery_807641_626560_154590/" + files[i]);
            assertEquals(expected, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10));
        }
    }

    static int decodeAsset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in).getPixel(10, 10);
        }
    }
}

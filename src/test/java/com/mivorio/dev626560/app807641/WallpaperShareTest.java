/*
 * Robolectric tests for the set-as-wallpaper and share actions. These are reached by long-pressing
 * a grid cell or detail photo and picking a context menu item, or from the detail screens' options
 * menu. The tests check the copied file in a Pictures subfolder, the chooser intents and their
 * URIs, and the WRITE_EXTERNAL_STORAGE permission flow. They also cover the fallback order when no
 * app takes the chooser, and the asset content provider. The helpers longPressAndPick and chosen
 * reduce each case to one action plus the intent it starts, while asset and read supply the bytes
 * to compare.
 */
package com.mivorio.dev626560.app807641;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    /**
     * Content URI prefix of the asset provider; appending an asset path names one asset.
     */
    private static final String ASSETS = "content://com.mivorio.dev626560.app807641.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder where saved wallpapers are expected to appear.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "Kız Çocuk Saç Modelleri");

    @Test
    public void wallpaperFromGridCopiesThePhotoAndOffersItsMediaStoreUriToSetAs() throws Exception {
        // Granted up front, so the long-press path saves without asking first.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery154589 activity = Robolectric.buildActivity(Gallery154589.class).setup().get();
        View thumbnail = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1);

        longPressAndPick(thumbnail, "Set as wallpaper");
        // The saved copy must match the asset byte for byte.
        assertArrayEquals(asset("Gallery154589/gallery_807641_626560_154589/photo2.jpg"),
                Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent attach = chosen(activity, Intent.ACTION_ATTACH_DATA);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().replaceFirst("/\\d+$", ""));

        // A second save must not overwrite the first; the next name gets a counter,
        // wallpaper1.jpg.
        longPressAndPick(thumbnail, "Set as wallpaper");
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperFromDetailMenuAsksForPermissionThenSetsTheCurrentPage() throws Exception {
        Gallery154593_Content activity = Robolectric.buildActivity(Gallery154593_Content.class,
                new Intent().putExtra("index_position", 2)).setup().get();
        // Without the permission, the menu action requests it instead of saving.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
        // activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Delivering the grant resumes the pending save for the current page, index 2, so photo3
        // is copied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("Gallery154593/gallery_807641_626560_154593/photo3.jpg"),
                Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        chosen(activity, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void rationaleDialogAsksOnOkOnly() {
        // Requiring a rationale forces the explanation dialog before any request is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery154591 activity = Robolectric.buildActivity(Gallery154591.class).setup().get();
        View thumbnail = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0);

        longPressAndPick(thumbnail, "Set as wallpaper");
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel must leave no permission request behind.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        longPressAndPick(thumbnail, "Set as wallpaper");
        dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK sends the request, and the test pins its request code at 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheFallbackOrElseWallpaperManagerSetsIt() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Makes startActivity fail for intents that no registered activity resolves, so the
        // screen's choice of intent is tested against what is installed.
        shadowOf(app).checkActivities(true);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName picker = new ComponentName("org.example.wallpapers", "org.example.wallpapers.Picker");
        packageManager.addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that handles only ACTION_SET_WALLPAPER, so no app takes
        // ACTION_ATTACH_DATA.
        packageManager.addIntentFilterForActivity(picker, filter);
        Gallery154590_Content activity = Robolectric.buildActivity(Gallery154590_Content.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // With only that picker present, the action starts ACTION_SET_WALLPAPER directly rather
        // than a chooser.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

        packageManager.removeActivity(picker);
        // With no handler at all, the photo goes straight to WallpaperManager.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // The success toast is expected only after the wallpaper-changed broadcast, which is sent
        // here by hand.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperIsUnsupportedWhenWallpaperManagerSaysNo() {
        ShadowWallpaperManager manager = shadowOf(WallpaperManager.getInstance(app));
        // Both shadow flags start out allowed, so the check is false; turning either one off makes
        // it true.
        assertFalse(DeviceCapabilities.isWallpaperUnsupported());
        manager.setIsSetWallpaperAllowed(false);
        assertTrue(DeviceCapabilities.isWallpaperUnsupported());
        manager.setIsSetWallpaperAllowed(true);
        manager.setIsWallpaperSupported(false);
        assertTrue(DeviceCapabilities.isWallpaperUnsupported());
    }

    @Test
    public void shareFromGridStreamsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery154592 activity = Robolectric.buildActivity(Gallery154592.class).setup().get();
        // The grid share streams the asset itself through the asset provider URI, without a copy.
        longPressAndPick(((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2), "Share");
        Uri stream = chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        String path = "Gallery154592/gallery_807641_626560_154592/photo3.jpg";
        assertEquals(ASSETS + path, stream.toString());
        assertArrayEquals(asset(path), read(stream));
    }

    @Test
    public void shareFromDetailSharesACopyThroughTheFileProvider() throws Exception {
        Gallery154589_Content activity = Robolectric.buildActivity(Gallery154589_Content.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Uri stream = chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        // The detail share uses a different authority, with a copied file behind it.
        assertEquals("com.mivorio.dev626560.app807641.provider", stream.getAuthority());
        assertArrayEquals(asset("Gallery154589/gallery_807641_626560_154589/photo2.jpg"), read(stream));

        // Long-pressing the page's photo must share the same photo as the menu item did.
        longPressAndPick(GalleryTest.page(activity.pager, 1).findViewById(R.id.photo), "Share");
        stream = chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(asset("Gallery154589/gallery_807641_626560_154589/photo2.jpg"), read(stream));
    }

    @Test
    public void shareFromDetailMenuDoesNothingWhenThePhotoCannotBeCopied() throws Exception {
        for (Class<? extends Activity> screen : List.of(Gallery154589_Content.class,
                Gallery154590_Content.class, Gallery154593_Content.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            File files = activity.getFilesDir();
            // Replacing the files directory with a plain file makes the copy fail, so nothing may
            // be started.
            assertTrue(files.delete() && files.createNewFile());
            shadowOf(activity).clickMenuItem(R.id.share);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Removed so the next screen in the loop runs without the blocking file.
            files.delete();
        }
    }

    @Test
    public void detailScreenStopsListeningForWallpaperChangesWhenDestroyed() {
        ActivityController<Gallery154591_Content> controller =
                Robolectric.buildActivity(Gallery154591_Content.class).setup();
        controller.destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            // A receiver whose class name begins with the screen's class name belongs to the
            // screen, and none may remain after destroy.
            assertFalse(receiver.broadcastReceiver.getClass().getName().startsWith(Gallery154591_Content.class.getName()));
        }
    }

    @Test
    public void fileAssetProviderReportsPresentAssetsAndRefusesMissingOnes() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        String path = "Gallery154593/gallery_807641_626560_154593/photo1.jpg";
        Uri present = Uri.parse(ASSETS + path);
        try (Cursor cursor = resolver.query(present, null, null, null, null)) {
            // The present asset gives one row with its file name and byte size.
            assertTrue(cursor.moveToFirst());
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(path).length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(present));

        Uri missing = Uri.parse(ASSETS + "Gallery154593/missing.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // For a missing asset, the returned cursor has no SIZE column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Opening a missing asset must throw with exactly this message.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    /** Long-presses the view and picks the context menu item with that title. */
    private static void longPressAndPick(View view, String title) {
        assertTrue(view.performLongClick());
        // The context menu shows as an AlertDialog with one list row per item, matched here by
        // title text.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItemAtPosition(i).toString())) {
                shadowOf(menu).clickOnItem(i);
                // Idling lets the work posted by the item click run before the caller checks its
                // results.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row carries the title, and the message names it.
        fail("no menu item " + title);
    }

    /** The intent in the chooser that the activity started last. */
    private static Intent chosen(Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real intent is wrapped in the chooser's EXTRA_INTENT.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    private byte[] asset(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            // Reads the whole asset so it can be compared byte for byte.
            return in.readAllBytes();
        }
    }

    private byte[] read(Uri uri) throws IOException {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }
}

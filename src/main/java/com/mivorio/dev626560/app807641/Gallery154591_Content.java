/*
 * Shows a swipeable gallery of photos stored as app assets, one fragment per page, with each
 * page's file, title and caption taken from the same index of three string arrays. The pager
 * adapter builds each page's fragment and keeps weak references by position, so a caption toggle
 * from the menu can reach pages that already exist. Setting a wallpaper first passes a
 * write-storage permission check. It then copies the asset to public picture storage, finds or
 * adds that file in the media store and opens an attach-data chooser, or streams the asset to
 * WallpaperManager when that route is unavailable. Sharing copies the asset into app-private files
 * and sends it as a content URI, while captionsShown is shared by the menu, the page callbacks and
 * saved state, and wallpaperPending connects a stream set to the success toast in the broadcast
 * receiver.
 */
package com.mivorio.dev626560.app807641;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, so each scroll or page selection can push the
 * current caption state into the fragments involved.
 */
public class Gallery154591_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * A pager adapter that represents pages as {@link Fragment} objects.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final Resources resources = getResources();
            if (resources != null) {
                final String[] files = resources.getStringArray(R.array.Gallery154591_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery154591_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery154591_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The asset path uses the same prefix as getPhotoPath. New pages get the
                    // current captionsShown value, so a page built after a toggle already matches
                    // it, and all pages share the single imageCache.
                    return PhotoViewerFragment.newInstance("Gallery154591/gallery_807641_626560_154591/" + files[position], titles[position], captions[position], captionsShown, imageCache);
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            final Resources resources = getResources();
            return resources.getStringArray(R.array.Gallery154591_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);

            if (null != result) {
                // The cast relies on getItem only ever building PhotoViewerFragment instances.
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;

                // Release the previous reference before storing the new one
                WeakReference<Fragment> ref = fragments.get(position);
                if (null != ref) {
                    ref.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry stays in the map with its reference cleared, so later lookups get null
            // from ref.get() and the caption loop skips that page.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> ref = fragments.get(position);
            if (null != ref) {
                ref.clear();
            }
        }

        /**
         * Keyed by page position. Weak references keep the map from holding destroyed fragments in
         * memory. The captions menu handler reads this map directly.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
    }

    /**
     * Static, so a single helper serves every instance of this activity. Used only by
     * isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter adapter;
    int index = -1;
    PhotoViewPager pager;

    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Wallpaper is on unless the device reports it unsupported.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Controls both the share action added to the options menu and the share entry in the context
     * menu.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions item is removed from the options menu, and it is the initial value
     * of captionsShown when there is no saved state.
     */
    private boolean captionsDefault = true;

    // Wallpaper details
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before the asset is streamed to WallpaperManager, and set back to false on
     * failure or when WallpaperReceiver shows the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Replaced in onCreate and onRestoreInstanceState by the saved "CaptionState" value when one
     * exists.
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Stays null until onCreate calls ImageCache.getInstance, so only fragments built after that
     * receive a cache.
     */
    private ImageCache imageCache = null;

    /**
     * Copies the photo asset to a file with a unique name in the public pictures folder, asks the
     * media scanner to index it, and returns that file's URI. Returns null when the index gives no
     * asset path. With wallpaper true, "rose.png" is copied as "wallpaper.png", or as
     * "wallpaper1.png" if that name is taken. Otherwise the source's last path segment is the base
     * name, with the extension appended.
     */
    private Uri getPhotoUri(int photoIndex, boolean wallpaper) {
        final String sourcePath = getPhotoPath(photoIndex);
        if ("" != sourcePath) {
            final Uri source = Uri.parse(sourcePath);
            if (null != source) {
                String name = null;
                String extension = null;

                // For an asset path ending in "/rose.png", this gives "rose.png".
                String sourceName = source.getLastPathSegment();
                // The extension keeps the dot, so "a.png" gives ".png". A name without a dot has
                // none, and a wallpaper copy of it gets ".jpg".
                String sourceExtension = null != sourceName && sourceName.contains(".") ? sourceName.substring(sourceName.lastIndexOf(".")) : "";

                if (wallpaper) {
                    if (null != sourceName && sourceName.contains(".")) {
                        name = "wallpaper";
                        extension = sourceExtension;
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (null != sourceName && !"".equals(sourceName)) {
                        name = sourceName;
                        extension = sourceExtension;
                    } else {
                        name = "image";
                        extension = ".jpg";
                    }
                }

                File file = null;

                File storageDirectory = null;
                // From API 8 the system's public pictures directory is used. On older releases the
                // same folder is built by hand under the external storage root. Both branches add
                // the same subfolder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDirectory = new File(
                                            Environment
                                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                            File.separator + "Kız Çocuk Saç Modelleri");
                }
                else
                    storageDirectory = new File(
                                            Environment
                                            .getExternalStorageDirectory()
                                            + File.separator + "Pictures"
                                            + File.separator + "Kız Çocuk Saç Modelleri");

                // Creates any missing parent folders. If the folder still cannot be made, the
                // FileOutputStream in copyStream throws, and the catch below deletes the file and
                // shows the failure toast.
                if (!storageDirectory.exists()) {
                    storageDirectory.mkdirs();
                }

                final String directoryPath = storageDirectory.getAbsolutePath();
                String uriString = null;

                if (null != directoryPath) {
                    uriString = buildUniqueFileUri(directoryPath, name, extension);
                }

                Uri result = null;

                if (null != uriString) {
                    result = Uri.parse(uriString);
                    if (null != result) {
                        file = new File(result.getPath());
                    }
                }

                if (null != file) {
                    AssetManager assets = getResources().getAssets();
                    try {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws, the copy and scan are skipped and the failure is
                        // reported; a partial copy is deleted.
                        AssetFileDescriptor assetFd = assets.openFd(sourcePath);

                        // The scan broadcast runs asynchronously. setAsWallpaper may query the
                        // media store before the row exists, and in that case it inserts the row
                        // itself.
                        copyStream(assetFd, file);
                        sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // The URI is returned even after a failed copy has deleted the file.
                // setAsWallpaper only inserts a media-store row when the file exists.
                return result;
            }
        }

        return null;
    }

    // Generates a file URI, appending an increasing number to avoid name collisions
    private static String buildUniqueFileUri(String mDirectory, String fileName, String extension) {
        String tFileName = fileName + extension;

        File file = new File(mDirectory, tFileName);
        int i = 0;
        while (file.exists()) {
            tFileName = fileName + ++i + extension;

            file = new File(mDirectory, tFileName);
        }

        return "file://" + mDirectory + File.separator + tFileName;
    }

    /**
     * createInputStream reads only this asset's region of the package, in 8 KB chunks. Closing the
     * buffered output flushes its last bytes to disk. Any IOException is printed and rethrown, so
     * getPhotoUri can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File toFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(toFile));
            int count = 0;

            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (null != input)
                    input.close();
                if (null != output)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Share support
    private Intent buildShareIntent(int photoIndex) {
        if (shareEnabled) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            shareIntent.setType("image/*");

            String photoPath = getPhotoPath(photoIndex);
            if ("" != photoPath) {
                // The extension is taken after the last dot of the whole asset path. For example,
                // ".jpg" comes from ".../x.jpg", and a path with no dot gives an empty extension.
                String sourceFileExtension = photoPath.contains(".") ? photoPath.substring(photoPath.lastIndexOf(".")) : "";
                String cacheFileName = System.currentTimeMillis() + sourceFileExtension;

                File outputFile = new File(getFilesDir(), cacheFileName);

                AssetManager assetManager = getAssets();
                try (InputStream in = assetManager.open(photoPath);
                     FileOutputStream fOut = new FileOutputStream(outputFile)) {
                    int buffSize = 1024;
                    byte[] buff = new byte[buffSize];
                    int len = 0;

                    while((len = in.read(buff, 0, buffSize)) > 0) {
                        fOut.write(buff, 0, len);
                    }

                    // Both streams are closed before the URI is built, so the copy is complete on
                    // disk before any other app can read it.
                    fOut.close();
                    in.close();

                    // The authority is the package name plus ".provider". The read-grant flag
                    // below lets the chosen app open this URI without holding storage permission.
                    Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);


                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } catch (Exception ex) {
                    return null;
                }

                return shareIntent;
            }
        }

        return null;
    }

    /**
     * Wraps the send intent in a chooser titled with the share_using string. Returns null when
     * sharing is off or the copy failed, and both callers then skip startActivity.
     */
    private Intent createShareChooser(int photoIndex) {
        if (shareEnabled) {
            Intent sendIntent = buildShareIntent(photoIndex);

            if (null != sendIntent) {
                return Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    // Paths and URI builders etc.
    private String getPhotoPath(int photoIndex) {
        final Resources resources = getResources();
        final String photos[] = resources.getStringArray(R.array.Gallery154591_photo_files);
        if (photoIndex >= 0 && photoIndex < photos.length && !"".equals(photos[photoIndex])) {
            return "Gallery154591/gallery_807641_626560_154591/" + photos[photoIndex];
        } else
            return "";
    }

    // Wallpaper set support
    private void setAsWallpaper(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                || WallpaperHelper.supportsAttachData()) {
            if (!wallpaperEnabled) {
                return;
            }

            final String sourcePath = getPhotoPath(photoIndex);
            if ("" != sourcePath) {
                // wallpaperEnabled is always true here because of the guard above, so the copy is
                // named "wallpaper" plus the source extension.
                final Uri contentUri = getPhotoUri(photoIndex, wallpaperEnabled);
                final File contentFile = new File(contentUri.getPath());
                final String contentFilePath = contentFile.getAbsolutePath();

                // Attempt to locate image in media store
                final ContentResolver contentResolver = getContentResolver();
                Uri imageUri = null;

                // Looks for an existing media-store row whose DATA column equals the copied file's
                // absolute path. The path is bound as a selection argument.
                Cursor cursor = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI,new String[] {Images.Media._ID},Images.Media.DATA + "=? ", new String[]{contentFilePath}, null);
                if (null != cursor && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                    Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
                    imageUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                } else {
                    // If there is no row yet, for example because the scan has not finished, a row
                    // pointing at the file is inserted. If the file is missing, imageUri stays
                    // null and no chooser is shown.
                    if (contentFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(Images.Media.DATA, contentFilePath);
                        imageUri =  contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (null != cursor) {
                    cursor.close();
                }

                if (null != imageUri) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(imageUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The read and write grants go with the intent, so the chosen app can open the
                    // media-store URI.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    // If no activity can take the chooser, WallpaperHelper's fallback is tried
                    // first, and the asset is streamed to WallpaperManager only when there is no
                    // fallback.
                    try {
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        // There was no matching activity for the wallpaper intent

                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }

                        // Fallback to stream approach

                        try {
                            try {
                                // Use the stream approach if there's a valid source image

                                if ("" != sourcePath) {
                                    final AssetManager assets = getResources().getAssets();
                                    // The flag is set before setStream, so the wallpaper-changed
                                    // broadcast that follows finds it true and shows the success
                                    // toast.
                                    wallpaperPending = true;
                                    InputStream source = assets.open(sourcePath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(source);
                                    } finally {
                                        // The asset stream is closed whether setStream returns
                                        // normally or throws.
                                        source.close();
                                    }

                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException ex2) {
                                // Clearing the flag keeps a later wallpaper change made elsewhere
                                // from showing the success toast.
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException e) {
                            // Ignored
                        }
                    }
                    return;
                }
            }
        } else {
            // Fallback to stream approach

            try {
                // Use the stream approach if there's a valid source image

                final String sourcePath = getPhotoPath(photoIndex);
                // This branch is for devices below API 9 without attach-data support. It skips the
                // copy and the media store and streams the asset directly.
                if ("" != sourcePath) {
                    final AssetManager assets = getResources().getAssets();
                    wallpaperPending = true;
                    InputStream source = assets.open(sourcePath);
                    try {
                        WallpaperManager.getInstance(this).setStream(source);
                    } finally {
                        source.close();
                    }

                    getActivityTitleForAnalytics();
                }
            } catch (IOException ex) {
                // Same reset as in the fallback above: a failed stream set shows the failure toast
                // and leaves no pending success.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery154591_activity_title);

        // captionsShown must be set before the adapter exists, because getItem passes its current
        // value to every new page. A saved bundle without the key gives true.
        captionsShown = null == savedInstanceState ? captionsDefault : savedInstanceState.getBoolean("CaptionState", true);
        imageCache = ImageCache.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set from this screen, so the success toast is
        // never missed, and unregistered in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        adapter = new Gallery154591_Content.PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        int pageMarginDp = 16;
        // Converts 16 dp to pixels for the gap between pages. At a density of 2.0 this gives 32.0,
        // and the cast truncates it to 32 px.
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMarginDp, getResources().getDisplayMetrics());
        pager.setPageMargin((int)px);

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        if (restorePosition) {
            Bundle extras = getIntent().getExtras();
            int intentIndex = -1;
            if (extras != null)
            {
                intentIndex = extras.getInt("index_position", -1);
            }

            // -1 means the extra was absent, so the pager stays on page 0. ViewPager limits an
            // index that is too large to its last page.
            if (intentIndex != -1) {
                pager.setCurrentItem(intentIndex, false);
            }
        }

        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The same ad request is made again in onDelayedAdLoad.
        AdLoader.loadAd(this, contentAdLayout, AdConfig.Slot.CONTENT);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery154591_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        final int normalResId = super.getDetailOverridesResId();
        if (normalResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (normalResId == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        else
            return normalResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the key "material".
        return activityHelper.isParentReachable(this, "material");
    }

    // Permissions

    private int permissionRequestCode;

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.Slot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. Without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(
                R.menu.photo_viewer_options_menu, menu);

        // Remove items if not enabled
        if (null != menu) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Add items dynamically

        if (shareEnabled) {
            final MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (null != item) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (null != item) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ignores indexes outside 0..count-1, such as pageNumber + 1 on the last page. Otherwise it
     * fetches or creates the fragment through the adapter and sets its caption visibility.
     * fromMenu tells the fragment whether the change came from the menu.
     */
    private void updateFragment(int fragmentIndex, boolean showCaptions, boolean fromMenu) {
        if (fragmentIndex >= 0 && fragmentIndex < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, fragmentIndex);
            if (null != fragment) {
                fragment.setCaptionVisible(showCaptions, fromMenu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                checkWritePermissionAndSetWallpaper();
                return true;
            case R.id.captions:
            {
                // Flips the shared flag. The current page is updated with fromMenu true, and every
                // other live page in the weak map is updated with false. Pages that do not exist
                // yet get the new value from getItem.
                captionsShown = !captionsShown;

                int currentItem = pager.getCurrentItem();
                updateFragment(currentItem, captionsShown, true);

                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment cached = null;
                    WeakReference<Fragment> ref = adapter.fragments.get(i);
                    if (null != ref) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if (i != currentItem && null != fragment) {
                        fragment.setCaptionVisible(captionsShown, false);
                    }
                }

                return true;
            }
            case R.id.share:
            {
                // Shares the photo on the current page. Nothing happens when the copy or intent
                // fails and null is returned.
                Intent sendIntent = createShareChooser(pager.getCurrentItem());
                if (null != sendIntent) {
                    startActivity(sendIntent);
                }
                return true;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            int groupId = 1;
            int menuId = 0;
            int order = 0;
            menu.add(groupId, menuId, order, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            int groupId = 3;
            int menuId = 0;
            int order = 0;
            menu.add(groupId, menuId, order, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int groupId = item.getGroupId();

        int photoIndex = pager.getCurrentItem();

        if (photoIndex != -1) {
            // Group 2 is consumed without any action. Unknown groups go to the base class.
            switch (groupId) {
                case 1:
                    if (wallpaperEnabled) {
                        checkWritePermissionAndSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent sendIntent = createShareChooser(photoIndex);
                        if (null != sendIntent) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Request code 2 is both stored in the field and passed directly in the no-rationale branch.
     * onRequestPermissionsResult handles only that code. If the permission is already granted, the
     * wallpaper is set right away for the current page.
     */
    private void checkWritePermissionAndSetWallpaper() {
        permissionRequestCode = 2;

        boolean canWritePhotos = (ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED);

        if (canWritePhotos) {
            setAsWallpaper(pager.getCurrentItem());
        } else {
            // A rationale dialog is shown when the system says one is needed. OK then requests the
            // permission, and Cancel does nothing, so no wallpaper is set.
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously*
                // don't block this thread waiting for the user's response!

                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener yesNoListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Prompt the user once explanation has been shown
                                ActivityCompat
                                        .requestPermissions(Gallery154591_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(R.string.textOk, yesNoListener)
                        .setNegativeButton(R.string.textCancel, yesNoListener)
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat
                        .requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null)
        {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves the caption toggle, so a recreated activity, for example after rotation, starts
        // with the same setting.
        super.onSaveInstanceState(outState);

        if (outState != null)
        {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onPageScrollStateChanged(int pageState) {

    }

    @Override
    public void onPageScrolled(int pageNumber, float offset, int offsetPixels) {
        // Update captions for this and the next fragment
        updateFragment(pageNumber, captionsShown, false);
        updateFragment(pageNumber + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int pageNumber) {
        pager.activeView = null; // reset the pager's active view
        updateFragment(pageNumber, captionsShown, false);
    }

    /**
     * Non-static inner class that reads and clears the activity's wallpaperPending flag. The toast
     * appears only when this screen started a stream set, so a wallpaper change from anywhere else
     * shows nothing here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}

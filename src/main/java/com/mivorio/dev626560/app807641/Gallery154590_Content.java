/*
 * Shows a set of photos stored as app assets in a swipeable pager, with one PhotoViewerFragment
 * per page. The asset file names, titles and captions come from three parallel string arrays,
 * indexed by page position. A single caption-visibility flag is saved and restored under
 * "CaptionState" and pushed to the current page, its neighbour and any tracked live fragments
 * whenever pages scroll or the captions menu item toggles it. Wallpaper requests from either menu
 * first check write-storage permission (request code 2), then either stream the asset to
 * WallpaperManager or export it to the public pictures folder and offer an ATTACH_DATA chooser;
 * share copies the asset into internal files and sends a provider URI. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast when a wallpaper change arrives
 * while a direct set is pending.
 */
package com.mivorio.dev626560.app807641;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
 * Acts as the pager's page-change listener, so scrolling and selection re-apply the caption flag
 * to the visible pages.
 */
public class Gallery154590_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener
{

    /**
     * Static, so one helper is shared by every instance; it is used only by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();
    /**
     * Set to 2 just before a permission request. onRequestPermissionsResult compares against the
     * literal 2, so the two values must stay equal.
     */
    private int storagePermissionRequestCode;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED. As an inner class it reads and clears the
     * activity's wallpaperPending flag.
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Only the direct WallpaperManager paths set the flag, so a change finished through
            // the ATTACH_DATA chooser, or by another app, shows no toast.
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag limits the toast to one per direct set.
                wallpaperPending = false;
            }
        }

        private WallpaperResultReceiver()
        {
        }

    }

    /**
     * Pages are created on demand, and their state is saved when the pager destroys them.
     * fragmentRefs keeps a weak handle to each live fragment by position, so the captions toggle
     * can reach pages that are off screen.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        @Override
        public final Fragment getItem(int position)
        {
            // All three arrays are read again on every call. Titles and captions need at least as
            // many entries as files, because getCount is taken from files alone.
            Resources resources = getResources();
            if(resources != null)
            {
                String files[] = resources.getStringArray(R.array.Gallery154590_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery154590_photo_titles);
                String captions[] = resources.getStringArray(R.array.Gallery154590_photo_captions);
                if(files != null && titles != null && captions != null)
                {
                    // The prefix is the same one getPhotoAssetPath uses, so viewer, export and
                    // share read the same asset. The current caption flag and the shared cache are
                    // handed over at creation, so a new page starts in the current caption state.
                    return PhotoViewerFragment.newInstance("Gallery154590/gallery_807641_626560_154590/" + files[position], titles[position], captions[position], captionVisible, imageCache);
                }
            }
            return null;
        }

        @Override
        public final int getCount()
        {
            // The count comes from the file-name array only.
            return getResources().getStringArray(R.array.Gallery154590_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object obj)
        {
            super.destroyItem(container, position, obj);
            // Only the weak reference is cleared; the map entry stays until instantiateItem
            // replaces it, and readers skip entries whose get() returns null.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if(ref != null)
            {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass returns the fragment already attached for this position or builds one
            // through getItem. The cast assumes every page is a PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);
            if(obj != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if(ref != null)
                {
                    ref.clear();
                }
                // A newly built fragment for a position replaces the old entry, so each position
                // maps to at most one fragment.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        /**
         * Keyed by page position. Weak values keep the map from holding destroyed fragments alive.
         * onOptionsItemSelected reads it directly.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
            fragmentRefs = new HashMap<>();
        }
    }


    /**
     * wallpaperEnabled is fixed here from the device capability check. captionVisible starts at
     * captionsDefault, and onCreate may replace it from saved state. imageCache stays null until
     * onCreate.
     */
    public Gallery154590_Content()
    {
        pagerAdapter = null;
        lastPosition = -1;
        restorePosition = true;
        wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        shareEnabled = true;
        captionsDefault = true;
        wallpaperPending = false;
        captionVisible = captionsDefault;
        imageCache = null;
    }

    // Copies the photo asset into the public pictures folder and returns its file URI.
    private Uri exportPhoto(int position, boolean wallpaper)
    {
        // An empty path means the position is out of range or its entry is blank, and the method
        // then returns null.
        String assetPath = getPhotoAssetPath(position);
        File file = null;
        if(assetPath != "")
        {
            Uri uri = Uri.parse(assetPath);
            if(uri != null)
            {
                String name = uri.getLastPathSegment();
                // The extension keeps its dot: "p3.png" gives ".png", and a name without a dot
                // gives "".
                String extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
                // In wallpaper mode the base name is always "wallpaper". It keeps the source
                // extension, or falls back to ".jpg": "p3.png" becomes wallpaper.png, or
                // wallpaper1.png if that file already exists.
                if(wallpaper)
                {
                    if(name != null && name.contains("."))
                    {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else
                    {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if(name == null || "".equals(name))
                {
                    // An empty last segment falls back to image.jpg.
                    name = "image";
                    extension = ".jpg";
                }
                File folder;
                // Newer builds ask the platform for the public Pictures directory, and older ones
                // build the same path by hand. Both end in the same named subfolder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "K\u0131z \u00C7ocuk Sa\u00E7 Modelleri");
                } else
                {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "K\u0131z \u00C7ocuk Sa\u00E7 Modelleri");
                }
                if(!folder.exists())
                {
                    // The result of mkdirs is not checked. A folder that cannot be created shows
                    // up later as an IOException from the copy.
                    folder.mkdirs();
                }
                String destPath = folder.getAbsolutePath();
                if(destPath != null)
                {
                    destPath = uniqueFilePath(destPath, name, extension);
                }
                Uri destUri;
                if(destPath != null)
                {
                    destUri = Uri.parse(destPath);
                    if(destUri != null)
                    {
                        file = new File(destUri.getPath());
                    }
                } else
                {
                    destUri = null;
                }
                // An IOException is printed and reported, and a partial copy is deleted. The caller
                // still gets the URI and finds no file there.
                if(file != null)
                {
                    try
                    {
                        // openFd only works for assets stored uncompressed in the package. For any
                        // other asset it throws, and the exception lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, which is why setAsWallpaper can still miss the file in
                        // MediaStore and has to insert a row itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                        return destUri;
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return destUri;
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    // Appends a counter to the file name until no file with that name exists.
    private static String uniqueFilePath(String folder, String name, String extension)
    {
        // Worked example: if wallpaper.jpg and wallpaper1.jpg exist, the counter goes 1, then 2,
        // and the result ends in wallpaper2.jpg. The unsuffixed name is always tried first.
        String fileName = name + extension;
        File file = new File(folder, fileName);
        int counter = 0;
        for(; file.exists(); file = new File(folder, fileName))
        {
            counter++;
            fileName = name + counter + extension;
        }
        return "file://" + folder + File.separator + fileName;
    }

    /**
     * Takes no position. The wallpaper is set for the pager's current item, now or once permission
     * is granted.
     */
    private void setWallpaperWithPermission()
    {
        storagePermissionRequestCode = 2;
        // With the permission held, the wallpaper is set at once.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // The rationale dialog appears only when the system reports an earlier denial.
            // Otherwise the permission is requested directly. Either way the answer arrives
            // asynchronously in onRequestPermissionsResult.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                // The same listener handles both dialog buttons. Only the positive button goes on
                // to request the permission.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        if(which != DialogInterface.BUTTON_POSITIVE)
                        {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery154590_Content.this, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, storagePermissionRequestCode);
                    }

                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(R.string.textOk, listener).setNegativeButton(R.string.textCancel, listener).create().show();
                return;
            }
            // This literal 2 must match the field value and the check in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 2);
            return;
        }
        setAsWallpaper(pager.getCurrentItem());
    }

    /**
     * The bounds check lets callers pass neighbours such as position+1 without checking first.
     * Fetching the fragment through instantiateItem also updates fragmentRefs.
     */
    private void applyCaptionState(int position, boolean visible, boolean animate)
    {
        if(position < 0 || position >= pagerAdapter.getCount())
        {
            return;
        }
        PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
        if(fragment != null)
        {
            fragment.setCaptionVisible(visible, animate);
        }
    }

    /**
     * Streams the asset through a buffer until end of stream. Any IOException is printed and
     * rethrown, so exportPhoto's catch still sees it. The finally block closes whichever streams
     * were opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file)
        throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // Copies in 8 KB chunks.
            byte buffer[] = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while(true)
            {
                int count = in.read(buffer);
                // read returns -1 at end of stream, and that is the only way out of the loop.
                if(count == -1)
                {
                    break;
                }
                out.write(buffer, 0, count);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if(in != null)
                {
                    in.close();
                }
                if(out != null)
                {
                    out.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Copies the asset into internal storage so it can be shared through the file provider.
    private Intent buildShareIntent(int position)
    {
        // Even with sharing on, every failure path returns null, and callers then start nothing.
        if(shareEnabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = getPhotoAssetPath(position);
            if(assetPath != "")
            {
                // The extension is taken from the whole asset path, dot included.
                String extension = assetPath.contains(".") ? assetPath.substring(assetPath.lastIndexOf(".")) : "";
                // The file name is the current time in milliseconds: a time of 1234567 gives
                // 1234567.jpg. Each share writes a new file into internal storage, and two shares
                // in the same millisecond write to the same name.
                String shareFileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), shareFileName);
                // The explicit closes below flush the copy before the URI is handed out. The
                // automatic close at the end of this block then closes the streams a second time.
                try(InputStream in = getAssets().open(assetPath);
                    FileOutputStream out = new FileOutputStream(file))
                {
                    byte buffer[] = new byte[1024];
                    do
                    {
                        // A read of zero or fewer bytes ends the copy.
                        int count = in.read(buffer, 0, 1024);
                        if(count <= 0)
                        {
                            break;
                        }
                        out.write(buffer, 0, count);
                    } while(true);
                    out.close();
                    in.close();
                    // The authority is the package name followed by ".provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the receiving app open the provider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                }
                catch(Exception e)
                {
                    // Any failure here yields null: a missing asset, an I/O error, or a URI the
                    // provider cannot map.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. A null from buildShareIntent passes
     * straight through.
     */
    private Intent createShareChooser(int position)
    {
        if(shareEnabled)
        {
            Intent intent = buildShareIntent(position);
            if(intent != null)
            {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns "" for a position out of range or a blank entry. Callers test for that value before
     * touching assets.
     */
    private String getPhotoAssetPath(int position)
    {
        String files[] = getResources().getStringArray(R.array.Gallery154590_photo_files);
        if(position >= 0 && position < files.length && !"".equals(files[position]))
        {
            return "Gallery154590/gallery_807641_626560_154590/" + files[position];
        }
        return "";
    }

    /**
     * Chooses one of two routes. Older builds without attach-data support stream the asset
     * straight to WallpaperManager. Otherwise the photo is exported, a MediaStore URI is found or
     * created, and an ATTACH_DATA chooser is offered, with a fallback and then a direct set if no
     * app handles it.
     */
    private void setAsWallpaper(int position)
    {
        if(wallpaperEnabled)
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData())
            {
                String assetPath = getPhotoAssetPath(position);
                if(assetPath != "")
                {
                    try
                    {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast finds it true;
                        // it is cleared again if the set fails.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                        finally
                        {
                            in.close();
                        }
                        // Return value is ignored.
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch(IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            // Always true here, because the outer check already passed.
            if(wallpaperEnabled)
            {
                String assetPath = getPhotoAssetPath(position);
                if(assetPath != "")
                {
                    // wallpaperEnabled is true at this point, so the export saves under the
                    // "wallpaper" base name.
                    Uri uri = exportPhoto(position, wallpaperEnabled);
                    File file = new File(uri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.Media._ID
                    }, MediaStore.Images.Media.DATA + "=? ", new String[] {
                        absolutePath
                    }, null);
                    Uri dataUri;
                    // A found row becomes a content URI: id 42 gives the external images URI with
                    // "/42" appended.
                    if(cursor != null && cursor.moveToFirst())
                    {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else
                    if(file.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        dataUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else
                    {
                        // With no row and no file, dataUri stays null and nothing further happens.
                        dataUri = null;
                    }
                    if(cursor != null)
                    {
                        cursor.close();
                    }
                    if(dataUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(dataUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants read and write URI permission to the app that handles
                        // ATTACH_DATA.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser is started with NEW_TASK.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(chooser);
                            return;
                        }
                        catch(ActivityNotFoundException ex)
                        {
                            // When WallpaperHelper reports a fallback, that fallback is shown
                            // instead of the direct set.
                            if(WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            // No app handles the chooser: set the wallpaper directly.
                            try
                            {
                                // Same direct WallpaperManager set as the older-build route, with
                                // the same pending flag and failure toast.
                                if(assetPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(assetPath);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        }
                                        finally
                                        {
                                            in.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    }
                                    catch(IOException e)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            }
                            catch(NullPointerException npe)
                            {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        // Also used as the toolbar title in onCreate.
        return getString(R.string.Gallery154590_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Maps each unpinned detail style to its pinned counterpart, for example UnpinnedNoImage
        // to PinnedNoImage. Any other style is returned unchanged.
        int i = super.getDetailOverridesResId();
        if(i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return i == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : i;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The parent activity classes come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static helper with the "material" argument.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Acts on the page showing now, not on the view that opened the menu.
        int position = pager.getCurrentItem();
        if(position != -1)
        {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed without action, and any other group goes to the superclass.
            switch(item.getGroupId())
            {
            case 1:
                if(wallpaperEnabled)
                {
                    setWallpaperWithPermission();
                }
                break;

            case 2:
                break;

            case 3:
                if(shareEnabled)
                {
                    Intent intent = createShareChooser(position);
                    if(intent != null)
                    {
                        startActivity(intent);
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

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery154590_activity_title);
        // With saved state, a missing key defaults to true; a fresh start uses captionsDefault.
        // This must come before the adapter exists, because getItem reads captionVisible.
        captionVisible = bundle != null ? bundle.getBoolean("CaptionState", true) : captionsDefault;
        // Fetched before the adapter is built, so every page receives a non-null cache.
        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. Both need the same receiver instance, which
        // the final field provides.
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // A 16 dp margin becomes 32 px at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // restorePosition is always true from the constructor. The start page comes from the
        // "index_position" extra, and a missing extra or -1 leaves the pager on its first page.
        if(restorePosition)
        {
            Bundle extras = getIntent().getExtras();
            int position;
            if(extras != null)
            {
                position = extras.getInt("index_position", -1);
            } else
            {
                position = -1;
            }
            if(position != -1)
            {
                // Jumps without animation, so intermediate pages are not scrolled through.
                pager.setCurrentItem(position, false);
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids here must match the cases in onContextItemSelected. Item id and order are both
        // 0.
        if(wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null)
        {
            // captionsDefault is true from the constructor, so the captions item is kept.
            if(!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is added in code with R.id.share, which onOptionsItemSelected matches.
        if(shareEnabled)
        {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null)
            {
                // SHOW_AS_ACTION_ALWAYS keeps share on the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Loads into the same layout and slot as onCreate.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; a second unregister of the same
        // receiver would throw.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Every item except captions is dispatched in the switch; the captions toggle follows it.
        if(itemId != R.id.captions)
        {
            switch(itemId)
            {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;

            case R.id.share:
                Intent intent = createShareChooser(pager.getCurrentItem());
                if(intent != null)
                {
                    startActivity(intent);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
            }
        }
        // Flips the shared flag and animates the change on the current page. Other live pages are
        // updated without animation through the tracked weak references. Pages not alive now pick
        // up the flag in getItem when they are created.
        captionVisible = !captionVisible;
        int position = pager.getCurrentItem();
        applyCaptionState(position, captionVisible, true);
        for(int index = 0; index < pagerAdapter.getCount(); index++)
        {
            Fragment fragment = null;
            WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(index);
            if(ref != null)
            {
                fragment = ref.get();
            }
            // A cleared or missing reference leaves null here, and the check below skips it.
            PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
            if(index != position && photoFragment != null)
            {
                photoFragment.setCaptionVisible(captionVisible, false);
            }
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        // Only request code 2 is handled here; every other code goes to the superclass.
        if(requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as when the request is cancelled, or a denial does nothing.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Uses the page current when the result arrives, which may differ from the page where
            // the request started.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        if(bundle != null)
        {
            // Runs after onCreate and reads the same key, so both agree on the restored flag.
            captionVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if(bundle != null)
        {
            // Written under the key that onCreate and onRestoreInstanceState read.
            bundle.putBoolean("CaptionState", captionVisible);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The layout must contain the pager and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Updates page position and the page after it. On the last page, applyCaptionState's bounds
        // check drops position+1.
        applyCaptionState(position, captionVisible, false);
        applyCaptionState(position + 1, captionVisible, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // Resets the pager's activeView before the caption state is applied to the newly selected
        // page.
        pager.activeView = null;
        applyCaptionState(position, captionVisible, false);
    }

    /**
     * Package-private, and set in onCreate.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition;
    private boolean restorePosition;
    /**
     * Fixed at construction from the device check; it gates both menus and setAsWallpaper.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsDefault;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Shared by setAsWallpaper, which sets it, and the wallpaper receiver, which clears it.
     */
    private boolean wallpaperPending;
    /**
     * The one caption state for all pages. It is saved under "CaptionState" and applied in
     * onPageScrolled, onPageSelected and the captions toggle.
     */
    private boolean captionVisible;
    /**
     * One cache, obtained in onCreate and passed to every page fragment.
     */
    private ImageCache imageCache;

}

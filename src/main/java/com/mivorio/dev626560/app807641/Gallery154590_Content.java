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

public class Gallery154590_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener
{

    private static MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();
    private int storagePermissionRequestCode;

    private final class WallpaperResultReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Resets the flag after one toast, so a later change made elsewhere does not toast
            // again.
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

        private WallpaperResultReceiver()
        {
        }

    }

    /**
     * Fragments are tracked by position through weak references, so pages the state adapter
     * destroys can still be collected. The caption toggle walks this map to reach the pages that
     * are live.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {

        @Override
        public final Fragment getItem(int i)
        {
            Resources resources = getResources();
            if(resources != null)
            {
                String as[] = resources.getStringArray(R.array.Gallery154590_photo_files);
                String as1[] = resources.getStringArray(R.array.Gallery154590_photo_titles);
                String as2[] = resources.getStringArray(R.array.Gallery154590_photo_captions);
                if(as != null && as1 != null && as2 != null)
                {
                    // The file, title and caption arrays are indexed in parallel. Titles and
                    // captions need at least as many entries as files, because getCount counts
                    // only files.
                    return PhotoViewerFragment.newInstance("Gallery154590/gallery_807641_626560_154590/" + as[i], as1[i], as2[i], captionVisible, imageCache);
                }
            }
            return null;
        }

        @Override
        public final int getCount()
        {
            return getResources().getStringArray(R.array.Gallery154590_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
        {
            super.destroyItem(viewgroup, i, obj);
            // destroyItem clears the reference but keeps the map entry, so a later lookup of that
            // position returns null.
            WeakReference<Fragment> weakreference = fragmentRefs.get(i);
            if(weakreference != null)
            {
                weakreference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup viewgroup, int i)
        {
            // instantiateItem returns the existing fragment when the position is already attached.
            // Each call refreshes the weak reference for that position.
            Object obj = super.instantiateItem(viewgroup, i);
            if(obj != null)
            {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)obj;
                WeakReference<Fragment> weakreference = fragmentRefs.get(i);
                if(weakreference != null)
                {
                    weakreference.clear();
                }
                fragmentRefs.put(i, new WeakReference<Fragment>(photoviewerfragment));
            }
            return obj;
        }

        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
            fragmentRefs = new HashMap<>();
        }
    }


    public Gallery154590_Content()
    {
        pagerAdapter = null;
        lastPosition = -1;
        restorePosition = true;
        // Wallpaper actions are turned off entirely on devices reported as unsupported, and both
        // menus hide them.
        wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        shareEnabled = true;
        captionsDefault = true;
        wallpaperPending = false;
        captionVisible = captionsDefault;
        imageCache = null;
    }

    // Copies the photo asset into the public pictures folder and returns its file URI.
    private Uri exportPhoto(int i, boolean flag)
    {
        String s = getPhotoAssetPath(i);
        File file = null;
        if(s != "")
        {
            Uri uri = Uri.parse(s);
            if(uri != null)
            {
                String s1 = uri.getLastPathSegment();
                String s2 = s1 != null && s1.contains(".") ? s1.substring(s1.lastIndexOf(".")) : "";
                if(flag)
                {
                    if(s1 != null && s1.contains("."))
                    {
                        s2 = s1.substring(s1.lastIndexOf("."));
                        s1 = "wallpaper";
                    } else
                    {
                        s1 = "wallpaper";
                        s2 = ".jpg";
                    }
                } else
                if(s1 == null || "".equals(s1))
                {
                    s1 = "image";
                    s2 = ".jpg";
                }
                File file1;
                // Below API 8 there is no public pictures directory call, so the same Pictures
                // subfolder path is built by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "K\u0131z \u00C7ocuk Sa\u00E7 Modelleri");
                } else
                {
                    file1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "K\u0131z \u00C7ocuk Sa\u00E7 Modelleri");
                }
                if(!file1.exists())
                {
                    file1.mkdirs();
                }
                String s3 = file1.getAbsolutePath();
                if(s3 != null)
                {
                    s3 = uniqueFilePath(s3, s1, s2);
                }
                Uri uri1;
                if(s3 != null)
                {
                    uri1 = Uri.parse(s3);
                    if(uri1 != null)
                    {
                        file = new File(uri1.getPath());
                    }
                } else
                {
                    uri1 = null;
                }
                // An IOException is printed and reported, and a partial copy is deleted. The caller
                // still gets the URI and finds no file there.
                if(file != null)
                {
                    try
                    {
                        copyAssetToFile(getResources().getAssets().openFd(s), file);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri1));
                        return uri1;
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return uri1;
                    }
                }
                return uri1;
            }
        }
        return null;
    }

    // Appends a counter to the file name until no file with that name exists.
    private static String uniqueFilePath(String s, String s1, String s2)
    {
        String s3 = s1 + s2;
        File file = new File(s, s3);
        int i = 0;
        for(; file.exists(); file = new File(s, s3))
        {
            i++;
            s3 = s1 + i + s2;
        }
        return "file://" + s + File.separator + s3;
    }

    private void setWallpaperWithPermission()
    {
        // Request code 2 is the only code onRequestPermissionsResult treats as the wallpaper
        // request. The literal 2 below must stay in step with it.
        storagePermissionRequestCode = 2;
        // With the permission held, the wallpaper is set at once.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String s = getString(R.string.file_save_permission_request);
                // The same listener handles both dialog buttons. Only the positive button goes on
                // to request the permission.
                DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialoginterface, int i)
                    {
                        if(i != DialogInterface.BUTTON_POSITIVE)
                        {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery154590_Content.this, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, storagePermissionRequestCode);
                    }

                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(s).setPositiveButton(R.string.textOk, onclicklistener).setNegativeButton(R.string.textCancel, onclicklistener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 2);
            return;
        }
        setAsWallpaper(pager.getCurrentItem());
    }

    /**
     * The bounds check lets callers pass neighbours such as i+1 without checking first. Fetching
     * the fragment through instantiateItem also updates fragmentRefs.
     */
    private void applyCaptionState(int i, boolean flag, boolean flag1)
    {
        if(i < 0 || i >= pagerAdapter.getCount())
        {
            return;
        }
        PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, i);
        if(photoviewerfragment != null)
        {
            photoviewerfragment.setCaptionVisible(flag, flag1);
        }
    }

    /**
     * Streams are copied through an 8 KB buffer and both are closed in finally. An exception
     * thrown while closing replaces any earlier one.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetfiledescriptor, File file)
        throws IOException
    {
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try
        {
            byte abyte0[] = new byte[8192];
            inputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
            outputstream = new BufferedOutputStream(new FileOutputStream(file));
            while(true)
            {
                int i = inputstream.read(abyte0);
                if(i == -1)
                {
                    break;
                }
                outputstream.write(abyte0, 0, i);
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            throw ioexception;
        }
        finally
        {
            try
            {
                if(inputstream != null)
                {
                    inputstream.close();
                }
                if(outputstream != null)
                {
                    outputstream.close();
                }
            }
            catch(IOException ioexception1)
            {
                ioexception1.printStackTrace();
                throw ioexception1;
            }
        }
    }

    // Copies the asset into internal storage so it can be shared through the file provider.
    private Intent buildShareIntent(int i)
    {
        if(shareEnabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String s = getPhotoAssetPath(i);
            if(s != "")
            {
                String s1 = s.contains(".") ? s.substring(s.lastIndexOf(".")) : "";
                String s2 = System.currentTimeMillis() + s1;
                File file = new File(getFilesDir(), s2);
                try(InputStream inputstream = getAssets().open(s);
                    FileOutputStream fileoutputstream = new FileOutputStream(file))
                {
                    byte abyte0[] = new byte[1024];
                    do
                    {
                        int j = inputstream.read(abyte0, 0, 1024);
                        if(j <= 0)
                        {
                            break;
                        }
                        fileoutputstream.write(abyte0, 0, j);
                    } while(true);
                    fileoutputstream.close();
                    inputstream.close();
                    // The provider authority is the package name followed by ".provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the receiving app open the provider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                }
                catch(Exception exception)
                {
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int i)
    {
        if(shareEnabled)
        {
            Intent intent = buildShareIntent(i);
            if(intent != null)
            {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * An index out of range, or an empty entry, gives the empty string, which callers treat as "no
     * photo".
     */
    private String getPhotoAssetPath(int i)
    {
        String as[] = getResources().getStringArray(R.array.Gallery154590_photo_files);
        if(i >= 0 && i < as.length && !"".equals(as[i]))
        {
            return "Gallery154590/gallery_807641_626560_154590/" + as[i];
        }
        return "";
    }

    private void setAsWallpaper(int i)
    {
        if(wallpaperEnabled)
        {
            // Below API 9 the stream is passed straight to WallpaperManager, unless the helper
            // prefers the chooser; all other cases export the file and offer a chooser.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData())
            {
                String s = getPhotoAssetPath(i);
                if(s != "")
                {
                    try
                    {
                        wallpaperPending = true;
                        InputStream inputstream = getResources().getAssets().open(s);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputstream);
                        }
                        finally
                        {
                            inputstream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch(IOException ioexception)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if(wallpaperEnabled)
            {
                String s1 = getPhotoAssetPath(i);
                if(s1 != "")
                {
                    // Exports with the wallpaper flag, so the copy is named wallpaper plus the
                    // asset's extension, with a counter added if that name is taken.
                    Uri uri = exportPhoto(i, wallpaperEnabled);
                    File file = new File(uri.getPath());
                    String s2 = file.getAbsolutePath();
                    // MediaStore is searched by absolute file path. An already indexed copy reuses
                    // its row id, and a new file gets a row inserted, so ATTACH_DATA always
                    // receives a content URI and never a file URI.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.Media._ID
                    }, MediaStore.Images.Media.DATA + "=? ", new String[] {
                        s2
                    }, null);
                    Uri uri1;
                    if(cursor != null && cursor.moveToFirst())
                    {
                        int j = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        uri1 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(j));
                    } else
                    if(file.exists())
                    {
                        ContentValues contentvalues = new ContentValues();
                        contentvalues.put(MediaStore.Images.Media.DATA, s2);
                        uri1 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
                    } else
                    {
                        uri1 = null;
                    }
                    if(cursor != null)
                    {
                        cursor.close();
                    }
                    if(uri1 != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri1, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants read and write URI permission to the app that handles
                        // ATTACH_DATA.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intent1 = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(intent1);
                            return;
                        }
                        catch(ActivityNotFoundException activitynotfoundexception)
                        {
                            if(WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            // No app handles the chooser: set the wallpaper directly.
                            try
                            {
                                if(s1 != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream inputstream1 = getResources().getAssets().open(s1);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(inputstream1);
                                        }
                                        finally
                                        {
                                            inputstream1.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    }
                                    catch(IOException ioexception1)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            }
                            catch(NullPointerException nullpointerexception)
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
        return getString(R.string.Gallery154590_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart and leaves every other style
     * unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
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

    /**
     * Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed and
     * does nothing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        int i = pager.getCurrentItem();
        if(i != -1)
        {
            switch(menuitem.getGroupId())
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
                    Intent intent = createShareChooser(i);
                    if(intent != null)
                    {
                        startActivity(intent);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(menuitem);
            }
            return true;
        }
        return super.onContextItemSelected(menuitem);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery154590_activity_title);
        // A restored instance takes the saved CaptionState, which defaults to true. A fresh start
        // uses captionsDefault.
        captionVisible = bundle != null ? bundle.getBoolean("CaptionState", true) : captionsDefault;
        imageCache = ImageCache.getInstance(this);
        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or
        // unregister throws or the receiver leaks.
        registerReceiver(wallpaperReceiver, intentfilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // A 16 dp margin becomes 32 px at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if(restorePosition)
        {
            Bundle extras = getIntent().getExtras();
            int i;
            if(extras != null)
            {
                // -1 means no starting page was passed, and the pager keeps its default page.
                i = extras.getInt("index_position", -1);
            } else
            {
                i = -1;
            }
            if(i != -1)
            {
                pager.setCurrentItem(i, false);
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
        {
            contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled)
        {
            contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null)
        {
            // The captions item is removed when captions default to off.
            if(!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if(shareEnabled)
        {
            MenuItem menuitem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(menuitem != null)
            {
                // SHOW_AS_ACTION_ALWAYS keeps share on the toolbar.
                menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(menuitem != null)
                {
                    menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuitem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int i = menuitem.getItemId();
        if(i != R.id.captions)
        {
            switch(i)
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
                return super.onOptionsItemSelected(menuitem);
            }
        }
        // Flips the caption state. The current page is updated with true as the second argument,
        // and every other live page with false.
        captionVisible ^= true;
        int j = pager.getCurrentItem();
        applyCaptionState(j, captionVisible, true);
        for(int k = 0; k < pagerAdapter.getCount(); k++)
        {
            Fragment fragment = null;
            WeakReference<Fragment> weakreference = pagerAdapter.fragmentRefs.get(k);
            if(weakreference != null)
            {
                fragment = weakreference.get();
            }
            PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)fragment;
            if(k != j && photoviewerfragment != null)
            {
                photoviewerfragment.setCaptionVisible(captionVisible, false);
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
    public void onRequestPermissionsResult(int i, String as[], int ai[])
    {
        if(i != 2)
        {
            super.onRequestPermissionsResult(i, as, ai);
            return;
        }
        // Only the first grant result is checked, and a denial ends the flow without any message.
        if(ai.length > 0 && ai[0] == PackageManager.PERMISSION_GRANTED)
        {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        if(bundle != null)
        {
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
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
        // Updates page i and the page after it. On the last page, applyCaptionState's bounds check
        // drops i+1.
        applyCaptionState(i, captionVisible, false);
        applyCaptionState(i + 1, captionVisible, false);
    }

    @Override
    public final void onPageSelected(int i)
    {
        pager.activeView = null;
        applyCaptionState(i, captionVisible, false);
    }

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition;
    private boolean restorePosition;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsDefault;
    /**
     * Set true only just before this activity calls setStream, so the receiver toasts for its own
     * wallpaper change and ignores WALLPAPER_CHANGED broadcasts caused by other apps.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    private boolean wallpaperPending;
    private boolean captionVisible;
    private ImageCache imageCache;

}

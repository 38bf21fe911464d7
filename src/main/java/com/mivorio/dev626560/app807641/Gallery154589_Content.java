/*
 * Shows photos bundled as assets in a full-screen pager, one page per entry of a string array
 * resource, with a caption that can be toggled and menus to share the current photo or set it as
 * wallpaper. The adapter builds a viewer fragment per entry and keeps weak references to the
 * fragments it has made, so a caption toggle can reach pages already on screen. The caption flag
 * survives recreation through the saved instance state. Setting a wallpaper first passes a storage
 * permission check, then either streams the asset straight to the wallpaper manager or copies it
 * into the public Pictures folder and offers an attach-data chooser. A receiver, registered in
 * onCreate and unregistered in onDestroy, shows a success toast only while a direct wallpaper
 * write is pending.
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

public class Gallery154589_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Created in onCreate; every later handler reads the current page from it.
     */
    PhotoViewPager pager;
    /**
     * Also holds the weak fragment map that the caption toggle walks.
     */
    PhotoPagerAdapter pagerAdapter;

    int selectedIndex = -1;
    /**
     * When true, onCreate jumps to the page named by the "index_position" extra.
     */
    private boolean restorePosition = true;

    /**
     * Computed once when the activity is constructed; it gates the wallpaper menu item, the
     * context menu entry and setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the captions toggle, so captionState can only change
	 * through the saved state.
	 */
	private boolean defaultCaptionState = true;
    /**
     * Current caption visibility applied to every page; flipped by the captions menu item and
     * saved under "CaptionState".
     */
    private boolean captionState = defaultCaptionState;

    /**
     * Set to 2 by checkStoragePermission, so a request made from the rationale dialog lands in
     * case 2 of onRequestPermissionsResult, as the direct request does.
     */
    private int permissionRequestCode;

    /**
     * Shared cache instance handed to each fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so only changes made here produce the success toast.
     */
    private boolean wallpaperPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery154589_activity_title);
        // Falls back to true when the bundle lacks the key, and to defaultCaptionState on a fresh
        // start.
        captionState = savedInstanceState != null ?
                savedInstanceState.getBoolean("CaptionState", true) : defaultCaptionState;

        imageCache = ImageCache.getInstance(this);

        // The receiver must stay registered for the whole activity life, since onDestroy
        // unregisters it without a check.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
	   	// 16 dp converted to pixels for the current density; on a density of 2.0 this gives 32 px,
	   	// and the cast drops any fraction.
	   	int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
	    pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
		// The activity listens for page changes so that pages coming into view get the current
		// caption state.
		pager.setOnPageChangeListener(this);

        if (restorePosition) {
            Bundle extras = getIntent().getExtras();
            // -1 means no position was passed, and the pager stays on its first page.
            int position = extras != null ? extras.getInt("index_position", -1) : -1;
            if (position != -1) {
                // false jumps to the page without a scroll animation.
                pager.setCurrentItem(position, false);
            }
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

	@Override
  	protected boolean isParentReachable() {
  		return themeChecker.isParentReachable(this, "material");
  	}

	@Override
    public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
    }

  	@Override
    protected boolean isToolbarEnabled() {
    	return true; 
    }
  	@Override
  	protected boolean getHandleCustomWindowColor() {
  		return false;
  	}

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned twins; any other style id from super
        // is returned unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the caption flag is stored here; the pager position is restored by the pager
        // itself.
        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
	public void onBackPressed() {
    	super.onBackPressed();
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the flag again before super restores the views, so fragments re-created there see
        // the right value.
        if(savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Scroll state changes need no work, because captions are synced in onPageScrolled and
     * onPageSelected.
     */
    @Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the page being left and the page sliding in get the caption state, so neither shows
        // a stale caption mid-swipe; on the last page position + 1 equals getCount and is dropped
        // by the bounds check.
        updateFragmentState(position, captionState, false);
        updateFragmentState(position + 1, captionState, false);
	}

	/**
	 * activeView on the pager is reset before the page at position gets the caption state.
	 */
	@Override
	public final void onPageSelected(int position) {
        pager.activeView = null;
        updateFragmentState(position, captionState, false);
	}

    /**
     * Fetches the fragment through instantiateItem, which FragmentStatePagerAdapter answers with
     * the fragment it already holds for that position or a new one from getItem. For example, with
     * 10 photos, position 10 or -1 returns at once.
     */
    private void updateFragmentState(int position, boolean captionState, boolean animated) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.
                instantiateItem(pager, position);
        if (fragment != null) {
            fragment.setCaptionVisible(captionState, animated);
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references let destroyed fragments be collected; the caption toggle in
         * onOptionsItemSelected reads this map, and a cleared reference yields null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The file array sets the page count, so the title and caption arrays must have at
			// least as many entries, since getItem indexes all three with the same position.
			return getResources().getStringArray(R.array.Gallery154589_photo_files).length;
		}

  		@Override
  		public Fragment getItem(int position) {
  			Resources resources = getResources();
    		if (resources != null) {
    			String[] thumbFiles = resources.getStringArray(R.array.Gallery154589_photo_files);
    			String[] titles = resources.getStringArray(R.array.Gallery154589_photo_titles);
    			String[] captions = resources.getStringArray(R.array.Gallery154589_photo_captions);

    			if (thumbFiles != null && titles != null && captions != null) {
                    // Asset path is "Gallery154589/gallery_807641_626560_154589/" plus the file
                    // name, the same form that getPhotoPath builds.
                    return PhotoViewerFragment.newInstance("Gallery154589" + '/' + "gallery_807641_626560_154589" + '/' + thumbFiles[position], 
                            titles[position], captions[position], captionState, imageCache);
    			}
    		}
    		
    		// Reached only when resources or one of the arrays is null.
    		return null;
    	}

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // An older reference for the same position is cleared before it is replaced, so
                // the map holds at most one live fragment per position.
                final WeakReference<Fragment> wr = fragmentRefs.get(position);
                if(wr != null) {
                    wr.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The entry stays in the map after clearing, and later lookups see a reference whose
            // get() returns null.
            final WeakReference<Fragment> wr = fragmentRefs.get(position);
            if(wr != null) {
                wr.clear();
            }
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
			if (!defaultCaptionState) {
				menu.removeItem(R.id.captions);
			}
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Share is added in code rather than from the menu resource, and shown in the action bar
        // when there is room.
        if (shareEnabled) {
            MenuItem actionShareItem = menu.add(0, R.id.share, 0,
                    R.string.options_menu_share);
            if (actionShareItem != null) {
                actionShareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (actionShareItem != null) {
                    actionShareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    actionShareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.captions:
			// The current page animates its caption change; every other page found through the
			// weak map switches without animation.
			captionState = !captionState;
			int position = this.pager.getCurrentItem();
			updateFragmentState(position, captionState, true);

            int count = pagerAdapter.getCount();
            for (int index = 0; index < count; index++) {
                WeakReference<Fragment> wr = pagerAdapter.fragmentRefs.get(index);
                // Positions never instantiated or already destroyed give null and are skipped.
                PhotoViewerFragment fragment = wr != null ? (PhotoViewerFragment) wr.get() : null;

                if (index != position && fragment != null) {
                    fragment.setCaptionVisible(captionState, false);
                }
            }

			break;

		case R.id.set_as_wallpaper:
            // The wallpaper action always passes through the permission check, which sets the
            // wallpaper itself once access is granted.
            checkStoragePermission();
			break;

		case R.id.share:
            Intent shareIntent = createShareChooser(this.pager.getCurrentItem());
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            break;

		default:
			// Unknown items go to the base class, whose answer becomes the return value.
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    private void checkStoragePermission() {
            // Kept in the field so the rationale dialog's listener can pass the same code to
            // requestPermissions.
            permissionRequestCode = 2;
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If the permission is already granted, both branches are skipped and the wallpaper is
            // set at once.
            if (permissionCheck!= PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String message = getString(R.string.file_save_permission_request);
                    DialogInterface.OnClickListener okListen = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // The negative button shares this listener, but only the positive
                            // button requests the permission.
                            switch (i) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Gallery154589_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.textOk, okListen).setNegativeButton(R.string.textCancel, okListen).create().show();
                    return;
                }
                // Without a rationale the request goes out directly with the same code 2.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
                return;
            }
        setAsWallpaper(pager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults){
        // The parameter shadows the field; the switch tests the code the system passes back.
        switch (permissionRequestCode) {
            case 2:
                // An empty result array, as when the request is interrupted, counts as a denial
                // and nothing happens.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page current when the result arrives, which can differ from the
                    // page shown when the request began.
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
        }
    }

    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Direct path: before Gingerbread, and only without attach-data support, the asset
            // bytes go straight to WallpaperManager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.supportsAttachData()) {
                String file = getPhotoPath(position);
                if (!file.equals("")) {
                    try {
                        // Set before the write so the broadcast that follows a successful write
                        // finds the flag and shows the toast.
                        wallpaperPending = true;
                        AssetManager mgr = getResources().getAssets();
                        InputStream is = mgr.open(file);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // Closed in finally, so the asset stream is released even when
                            // setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        // On failure the flag is reset, so a later wallpaper change by another app
                        // does not show the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (wallpaperEnabled) {
                String file = getPhotoPath(position);
                if (!file.equals("")) {
                    Uri dataUri = saveToPictures(position,wallpaperEnabled);

                    // The file system path is needed for the media store lookup by its DATA
                    // column.
                    File imageFile = new File(dataUri.getPath());
                    String filepath = imageFile.getAbsolutePath();

                    ContentResolver cr = getContentResolver();
                    // Looks for an existing media store row whose DATA equals this path. If one is
                    // found, its id turns into a content URI, so id 42 gives EXTERNAL_CONTENT_URI
                    // followed by "/42". If none is found but the file exists, a new row is
                    // inserted. If the file is missing, nothing is offered.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}
                            , MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filepath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    } else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filepath);
                        dataUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        dataUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (dataUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // The type is set both on the data and as a "mimeType" extra, and both
                        // grants let the chosen app open the content URI.
                        intent.setDataAndType(dataUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        // The chooser is started in a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException anfe) {
                            // When no activity can take the chooser, a helper fallback is shown if
                            // one exists; otherwise the asset is written directly, as on the
                            // old-platform path.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }

                            // no activity handles the chooser, so set the wallpaper directly
                            try {
                                if (!file.equals("")) {
                                    try {
                                        wallpaperPending = true;
                                        AssetManager mgr = getResources().getAssets();
                                        InputStream is = mgr.open(file);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignore
                            }
                        }
                    }
                }
            }
        }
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    private static String uniqueFilePath(String folder, String name, String ext) {
        String fname = name + ext;
        File file = new File(folder, fname);
        int index = 0;
        while (file.exists()) {
            index++;
            fname = name + index + ext;
            file = new File(folder, fname);
        }
        return "file://" + folder + File.separator + fname;
    }

    /**
     * Copies the asset at position into a folder under Pictures and asks the media scanner to
     * index it. The returned file URI is non-null even when the copy throws, so callers must check
     * the file itself: a failed copy is deleted and reported with the failure toast.
     */
    private Uri saveToPictures(final int position, boolean wallpaper) {
        Uri dataUri = null;
        // An empty path means the position has no photo, and the method then returns null.
        String filename = getPhotoPath(position);
        if (filename != "") {
            Uri sourceUri = Uri.parse(filename);
            if (sourceUri != null) {
                // The last segment of the asset path is the file name, such as "photo.png".
                String sourceFile = sourceUri.getLastPathSegment();
                String folder = "K\u0131z \u00c7ocuk Sa\u00e7 Modelleri";
                String name = sourceFile;
                // The extension is taken from the last dot and includes it, so "photo.png" gives
                // ".png"; a name without a dot gives "".
                String ext = sourceFile != null && sourceFile.contains(".") ? sourceFile.substring(sourceFile.lastIndexOf(".")) : "";
                // Wallpaper copies are always named "wallpaper" with the source extension, or
                // ".jpg" when there is none, so repeated sets give wallpaper.png, wallpaper1.png
                // and so on.
                if (wallpaper) {
                    name = "wallpaper";
                    if (sourceFile != null && sourceFile.contains(".")) {
                        ext = sourceFile.substring(sourceFile.lastIndexOf("."));
                    } else {
                        ext = ".jpg";
                    }
                } else if (sourceFile == null || "".equals(sourceFile)) {
                    name = "image";
                    ext = ".jpg";
                }

                File folderDir;
                // From API 8 the public Pictures directory is asked for; older platforms build the
                // same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folderDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + folder);
                } else {
                    folderDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + folder);
                }
                // The folder is created on first use, including any missing parents.
                if (!folderDir.exists()) {
                    folderDir.mkdirs();
                }

                String filepath = null;
                String targetPath = folderDir.getAbsolutePath();
                if (targetPath != null) {
                    filepath = uniqueFilePath(targetPath, name, ext);
                }

                if (filepath != null) {
                    dataUri = Uri.parse(filepath);
                }
                File targetFile = null;
                if (dataUri != null) {
                    targetFile = new File(dataUri.getPath());
                }
                if (targetFile != null) {
                    try {
                        // openFd gives a descriptor over the asset's bytes, which copyAssetToFile
                        // streams into the target file.
                        copyAssetToFile(getResources().getAssets().openFd(filename), targetFile);
                        // The scan broadcast asks the media scanner to index the new file, so
                        // gallery apps can find it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dataUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return dataUri;
    }

    /**
     * Copies through an 8 KB buffer until read returns -1. An IOException is logged and rethrown,
     * so the caller can delete the partial file; both streams are closed in finally, and a failure
     * while closing is rethrown as well.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File output) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(
                    output));

            while (true) {
                int len = in.read(buf);
                if (len == -1) {
                    break;
                }

                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The group id tells the entries apart, since every item id is 0: group 1 is wallpaper and
        // group 3 is share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = this.pager.getCurrentItem();
    	
		// With no current page, selection is left to the base class.
		if (position == -1) {
			return super.onContextItemSelected(item);
		}
		
		// Dispatches on the group ids given in onCreateContextMenu.
		switch(item.getGroupId()) {
		case 3:
			if (shareEnabled) {
				Intent shareIntent = createShareChooser(position);
	    		if (shareIntent != null) {
	    			startActivity(shareIntent);
	    		}
			}
    		return true;

		case 2:
            return true;

        case 1:
            // Wallpaper takes the same permission path as the options menu.
            if (wallpaperEnabled) {
                checkStoragePermission();
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }
    
    /**
     * Wraps the send intent in a chooser; returns null when sharing is disabled or the copy fails.
     */
    private Intent createShareChooser(int position) {
    	Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = createShareIntent(position);
	    	
	    	if (shareIntent != null)
	    		shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}    	
    	return shareIntent;
    }
    
    /**
     * Copies the asset into app-private files and shares it through a content URI, since assets
     * have no file path another app can open.
     */
    private Intent createShareIntent(int position) {
    	Intent shareIntent = null;
    	    
    	if (shareEnabled) {
    		shareIntent = new Intent(Intent.ACTION_SEND);
    		shareIntent.setType("image/*");
	
			// getPhotoPath returns "" when the position has no photo, and then no intent is
			// returned.
			String file = getPhotoPath(position);
			if (file != "") {
				String extension = file.contains(".") ? file.substring(file.lastIndexOf(".")) : "";
	        	// The file is named after the current time in milliseconds plus the asset's
	        	// extension, so "a.jpg" becomes "<millis>.jpg"; each share writes a new file.
	        	String shareFileName = System.currentTimeMillis() + extension;
	        	File shareFile = new File(getFilesDir(), shareFileName);
	        	
				// Try-with-resources closes both streams even when the copy throws.
				try (InputStream inputStream = getAssets().open(file);
				     FileOutputStream fos = new FileOutputStream(shareFile))
				{
					byte[] buffer = new byte[1024];
	
		        	int count;               
					while ((count = inputStream.read(buffer, 0, 1024)) > 0) 
					{  
					 fos.write(buffer, 0, count);                        
					}       
					fos.close();                    
		   		 	inputStream.close(); 
		   		 	// The authority is the package name plus ".provider", and the read grant lets
		   		 	// the receiving app open the URI.
		   		 	Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
		   		 			getPackageName() + ".provider", shareFile);
	            	shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            	shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
				}
				catch (Exception e) {
					// Any exception during the copy or the URI lookup means sharing is not
					// offered.
					shareIntent = null;
				}
			} else {
				shareIntent = null;
			}
		}   		
    	return shareIntent;
    }

    /**
     * Returns "" for positions out of range and for empty array entries; callers test for ""
     * before using the path.
     */
    private String getPhotoPath(int position) {
    	Resources resources = getResources();
        String filename = "";
    	
    	if (resources != null) {
    		String[] thumbFiles = resources.getStringArray(R.array.Gallery154589_photo_files);
        	
        	// For example, with 5 entries, positions -1 and 5 both yield "".
        	if (position >= 0 && position < thumbFiles.length) {
    	    	if (!"".equals(thumbFiles[position]))
    	    		filename = "Gallery154589" + '/' + "gallery_807641_626560_154589" + '/' + thumbFiles[position];
    	    }
		}
		return filename;
    }

    /**
     * Static helper consulted by isParentReachable.
     */
    private static MivorioActivity.ActivityHelper themeChecker = new MivorioActivity.ActivityHelper();

    /**
     * Any wallpaper change broadcast while a direct write is pending shows one success toast and
     * clears the flag; broadcasts at other times are ignored.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}

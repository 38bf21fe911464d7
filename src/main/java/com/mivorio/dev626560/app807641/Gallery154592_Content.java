/*
 * Shows a swipeable gallery of photos bundled as app assets, with one page for each entry of a
 * string array, plus a toolbar menu and a context menu for toggling captions, sharing and setting
 * a wallpaper. The adapter builds one viewer fragment per position from three parallel string
 * arrays (files, titles, captions) together with the shared caption state and image cache. It
 * keeps weak references to live fragments so that a caption toggle can reach pages that are off
 * screen. Sharing copies the asset into app-private storage and sends it through a provider Uri.
 * Setting a wallpaper first asks for external-storage write permission, then copies the asset into
 * the public pictures folder, finds or inserts its media-store row and offers a "set as" chooser;
 * WallpaperManager is used directly on older platforms or when no handler exists. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy confirms a wallpaper set that
 * started here.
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
import android.view.MenuInflater;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery154592_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares it; here it is used only to answer
     * isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    /**
     * Created in onCreate; the caption toggle in onOptionsItemSelected walks its fragments map to
     * reach pages other than the current one.
     */
    PhotoPagerAdapter adapter;
    /**
     * Fixed to true here; it decides whether the captions menu item is kept and supplies the
     * starting caption state when nothing was saved.
     */
    private boolean captionsEnabled = true;
    /**
     * The single show/hide state that applies to every page; it is flipped by the captions menu
     * item, saved under "CaptionState" and passed into each newly built fragment.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Filled in onCreate before the adapter exists, so every fragment built by getItem receives
     * the same cache instance.
     */
    private ImageCache imageCache = null;
    /**
     * Set to 2 inside requestWallpaperPermission before the rationale dialog can read it, so it
     * matches the literal checked in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    PhotoViewPager pager;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of the
     * first page.
     */
    private boolean restoreIndex = true;
    private boolean shareEnabled = true;
    int themeId = -1;
    /**
     * Computed once when the activity object is constructed; when false, the wallpaper menu items
     * are removed and setWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Set to true just before a direct WallpaperManager call; it is reset on IOException or by the
     * receiver after it shows its toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Held in a final field so that onDestroy unregisters the same instance that onCreate
     * registered.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();

    /**
     * A state-saving pager adapter, so fragments for distant pages may be destroyed and later
     * rebuilt through getItem.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to a weak reference to the last fragment instantiated for it. Entries
         * are never removed, only cleared, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new HashMap<>();
        }

        /**
         * Reads the resource array on every call. The titles and captions arrays must have at
         * least as many entries, or getItem fails with an index out of range.
         */
        public int getCount() {
            return Gallery154592_Content.this.getResources().getStringArray(R.array.Gallery154592_photo_files).length;
        }

        /**
         * Builds the asset path by prefixing a fixed folder, e.g. "a.jpg" becomes
         * "Gallery154592/gallery_807641_626560_154592/a.jpg". This is the same prefix getPhotoPath
         * uses, so a shared or wallpapered file matches the photo on screen.
         */
        public Fragment getItem(int position) {
            Resources res = Gallery154592_Content.this.getResources();
            if (res == null) {
                return null;
            }
            String[] photoFiles = res.getStringArray(R.array.Gallery154592_photo_files);
            String[] photoTitles = res.getStringArray(R.array.Gallery154592_photo_titles);
            String[] photoCaptions = res.getStringArray(R.array.Gallery154592_photo_captions);
            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            }
            return PhotoViewerFragment.newInstance("Gallery154592/gallery_807641_626560_154592/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery154592_Content.this.captionState, Gallery154592_Content.this.imageCache);
        }

        /**
         * The superclass returns the fragment it already holds for this position or builds one
         * through getItem. The cast assumes every page is a PhotoViewerFragment, and any old
         * reference is cleared before the newest one is stored.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragmentReference = this.fragments.get(position);
                if (fragmentReference != null) {
                    fragmentReference.clear();
                }
                this.fragments.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return fragment;
        }

        /**
         * After the superclass drops the fragment, its weak reference is cleared so that the
         * caption loop skips this position; the map key itself remains.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentReference = this.fragments.get(position);
            if (fragmentReference != null) {
                fragmentReference.clear();
            }
        }
    }

    /**
     * Declared as an inner class so that onReceive can read and reset the activity's
     * wallpaperSetPending flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // Only toasts while a set started here is pending, so wallpaper changes made elsewhere
            // pass silently. The flag is cleared after the first broadcast that finds it set.
            if (Gallery154592_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery154592_Content.this.wallpaperSetPending = false;
            }
        }
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        // Delegates to the shared helper with the fixed string "material".
        return activityHelper.isParentReachable(this, "material");
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart and returns any other style
     * unchanged, e.g. UnpinnedNoImage becomes PinnedNoImage.
     */
    protected int getDetailOverridesResId() {
        int id = super.getDetailOverridesResId();
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return id == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : id;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery154592_activity_title);
    }

    /**
     * Restores captionState and gets the image cache before the adapter is attached, so the first
     * fragments it builds already have the right caption state and cache. The receiver registered
     * here must stay paired with the unregister in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery154592_activity_title);
        if (savedInstanceState != null) {
            // A bundle without the key falls back to true, the same default that
            // onRestoreInstanceState uses.
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionState = this.captionsEnabled;
        }
        this.imageCache = ImageCache.getInstance(this);
        registerReceiver(this.wallpaperChangeReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // 16 dp between pages, e.g. 32 px at density 2.0 after the cast truncates.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);
        // An extra of -1, or no extras at all, leaves the pager on page 0; passing false jumps to
        // the page without a scroll animation.
        if (this.restoreIndex) {
            Bundle extras = getIntent().getExtras();
            int startPosition = -1;
            if (extras != null) {
                startPosition = extras.getInt("index_position", -1);
            }
            if (startPosition != -1) {
                this.pager.setCurrentItem(startPosition, false);
            }
        }
        // Loads a content ad into the layout's ad container; onDelayedAdLoad loads the same slot
        // again into the same container.
        LinearLayout contentAdContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdContainer, AdConfig.Slot.CONTENT);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    /**
     * Writes the current caption state so that both onCreate and onRestoreInstanceState can read
     * it back after recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionState);
        }
    }

    /**
     * Assigns captionState before calling the superclass, so the field is already correct while
     * the superclass restores state.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; if this call were removed, the activity would stay
        // registered for wallpaper broadcasts after it is gone.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the resource menu, then removes the captions and wallpaper items when their
        // flags are off.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share item isn't in the menu resource; it is added here and always shown in the bar.
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared state first; the current page then goes through updateFragment
                // with its toggled flag set, and every other tracked page gets the new state with
                // the flag cleared.
                this.captionState = !this.captionState;
                int position = this.pager.getCurrentItem();
                updateFragment(position, this.captionState, true);
                // With 10 photos and page 3 showing, this visits positions 0 to 9, skips 3, and
                // also skips any position whose reference is missing or cleared.
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    Fragment fragment;
                    WeakReference<Fragment> fragmentReference = this.adapter.fragments.get(i);
                    if (fragmentReference != null) {
                        fragment = fragmentReference.get();
                    } else {
                        fragment = null;
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != position && photoFragment != null) {
                        photoFragment.setCaptionVisible(this.captionState, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Permission handling comes before any copy, and the wallpaper itself is set only
                // once permission is granted.
                requestWallpaperPermission();
                return true;
            case R.id.share:
                // The chooser is null when sharing is off or the asset copy failed, and in that
                // case nothing is started.
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Items are told apart only by group (1 for wallpaper, 3 for share) while all item ids are 0,
     * which is why onContextItemSelected switches on the group id.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Acts on the pager's current page. A position of -1 is handed to the superclass, and group 2,
     * which this menu never adds, is consumed with no action.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = this.pager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    requestWallpaperPermission();
                }
                return true;
            case 2:
                return true;
            case 3:
                Intent shareIntent;
                if (this.shareEnabled && (shareIntent = createShareChooser(position)) != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 must stay equal to permissionRequestCode and to the literal passed in
        // requestWallpaperPermission; other codes go to the superclass. An empty grantResults
        // leaves everything unchanged. The wallpaper comes from whatever page is current when the
        // result arrives.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only one permission is requested, so the first grant result is the one that matters.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(this.pager.getCurrentItem());
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Wraps the share intent in a chooser titled by share_using, or returns null when sharing is
     * off or the intent could not be built.
     */
    private Intent createShareChooser(int position) {
        if (this.shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Copies the asset into the app's files directory under a name made of the current time in
     * milliseconds plus the asset's extension, then exposes the copy through the ".provider"
     * authority under the package name. Any exception during the copy or the Uri lookup makes it
     * return null.
     */
    private Intent createShareIntent(int position) {
        if (this.shareEnabled) {
            String path;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            path = getPhotoPath(position);
            if (path != "") {
                File file;
                // Takes the text from the last dot of the full asset path, e.g. ".../a.png" gives
                // ".png"; a file name with no dot gives an empty extension.
                String extension = path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";
                String targetFileName = System.currentTimeMillis() + extension;
                file = new File(getFilesDir(), targetFileName);
                try (InputStream is = getAssets().open(path);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // Copies in 1024-byte chunks and stops at the first read that returns zero
                        // or -1.
                        int readCount = is.read(buffer, 0, 1024);
                        if (readCount <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, readCount);
                    }
                    fileOutputStream.close();
                    is.close();
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the receiving app read the content Uri.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
        return null;
    }


    private Uri resolveImageUri(int position, boolean isWallpaper){
        Uri imageUri = null;
        File imagePathFile = null;
        Uri uri=null;
        String imagePath = getPhotoPath(position);
        if (imagePath != "") {
            // The asset path is parsed only so that its last path segment can serve as the file
            // name.
            uri = Uri.parse(imagePath);
        } else {
            return null;
        }

        if (uri != null)
        {

            String originalFileName = uri.getLastPathSegment();
            String savedFileExtension = originalFileName != null && originalFileName.contains(".") ? originalFileName.substring(originalFileName.lastIndexOf(".")) : "";
            String savedFileName = originalFileName;
            // A wallpaper copy is always named "wallpaper" and keeps the asset's extension or
            // falls back to ".jpg", e.g. "x.png" becomes "wallpaper.png".
            if (isWallpaper){
                if ((originalFileName == null) || !originalFileName.contains("."))
                    savedFileExtension = ".jpg";
                else {
                    savedFileExtension = originalFileName.substring(originalFileName.lastIndexOf("."));
                }
                savedFileName = "wallpaper";
            }else if ((originalFileName == null) || "".equals(originalFileName)) {
                savedFileExtension = ".jpg";
                savedFileName = "image";
            }

            File storageDir;
            // Both branches resolve to the same fixed folder name under Pictures; only the API
            // used to find the Pictures root differs by platform level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "K\u0131z \u00c7ocuk Sa\u00e7 Modelleri");
            }else{
                storageDir  = new File(Environment.getExternalStorageDirectory() +
                        File.separator + Environment.DIRECTORY_PICTURES + File.separator + "K\u0131z \u00c7ocuk Sa\u00e7 Modelleri");
            }
            // Creates the folder, including any missing parents, when it does not exist yet.
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            String storageDirPath = storageDir.getAbsolutePath();
            String imageFilePath = null;
            if (storageDirPath!=null)
            {
                imageFilePath =
                        buildUniqueFileUrl(storageDirPath, savedFileName, savedFileExtension);
            }

            if (imageFilePath != null)
            {
                imageUri = Uri.parse(imageFilePath);
                if (imageUri != null)
                {
                    imagePathFile = new File(imageUri.getPath());
                }
            }
            if (imagePathFile!=null)
            {

                try {
                    // openFd works only for assets stored uncompressed; otherwise it throws an
                    // IOException, which the catch below handles.
                    copyDescriptorToFile(getResources().getAssets().openFd(imagePath), imagePathFile);

                    // The media scan runs asynchronously, so setWallpaper's query may find no row
                    // yet and then inserts one itself.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    // A partial copy is deleted, so no chooser offers it, and the failure is shown.
                    e.printStackTrace();
                    imagePathFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

            }
        }

        return imageUri;
    }
    /**
     * Returns the prefixed asset path, or "" for an index outside the array or an empty entry,
     * e.g. index 3 in a 3-entry array gives "". Callers compare the result against "".
     */
    private String getPhotoPath(int selectedIdx) {
        String imagePath = "";

        if ((selectedIdx < 0) || (selectedIdx >= (getResources().getStringArray(R.array.Gallery154592_photo_files)).length)){
            return imagePath;
        }

        String[] images = getResources().getStringArray(R.array.Gallery154592_photo_files);
        if ((images !=null)  &&  !"".equals(images[selectedIdx]))
            imagePath= "Gallery154592/gallery_807641_626560_154592/" +  images[selectedIdx];
        return imagePath;
    }
    private static String buildUniqueFileUrl(String downloadsPath, String fileName, String extensionName) {
        String fileAddress = fileName + extensionName;
        int i = 0;
        for (File file = new File(downloadsPath, fileAddress); file.exists(); file = new File(downloadsPath, fileAddress)) {
            i++;
            fileAddress = fileName + i + extensionName;
        }
        return ("file://" + downloadsPath + File.separator + fileAddress);
    }
    /**
     * Has three outcomes: set the wallpaper at once, show a rationale dialog that may lead to a
     * request, or request the permission directly. The result of a request comes back through
     * onRequestPermissionsResult with code 2.
     */
    private void requestWallpaperPermission() {
        permissionRequestCode = 2;
        // When already granted, the wallpaper is set at once from the current page.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale is shown only when the platform reports that the user has already
            // declined once, and it requests the permission only after the user agrees.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button starts the permission request, and any
                            // other button just dismisses.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery154592_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(R.string.textOk, dialogClickListener)
                        .setNegativeButton(R.string.textCancel, dialogClickListener).create().show();

            } else {
                // Uses the literal 2, which must stay equal to permissionRequestCode and to the
                // code checked in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Does nothing when wallpaper support is off or the position has no asset path. Otherwise the
     * chooser branch runs and returns, and the direct WallpaperManager set at the end runs only
     * when that branch's platform check fails.
     */
    private void setWallpaper(int position) {
        if (this.wallpaperEnabled) {
            Uri wallpaperSetImageUri;
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // Newer platforms go through a "set as" chooser; older ones set the wallpaper directly
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
                    if (this.wallpaperEnabled) {

                        photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            // Each call writes a new, uniquely numbered copy to public storage,
                            // and the media-store lookup below relies on that copy's absolute
                            // path.
                            Uri uri = resolveImageUri(position, true);

                            File wallpaperDestFile = new File(uri.getPath());
                            String wallpaperDestFilePath = wallpaperDestFile.getAbsolutePath();

                            // Creating wallpaper intents

                            ContentResolver cr = this.getContentResolver();
                            // Looks up an existing media-store row whose DATA column equals the
                            // copy's path; the first match's id is appended to the images content
                            // Uri.
                            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{wallpaperDestFilePath},
                                    null);
                            wallpaperSetImageUri = null;
                            if (cursor != null && cursor.moveToFirst()) {
                                int id = cursor.getInt(cursor
                                        .getColumnIndex(MediaStore.MediaColumns._ID));
                                wallpaperSetImageUri = Uri.withAppendedPath(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            } else {
                                // Inserts a new row only when the copied file exists, so a failed
                                // copy leaves the Uri null and no chooser is shown.
                                if (wallpaperDestFile.exists()) {
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.DATA, wallpaperDestFilePath);
                                    wallpaperSetImageUri = this.getContentResolver().insert(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }
                            }
                            // Closed on both the found and the not-found paths once the Uri is
                            // known.
                            if (cursor != null) {
                                cursor.close();
                            }


                            if (wallpaperSetImageUri != null) {
                                // An ATTACH_DATA intent lets the user pick any app that accepts an
                                // image to "set as"; NEW_TASK is added to the chooser wrapping it.
                                Intent wallpaperAttachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                wallpaperAttachIntent.setDataAndType(wallpaperSetImageUri, "image/*");
                                wallpaperAttachIntent.putExtra("mimeType", "image/*");
                                // Grants both read and write Uri permission to the chosen handler.
                                wallpaperAttachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Intent wallpaperChooserIntent = Intent
                                        .createChooser(wallpaperAttachIntent,
                                                getString(R.string.set_as_chooser_title));
                                wallpaperChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();

                                try {
                                    // When no activity can handle the chooser, a helper-provided
                                    // fallback is preferred; only without one is the asset
                                    // streamed straight into WallpaperManager.
                                    startActivity(wallpaperChooserIntent);
                                } catch (ActivityNotFoundException ex) {
                                    if (WallpaperHelper.hasFallback()) {
                                        WallpaperHelper.showFallback(this);
                                    } else {

                                        try {
                                            if (photoPath != "") {
                                                try {
                                                    // Set before the call so that the wallpaper-changed
                                                    // broadcast finds it and shows the success toast.
                                                    this.wallpaperSetPending = true;
                                                    InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                                                    try {
                                                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                                    } finally {
                                                        wallpaperStream.close();
                                                    }

                                                    getActivityTitleForAnalytics();

                                                } catch (IOException e) {
                                                    this.wallpaperSetPending = false;
                                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            }

                                        } catch (NullPointerException npe) {

                                        }


                                    }
                                }
                            }
                        }
                    }
                    return;
                }

                // Streams the asset directly into the system wallpaper; the finally block closes
                // the stream whether setStream succeeds or throws.
                try {
                    this.wallpaperSetPending = true;
                    InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                    } finally {
                        wallpaperStream.close();
                    }

                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    // Clearing the flag on failure keeps a later wallpaper change made elsewhere
                    // from triggering the success toast.
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    /**
     * Ignores positions outside the adapter's range. For a page the pager already holds,
     * instantiateItem returns the existing fragment, and it also refreshes that position's weak
     * reference in the adapter's map.
     */
    private void updateFragment(int position, boolean captions, boolean toggled) {
        if (position >= 0 && position < this.adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(captions, toggled);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageSelected(int position) {
        // Clears the pager's activeView field before the newly selected page's captions are
        // synced.
        this.pager.activeView = null;
        updateFragment(position, this.captionState, false);
    }

    public void onPageScrolled(int position, float f, int pixels) {
        // Updates both pages that can be visible during a swipe, e.g. dragging between pages 2 and
        // 3 updates 2 and 3; on the last page, position + 1 fails the range check and is skipped.
        updateFragment(position, this.captionState, false);
        updateFragment(position + 1, this.captionState, false);
    }

    /**
     * Copies the descriptor's stream into the file through an 8 KB buffer until read returns -1. A
     * read or write error is printed and rethrown, both streams are closed in finally, and an
     * error while closing is rethrown as well.
     */
    private static void copyDescriptorToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int byteCount = input.read(buffer);
                if (byteCount == -1) {
                    break;
                }
                output.write(buffer, 0, byteCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
}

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery154590 extends MivorioActivity implements ItemClickListener {

    // Photo Index Activity layout selection: 0 = List, 1 = Grid
    private int layoutStyle = 1;

    /**
     * Sharing enabled/disabled flag
     */
    private static boolean shareEnabled = true;

    /**
     * Wallpaper enabled/disabled flag; set wallpaper is disabled on unsupported devices
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * View displaying the photo thumbnails
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Adapter used to populate the photo thumbnail images for display in the index grid
     */
    PhotoAdapter photoAdapter;

    /**
     * Display mode; -1 until resolved
     */
    int displayMode = -1;

    /**
     * Helper used to determine whether the parent activity is reachable
     */
    private static ActivityHelper activityHelper = new ActivityHelper();

    /**
     * Current thumbnail size
     */
    private int thumbnailSize = 0;

    /**
     * Current column count
     */
    private int columnCount = 0;

    /**
     * Used to identify which image requested permissions for storage export so that next action can
     * be performed when the user grants permission.
     */
    private int selectedIndex;

    /**
     * Index of pending wallpaper image; -1 if none
     */
    private int pendingIndex = -1;

    /**
     * True if wallpaper operation is pending
     */
    private boolean wallpaperPending = false;

    int permissionRequestCode;

    /**
     * Wallpaper change notification receiver
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the direct WallpaperManager paths set this flag, so a wallpaper changed through
            // the "Set as" chooser or by another app shows no toast here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // The flag is cleared so a later, unrelated wallpaper change does not repeat the
                // toast.
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Exports the asset image to an external location and returns either the image Uri, or null
     *
     * @return - Uri specifying either the public image path or null if the image path is empty
     */
    private Uri exportImage(int itemIndex, boolean wallpaper) {
        String imageAssetPath = getImagePath(itemIndex);
        String fileName = "";
        String fileExtension = "";
        String filePrefix = "";
        String folderPath = "";

        File destinationFile = null;

        if (!"".equals(imageAssetPath)) {
            Uri imageUri = Uri.parse(imageAssetPath);

            if (imageUri != null) {
                fileName = imageUri.getLastPathSegment();

                /* Based on the name of the image, hopefully we can retrieve the extension */
                fileExtension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";

                /* If this is for wallpaper, replace the prefix with "wallpaper" */
                if (wallpaper) {
                    if (fileName == null || !fileName.contains(".")) {
                        filePrefix = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        filePrefix = "wallpaper";
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        filePrefix = "image";
                        fileExtension = ".jpg";
                    } else {
                        filePrefix = fileName;
                    }
                }

                File destinationDirectory;
                // getExternalStoragePublicDirectory exists only from API 8 (Froyo). Older releases
                // build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "K\u0131z \u00c7ocuk Sa\u00e7 Modelleri");
                } else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "K\u0131z \u00c7ocuk Sa\u00e7 Modelleri");
                }

                // The folder is created on the first export. If it still does not exist, the
                // FileOutputStream in copyAssetToFile throws and the copy is skipped.
                if (!destinationDirectory.exists()) {
                    destinationDirectory.mkdirs();
                }

                folderPath = destinationDirectory.getAbsolutePath();
                if (folderPath != null) {
                    folderPath = uniqueFileUri(folderPath, filePrefix, fileExtension);
                }

                if (folderPath != null) {
                    imageUri = Uri.parse(folderPath);
                    if (imageUri != null) {
                        destinationFile = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }

                if (destinationFile != null) {
                    try {
                        // openFd only works on assets stored uncompressed in the package. Any
                        // IOException from opening or copying is printed and reported, not
                        // rethrown, a partial copy is deleted, and the destination Uri is still
                        // returned.
                        AssetFileDescriptor fromAssetManager = getResources().getAssets().openFd(imageAssetPath);
                        copyAssetToFile(fromAssetManager, destinationFile);

                        // The media scanner is asked to index the new file so it shows up in
                        // MediaStore, where setAsWallpaper looks it up by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return imageUri;
            }
        }

        return null;
    }

    /**
     * Checks for a unique file name based on the destination directory, file prefix, and extension and returns a URI path
     * with the unique file name appended; if an existing file is found with the same name, a unique name is found by appending
     * a number to the end of the file name component.  The unique file path is returned.
     *
     * @param destinationDirectory - directory the file will be placed in
     * @param fileName             - file name prefix
     * @param fileExtension        - file extension including the dot
     * @return - "file://" URI string of the unique file path
     */
    private static String uniqueFileUri(String destinationDirectory, String fileName, String fileExtension) {
        String testFileName = fileName + fileExtension;
        File destinationFile = new File(destinationDirectory, testFileName);

        int fileId = 0;
        // The file is never overwritten: a counter is added until a free name is found. For
        // example, wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg.
        while (destinationFile.exists()) {
            fileId++;
            testFileName = fileName + fileId + fileExtension;
            destinationFile = new File(destinationDirectory, testFileName);
        }

        return "file://" + destinationDirectory + File.separator + testFileName;
    }

    /**
     * Copies the assetFileDescriptor asset to destinationFile
     *
     * @param assetFileDescriptor - asset to copy
     * @param destinationFile     - file to write the asset to
     * @throws java.io.IOException
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {

            byte[] buffer = new byte[8192];
            int read;

            //create input and output streams for the asset
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            //copy all bytes to the destination file
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last bytes to the file. An
            // IOException from closing is printed and rethrown.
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

    /**
     * Returns the image path for the specified image asset; simply adds prefixes to the image file
     * folder and asset manager path names
     *
     * @param itemIndex - the index of the image, which corresponds to an element of the
     *                  Gallery154590_photo_files string array
     * @return - image asset path containing the root file path for the photo image
     */
    private String getImagePath(int itemIndex) {

        String[] imageArray = getResources().getStringArray(R.array.Gallery154590_photo_files);

        /* If the desired image exists, build the path where we can easily find it */
        if (!"".equals(imageArray[itemIndex])) {
            return "Gallery154590/gallery_807641_626560_154590/" + imageArray[itemIndex];
        }

        return "";
    }

    /**
     * Sets the specified image as wallpaper for the device
     *
     * @param itemIndex - image to set as wallpaper
     */
    private void setAsWallpaper(int itemIndex) {

        /* Don't attempt to set the wallpaper where it is disabled */
        if (!wallpaperEnabled) {
            return;
        }

        /* Older than Gingerbread without "Set as" support can only use legacy wallpaper approach */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData()) {
            String path = getImagePath(itemIndex);
            if (path != "") {
                try {
                    // The flag is raised before the change so it is already true when the
                    // wallpaper-changed broadcast reaches the receiver. It is lowered again on
                    // failure so no success toast appears.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(path);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

            return;
        }

        if (!wallpaperEnabled) {
            return;
        }

        String imagePath = getImagePath(itemIndex);

        if (imagePath != "") {
            // wallpaperEnabled is always true here because of the early returns above, so the
            // exported copy gets the "wallpaper" prefix.
            Uri imageUri = exportImage(itemIndex, wallpaperEnabled);
            File imageFile = new File(imageUri.getPath());
            String absolutePath = imageFile.getAbsolutePath();
            // The MediaStore row is looked up by the exported file's absolute path so the chooser
            // receives a content Uri rather than a file path.
            String selection = MediaStore.Images.Media.DATA + "=? ";
            String[] selectedFileArgs = new String[]{absolutePath};
            String[] selectedFileProjection = new String[]{MediaStore.Images.Media._ID};
            Cursor fileCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selectedFileProjection, selection, selectedFileArgs, null);

            Uri imageContentUri = null;

            // If the media scanner has already indexed the file, its existing row id is reused.
            if (fileCursor != null && fileCursor.moveToFirst()) {
                int imageID = fileCursor.getInt(fileCursor.getColumnIndex(MediaStore.Images.Media._ID));
                fileCursor.close();
                imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
            } else {
                if (fileCursor != null) {
                    fileCursor.close();
                }
                // Otherwise a row is inserted for the file. If the copy never reached disk there
                // is nothing to hand over, so the method stops.
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absolutePath);
                    imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return;
                }
            }

            if (imageContentUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageContentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // These flags let the activity chosen from the chooser open the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // The chooser is started in a new task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException noActivity) {
                    /* If no "Set as" activity is found, try to use the Wallpaper Helper class to launch set wallpaper activity;
                     * if that is not available, switch to legacy method
                     */
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                    } else {
                        try {
                            if (imagePath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream inputStream = getResources().getAssets().open(imagePath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException exception) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a chooser intent sharing the specified image, or null if the image path is empty
     *
     * @param itemIndex - image to share
     * @return - share chooser intent or null
     */
    private Intent getShareIntent(int itemIndex) {
        String imagePath = getImagePath(itemIndex);
        if (imagePath != "") {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            // The asset path is appended to the provider's content Uri. The authority in this
            // string must match the provider declared for the app, or no receiver can open the
            // stream.
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev626560.app807641.provider.FileAssetProvider/" + imagePath));
            return Intent.createChooser(sendIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Called when an item is clicked
     *
     * @param position the position in the list that was clicked
     */
    @Override
    public final void onItemClick(int position) {
        try {

            String contentActivityName = "com.mivorio.dev626560.app807641.Gallery154590_Content";
            // The content activity is loaded by name. If the class cannot be found, the click is
            // silently ignored.
            Class activityToLaunch = Class.forName(contentActivityName);
            Intent photoContentActivity = new Intent(this, activityToLaunch);
            // CLEAR_TOP keeps repeated taps from stacking several copies of the content activity.
            photoContentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This extra carries the clicked position, an index into the photo arrays.
            photoContentActivity.putExtra("index_position", position);
            Navigator.launch(this, photoContentActivity);

        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery154590_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        int itemIndex = menuItem.getItemId();

        // An id of -1 means the menu was built for a holder with no adapter position, so there is
        // no image to act on.
        if (itemIndex == -1) {
            return super.onContextItemSelected(menuItem);
        }

        switch (menuItem.getGroupId()) {

            case 1:
                if (wallpaperEnabled) {

                    // This must equal the case handled in onRequestPermissionsResult, so a grant
                    // from the rationale dialog resumes the wallpaper action.
                    permissionRequestCode = 2;
                    // The permission result arrives later in a separate callback, so the position
                    // is kept here for setAsWallpaper to use then.
                    selectedIndex = itemIndex;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.

                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button asks for the permission. Any other
                                    // choice closes the dialog and no wallpaper is set.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery154590.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };

                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.textOk, listener)
                                    .setNegativeButton(R.string.textCancel, listener)
                                    .create()
                                    .show();

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            // Nothing more happens now. If the user grants the permission,
                            // onRequestPermissionsResult sets the wallpaper.
                            return true;
                        }

                    } else {

                        // Create a persistent copy of the asset, then set as wallpaper
                        setAsWallpaper(selectedIndex);
                    }
                }
                return true;
            case 2:
                return true;
            // Sharing needs no storage permission because the image is streamed from the app's
            // assets through a content Uri, not exported.
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = shareEnabled ? getShareIntent(itemIndex) : null;

                    if (shareIntent != null) {

                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                // Handle item selection
                return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered for the activity's whole life and unregistered in onDestroy;
        // both calls must stay paired.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 marks the display mode as not yet resolved, so it is looked up only once per
        // instance.
        if (displayMode == -1) {
            displayMode = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery154590_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The size starts at a third of the shorter screen side. For example, on a 1000 x 900
            // display it is min(333, 300) = 300 and the column count is 1000 / 300 = 3.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // This rounds the column count up whenever the division left a remainder: 3 < 3.33, so
            // the 1000-pixel example gets 4 columns rather than leaving a strip empty.
            if (((double) columnCount) < ((double) display.getWidth() / (double) thumbnailSize)) {
                columnCount++;
            }
            // The size is recomputed from the final column count so the columns span the width:
            // 1000 / 4 = 250 pixels per square thumbnail. On a 1080 x 1920 display nothing is
            // rounded and the result stays at 3 columns of 360.
            thumbnailSize = display.getWidth() / columnCount;

            // The item count comes from a fixed resource array and never changes while the
            // activity is shown.
            recyclerView.setHasFixedSize(true);

            switch (layoutStyle) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutStyle == 1) {
                // Spacing is added only in grid layout, matching layoutStyle 1.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Create a persistent copy of the asset, then set as wallpaper
                    setAsWallpaper(selectedIndex);

                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        int photoFilesArrayId = 0;
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbSize;
        private ImageCache imageLoader = null;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailDimension, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.photoFilesArrayId = R.array.Gallery154590_photo_index_files;
            this.imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbSize = thumbnailDimension;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            BitmapDrawable thumbnail = null;

            if (holder == null || holder.thumbnail == null)
                return;

            // This must be the same asset folder that getImagePath uses. The adapter lists
            // Gallery154590_photo_index_files, but clicks and menu actions pass the position as an
            // index into Gallery154590_photo_files, so both arrays must list the photos in the
            // same order.
            String path = "Gallery154590/gallery_807641_626560_154590/" + photoFiles[i];

            ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, path);
            // The tag records which path this view is waiting for while the image loads. It is
            // cleared below when the cache returns the drawable at once.
            holder.thumbnail.setTag(path);

            thumbnail = imageLoader.loadDrawable(path, loadTask);

            // On a cache hit the thumbnail is shown immediately. Otherwise ImageLoadTask is left
            // to fill the view.
            if (thumbnail != null) {
                holder.thumbnail.setImageDrawable(thumbnail);
                holder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View thumbnailView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(thumbnailView, thumbSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);

                /* Register long-press optional actions: Set as Wallpaper and Share */
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Every thumbnail is a square of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is not
                // bound. onContextItemSelected passes an id of -1 to the superclass.
                int itemId = getAdapterPosition();
                int itemOrder = 0;

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The item id carries the adapter position and the group id picks the action;
                    // onContextItemSelected reads both. Group 1 is wallpaper and group 3 is share.
                    menu.add(1, itemId, itemOrder, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, itemId, itemOrder, R.string.photo_context_menu_share);
                }
            }

        }

    }

}

/*
 * Shows a grid of bundled photo thumbnails and lets the user open a photo, set it as wallpaper or
 * share it. onCreate sizes the columns from the display and attaches PhotoAdapter, whose view
 * holders send taps to onItemClick and build a context menu whose group and item ids
 * onContextItemSelected reads as action and position. Setting a wallpaper first checks the storage
 * permission, holding the position in pendingPosition across the request, then copies the asset to
 * the Pictures folder and offers it through an attach-data chooser, with WallpaperManager as
 * fallback. WallpaperReceiver toasts success only while wallpaperPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery154589 extends MivorioActivity implements ItemClickListener {


    /**
     * Null when the layout has no R.id.recycler view; onCreate then skips all list setup.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only in that case.
     */
    int themeId = -1;
    /**
     * Shared by all instances; gates the share menu entry, the context menu listener and the share
     * handling in onContextItemSelected.
     */
    private static boolean sharingEnabled = true;
    /**
     * Evaluated once when the class loads; when false no wallpaper menu entry is added and
     * setAsWallpaper does nothing.
     */
    private static boolean wallpaperSupported = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Set to 2 before asking for storage access; the rationale dialog reads it when requesting,
     * and onRequestPermissionsResult matches on 2.
     */
    int permissionRequestCode;
    private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();
    private int selectedIndex = -1;
    /**
     * Position waiting for the storage permission result; onRequestPermissionsResult passes it to
     * setAsWallpaper once access is granted.
     */
    private int pendingPosition;
    /**
     * True from just before WallpaperManager.setStream until an IOException or the next
     * wallpaper-changed broadcast, so the success toast only follows wallpapers this activity set
     * directly.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery154589.WallpaperReceiver();
    /**
     * Thumbnail edge length and grid column count, both computed in onCreate from the display
     * size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutMode = 1;

    public Gallery154589() {
    }

    /**
     * Copies the photo at position into the public Pictures folder and returns its file URI, or
     * null if there is no asset path. When the copy fails it is deleted and reported, and the
     * destination URI is still returned, so a file may not exist there.
     */
    private Uri savePhotoToStorage(int position, boolean isWallpaper) {
        String path = this.getPhotoAssetPath(position);
        File dest = null;
        if (path != "") {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null) {
                String filepath = assetUri.getLastPathSegment();
                // The extension keeps its dot: a.jpg gives .jpg, while a name without a dot gives
                // an empty string.
                String extension = filepath != null && filepath.contains(".") ? filepath.substring(filepath.lastIndexOf(".")) : "";
                // Wallpaper copies are always named wallpaper plus the source extension, or .jpg
                // when the source has none, so repeated saves become wallpaper.jpg, wallpaper1.jpg
                // and so on.
                if (isWallpaper) {
                    if (filepath != null && filepath.contains(".")) {
                        extension = filepath.substring(filepath.lastIndexOf("."));
                        filepath = "wallpaper";
                    } else {
                        filepath = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (filepath == null || "".equals(filepath)) {
                    filepath = "image";
                    extension = ".jpg";
                }
                File dir;
                // Both branches target the same named subfolder of Pictures; from Froyo on the
                // public-directory API is used, and older releases build the path from external
                // storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kız Çocuk Saç Modelleri");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kız Çocuk Saç Modelleri");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String destPath = dir.getAbsolutePath();
                if (destPath != null) {
                    destPath = buildUniqueFilePath(destPath, filepath, extension);
                }
                Uri destUri = null;
                if (destPath != null) {
                    destUri = Uri.parse(destPath);
                    if (destUri != null) {
                        dest = new File(destUri.getPath());
                    }
                }

                if (dest != null) {
                    try {
                        AssetFileDescriptor afd = this.getResources().getAssets().openFd(path);
                        copyAssetToFile(afd, dest);

                        // Asks the media scanner to index the new file; the broadcast is
                        // asynchronous, so setAsWallpaper may not find a MediaStore row yet and
                        // inserts one itself.
                        Intent intentMediaScannerScanFile = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        this.sendBroadcast(intentMediaScannerScanFile);
                        return destUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        dest.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return destUri;
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    private static String buildUniqueFilePath(String folder, String nameWithoutExtension, String extension) {
        String filename = nameWithoutExtension + extension;

        File file = new File(folder, filename);
        // The counter starts at 1 and the File is rebuilt after each new name, so the loop
        // condition always tests the latest candidate.
        for (int nameCounter = 1; file.exists(); file = new File(folder, filename)) {
            filename = nameWithoutExtension + nameCounter + extension;
            nameCounter += 1;
        }
        return ContentResolver.SCHEME_FILE + "://" + folder + File.separator + filename;
    }

    /**
     * Streams the whole asset into dest in 8 KB chunks. Errors are logged and rethrown so the
     * caller can delete the partial file, and the buffered output is only flushed when it is
     * closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAfd, File dest) throws IOException {
        InputStream source = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            source = new BufferedInputStream(sourceAfd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            int nread;
            while ((nread = source.read(buffer)) != -1) {
                out.write(buffer, 0, nread);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (source != null) source.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Maps an adapter position to an asset path under the gallery folder, or an empty string when
     * that entry is empty. Positions come from the adapter, which counts
     * Gallery154589_photo_index_files, so this array is read at the same positions and a position
     * beyond its length throws.
     */
    private String getPhotoAssetPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Gallery154589_photo_files);
        if (!"".equals(files[position])) {
            return "Gallery154589/gallery_807641_626560_154589/" + files[position];
        } else {
            return "";
        }
    }

    /**
     * Does nothing unless wallpaperSupported. From Gingerbread, or where WallpaperHelper reports
     * attach-data support, it saves a copy, resolves a MediaStore URI for it and opens a set-as
     * chooser; otherwise it writes the asset straight to WallpaperManager, marking
     * wallpaperPending so WallpaperReceiver can confirm success.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperSupported) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
                if (wallpaperSupported) {
                    String path = this.getPhotoAssetPath(position);
                    if (path != "") {
                        // wallpaperSupported is passed as the isWallpaper flag and is true here,
                        // so the copy is always named wallpaper.
                        Uri contentUri = savePhotoToStorage(position, wallpaperSupported);
                        File wallpaperFile = new File(contentUri.getPath());
                        String absolutePath = wallpaperFile.getAbsolutePath();

                        ContentResolver cr = getContentResolver();
                        // Looks up the saved file's MediaStore row by its absolute path to get a
                        // content URI that other apps can open.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absolutePath}, null
                        );

                        Uri dataUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(
                                    imageId));
                        } else if (wallpaperFile.exists()) {
                            // insert in to MediaStore.
                            {
                                // Only reached when the copy exists on disk; the insert returns
                                // the new row's URI, or null, which skips the chooser.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absolutePath);
                                dataUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // With no MediaStore URI nothing is launched and no error is shown.
                        if (dataUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(dataUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The read and write flags grant the chosen app access to the content
                            // URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.getActivityTitleForAnalytics();

                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException ex) {
                                // No app handles the chooser: WallpaperHelper's fallback is shown
                                // if it has one, otherwise the asset is set directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast it triggers finds the flag; cleared
                                                // again if reading the asset fails.
                                                this.wallpaperPending = true;
                                                InputStream inputStream = this.getResources().getAssets().open(path);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(inputStream);
                                                } finally {
                                                    // Closed in finally so the asset stream is released
                                                    // even when setStream throws.
                                                    inputStream.close();
                                                }
                                                this.getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Releases older than Gingerbread without attach-data support skip the saved copy
                // and MediaStore and set the asset directly.
                String path = this.getPhotoAssetPath(position);
                if (path != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream inputStream = this.getResources().getAssets().open(path);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class cls = Class.forName("com.mivorio.dev626560.app807641.Gallery154589_Content");
            Intent newIntent = new Intent(this, cls);
            // If a detail activity is already in the task, the activities above it are closed
            // instead of another copy being stacked on top.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.putExtra("index_position", position);
            Navigator.launch(this, newIntent);
        } catch (ClassNotFoundException cnf) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery154589_activity_title);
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
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id the action, as set in
     * PhotoViewHolder.onCreateContextMenu: 1 sets the wallpaper, 3 shares, 2 is consumed with no
     * action. A position of -1, which getAdapterPosition gives for an unbound holder, goes to the
     * superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        this.permissionRequestCode = 2;
                        this.pendingPosition = position;
                        // Without storage permission the wallpaper is deferred: a rationale dialog
                        // or a direct request, both using code 2, and onRequestPermissionsResult
                        // resumes with pendingPosition.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button requests permission; cancel
                                        // just closes the dialog and the pending wallpaper is
                                        // dropped.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery154589.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery154589.this.permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.textOk, listener).setNegativeButton(R.string.textCancel, listener).create().show();
                                return true;
                            }
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            return true;
                        }
                        // Permission is already held, so the wallpaper is set immediately.
                        this.setAsWallpaper(position);
                    }
                    // The menu event counts as handled even when wallpaper support is off.
                    return true;
                case 2:
                    return true;
                case 3:
                    if (sharingEnabled) {
                        Intent shareIntent = null;
                        if (sharingEnabled) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String path = this.getPhotoAssetPath(position);
                            if (path != "") {
                                // A content URI whose path is the asset path, e.g.
                                // .../Gallery154589/gallery_807641_626560_154589/a.jpg;
                                // FileAssetProvider serves such paths by dropping the leading
                                // slash and reports image/jpeg, matching the type set above.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev626560.app807641.provider.FileAssetProvider/" + path));
                                shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the receiver listens for the activity's
        // whole life, not only while it is visible.
        IntentFilter wpChangedIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, wpChangedIntentFilter);

        if (this.themeId == -1) {
            this.themeId = ThemeResolver.getThemeId(this);
        }

        this.setToolbarTitle(R.string.Gallery154589_activity_title);

        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {

            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The column count is the display width over a third of the shorter side, rounded up,
            // and the width then splits the display evenly: 1000x1600 gives min(333, 533) = 333,
            // 1000 / 333 = 3, which is below 3.003, so 4 columns of 1000 / 4 = 250 pixels. At
            // 1080x1920 the division is exact, giving 3 columns of 360.
            this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.columnWidth;
            if (this.columnCount < (double) display.getWidth() / this.columnWidth) {
                this.columnCount++;
            }
            this.columnWidth = display.getWidth() / this.columnCount;


            // Tells RecyclerView that adapter changes never alter its own size.
            this.recyclerView.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager;
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.layoutManager = layoutManager;
            this.recyclerView.setLayoutManager(this.layoutManager);

            // Thumbnails are sized to columnWidth so each grid cell holds one square image; this
            // activity receives the taps.
            adapter = new PhotoAdapter(this, this.columnWidth, this);

            if (this.layoutMode == 1) {
                // Spacing of 4.0 is only added in grid mode; the list layout gets no decoration.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(adapter);
        }

        // The ad container is looked up outside the recycler check, so the ad loads even when the
        // grid is absent.
        LinearLayout adContainer = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Add the menu of Activity configured
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad again into the same container used by onCreate.
        LinearLayout adContainer = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2, the storage request from the wallpaper menu, is handled here; a denial or an
     * empty result, as when the request is interrupted, drops the pending wallpaper.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pendingPosition);
                }
                return;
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
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Receives every wallpaper-changed broadcast, including changes made by other apps, but toasts
     * only while wallpaperPending is true and then clears it, so one direct set gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery154589.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery154589.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Lists the entries of Gallery154589_photo_index_files as square thumbnails loaded from the
     * gallery asset folder through the shared ImageCache, forwarding taps to the given listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {


        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {


            /**
             * Null when the entry layout has no R.id.thumbnail; binding then skips the image.
             */
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int size, ItemClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // The context menu is only attached when it would have at least one entry.
                if (Gallery154589.wallpaperSupported || Gallery154589.sharingEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces a size by size square, the grid column width passed in from onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            private ItemClickListener clickListener;

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // May be -1 (NO_POSITION) if the holder was just removed; it is passed on
                    // unchanged.
                    int position = this.getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id picks the action, which
                // onContextItemSelected decodes.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery154589.wallpaperSupported) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery154589.sharingEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * File names loaded once in the constructor; their count is the item count.
         */
        String[] photoFiles;
        private ImageCache imageLoader = null;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        /**
         * Index array read by the constructor, separate from the Gallery154589_photo_files array
         * the activity reads at the same positions for saving and sharing.
         */
        int photoArrayId = R.array.Gallery154589_photo_index_files;
        private ItemClickListener listener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Same folder prefix as getPhotoAssetPath, so thumbnails and saved or shared files
                // come from one asset directory.
                String filename = "Gallery154589/gallery_807641_626560_154589/" + this.photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, filename);

                // The tag is set before loadDrawable and cleared only when a drawable comes back
                // at once, so a view still waiting on a load carries the path it was last bound
                // to.
                photoViewHolder.thumbnail.setTag(filename);
                BitmapDrawable image = this.imageLoader.loadDrawable(filename, imageLoadTask);
                if (image != null) {
                    photoViewHolder.thumbnail.setImageDrawable(image);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached; RecyclerView
            // attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.thumbnailSize, this.listener);
        }

    }

}

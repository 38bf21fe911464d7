/*
 * Shows a grid of photo thumbnails from an asset folder and lets the user open a photo, share it
 * or set it as wallpaper. onCreate sizes square thumbnails from the display, builds the
 * RecyclerView with ThumbnailAdapter, and registers a receiver for wallpaper-change broadcasts
 * that onDestroy unregisters. A tap goes through ThumbnailHolder to onItemClick, which starts the
 * detail activity with the position. A long press builds a context menu whose group id picks
 * wallpaper or share in onContextItemSelected. The wallpaper route first secures storage write
 * permission, keeping the position in selectedPosition until onRequestPermissionsResult, and then
 * setAsWallpaper either streams the asset to WallpaperManager or copies it out and offers it
 * through a chooser.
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
import android.provider.BaseColumns;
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

public class Gallery154592 extends MivorioActivity implements ItemClickListener {
    /**
     * Computed once in the static block and read by the static nested holder when it builds a
     * context menu, so it gates the wallpaper entry for every instance.
     */
    private static boolean wallpaperEnabled;
    /**
     * Set to true in the static block; it gates the share entry and, together with
     * wallpaperEnabled, whether holders install a context-menu listener at all.
     */
    private static boolean shareEnabled;
    /**
     * Shared helper that isParentReachable asks whether the parent activity can be reached.
     */
    private static MivorioActivity.ActivityHelper parentChecker;
	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy, so it
	 * receives only while the activity exists.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only in that case.
     */
    int themeId = -1;
    /**
     * Adapter position of the long-pressed item, kept across the permission request so
     * onRequestPermissionsResult can pass it to setAsWallpaper.
     */
    private int selectedPosition;
    /**
     * True between starting a direct WallpaperManager set and the next ACTION_WALLPAPER_CHANGED
     * broadcast; the receiver uses it to show the success toast once, and an IOException during
     * the set lowers it again.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Side of each square thumbnail in pixels, derived from the display in onCreate and handed to
     * the adapter.
     */
    private int thumbnailSize = 0;
    /**
     * Grid column count derived from the display width in onCreate.
     */
    private int spanCount = 0;
    private int lastIndex = -1;

    // 0 = list, 1 = grid
    private int layoutType = 1;

    /**
     * Request code for the storage permission; onContextItemSelected sets it to 2, which is the
     * case onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;

    /**
     * Runs once when the class loads, so both flags and the helper are fixed for the life of the
     * process and shared by every instance.
     */
    static
    {
        shareEnabled = true;
        wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
        parentChecker = new MivorioActivity.ActivityHelper();
    }
    
    /**
     * An inner, non-static class so it can read and clear the activity's wallpaperSetPending; a
     * broadcast that arrives while nothing is pending, such as a change made through the chooser
     * or by another app, shows nothing.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
    	
    	@Override
    	public final void onReceive(Context context, Intent intent) {
    		if (wallpaperSetPending)
    		{
	    		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	    		wallpaperSetPending = false;
    		}
    	}
    }

    /**
     * Binds one square thumbnail per entry of the thumbnail string array; the names are read once
     * in the constructor, so getItemCount is that array's length.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        /**
         * Thumbnail file names; the full-size paths used for sharing and wallpaper come from a
         * separate array read at the same position.
         */
        int photoIndexArrayId = R.array.Gallery154592_photo_index_files;
        String[] photoFiles;
        private int thumbnailSize;
        /**
         * Shared cache from ImageCache.getInstance; binding asks it for drawables rather than
         * decoding assets here.
         */
        private ImageCache imageCache = null;
        private ItemClickListener clickListener;
        Resources resources;


        public ThumbnailAdapter(Context context, int size, ItemClickListener listener)
        {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = size;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            String path;
            // Each array entry is a file name relative to the gallery's asset folder, the same
            // prefix getPhotoPath uses for full-size files.
            path = "Gallery154592/gallery_807641_626560_154592/" + this.photoFiles[i];

            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, path);
                // The view is tagged with the path it now expects before the cache lookup.
                thumbnailHolder.thumbnail.setTag(path);
                BitmapDrawable result = imageCache.loadDrawable(path, task);
                // A non-null result means the cache already held the drawable, so it is shown at
                // once and the tag cleared; on null the tag stays and the image is left to the
                // task handed to the cache.
                if (result != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(result);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every item uses the same grid-entry layout whatever layoutType is, and the view type
            // argument is ignored.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
        }

        /**
         * Forwards taps to the shared ItemClickListener and builds the long-press menu; as a
         * static class it reads the outer static flags, not activity state.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // With the static values as set, shareEnabled is true, so this listener is
                // installed on every item.
                if(wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Forces the image to a size-by-size square so all cells match the column width
                // computed in onCreate.
                if(thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }

            @Override
            public final void onClick(View view) {
                if(clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // unbound or being removed, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the group id names the action,
                // 1 for wallpaper and 3 for share; onContextItemSelected decodes both and treats
                // -1 as no position.
                int itemIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled)
                    menu.add(1, itemIndex, 0, R.string.photo_context_menu_wallpaper);
                if(shareEnabled)
                    menu.add(3, itemIndex, 0, R.string.photo_context_menu_share);
            }
        }
    }

    private Uri resolveImageUri(int index, boolean wallpaper)
    {
        Uri result = null;
        Uri assetUri = null;
        String suffix = ".jpg";
        String filename = "image";
        String photoPath = getPhotoPath(index);
        if(photoPath != "")
            assetUri = Uri.parse(photoPath);
        if(assetUri != null)
        {
            String lastSegment = assetUri.getLastPathSegment();
            // The suffix runs from the last dot; a name without a dot has none, and a wallpaper
            // copy of it gets ".jpg".
            suffix = lastSegment != null && lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "";
            //determine the name of the output file
            if(wallpaper)
            {
                if (lastSegment != null && lastSegment.contains("."))
                {
                    filename = "wallpaper";
                    suffix = lastSegment.substring(lastSegment.lastIndexOf("."));
                }
                else
                {
                    filename = "wallpaper";
                    suffix = ".jpg";
                }
            }
            else
            {
                if (lastSegment != null && !"".equals(lastSegment))
                {
                    filename = lastSegment;
                }
                else
                {
                    filename = "image";
                    suffix = ".jpg";
                }
            }

            File imageFolder;

            // Before API 8 there is no public-directory call, so the Pictures folder under the
            // external storage root is built by hand; both branches use the same app subfolder.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                imageFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Kız Çocuk Saç Modelleri");
            else
                imageFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kız Çocuk Saç Modelleri");
            // If the folder can't be created, opening the output stream fails and the catch below
            // handles it.
            if(!imageFolder.exists())
                imageFolder.mkdirs();
            String tempUrl = imageFolder.getAbsolutePath();
            if(tempUrl != null)
                tempUrl = buildUniqueFileUrl(tempUrl, filename, suffix);

            if(tempUrl != null)
            {
                result = Uri.parse(tempUrl);
            }

            File f = null;
            if(result != null)
                f = new File(result.getPath());

            if(f != null)
            {
                try
                {
                    // A copy failure is logged and shown and a partial copy deleted, and the Uri is
                    // returned either way.
                    copyDescriptorToFile(getResources().getAssets().openFd(photoPath), f);
                    // Asks the media scanner to index the new file for the media-store query in
                    // setAsWallpaper; that method still inserts a row itself when the query finds
                    // none.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    sendBroadcast(scanIntent);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    f.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    private static String buildUniqueFileUrl(String folderPath, String filename, String suffix)
    {
        //build the file URL based on the given folder, filename and suffix
        String tempName = filename + suffix;
        File testFile = new File(folderPath, tempName);
        int i = 0;
        while(testFile.exists())
        {
            //if file already exists, try to come up with a unique name
            i++;
            tempName = filename + String.valueOf(i) + suffix;
            testFile = new File(folderPath, tempName);
        }
        //once the file name is unique, return the file URL
        return "file://" + folderPath + File.separator + tempName;
    }

    /**
     * Reads the full-size photo array, not the thumbnail array, and prefixes the gallery asset
     * folder; an empty entry yields an empty string, which callers test before using the path. The
     * index must lie inside that array or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index)
    {
        String photoPath = "";
        Resources r = getResources();
        String[] photoFiles = r.getStringArray(R.array.Gallery154592_photo_files);
        if(!"".equals(photoFiles[index]))
            photoPath = "Gallery154592/gallery_807641_626560_154592/" + photoFiles[index];
        return photoPath;
    }

	/**
	 * Streams the asset's bytes into the target file in 8 KB chunks until read returns -1; both
	 * streams are closed in finally, and any IOException is printed and rethrown to the caller.
	 */
	private static void copyDescriptorToFile(final AssetFileDescriptor pAssetFileDescriptor, final File pTargetFile) throws IOException
	{
		InputStream in = null;
	    OutputStream out = null;
		try
		{
			final byte[] buffer = new byte[8192];
			in = new BufferedInputStream(pAssetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(pTargetFile));
			
			int read;
			// read returns how many bytes it actually filled, so only that many are written; the
			// last chunk is usually shorter than the buffer.
			while((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
		}
		catch(final IOException e) { e.printStackTrace(); throw e; }
		finally
		{
			try
			{
				if(in != null)
					in.close();
				if(out != null)
					out.close();
			}
			catch(final IOException e) { e.printStackTrace(); throw e; }
		}
	}

    /**
     * Sets the photo at index as wallpaper by one of two routes. Below Gingerbread, when
     * WallpaperHelper reports no attach-data support, the asset stream goes straight to
     * WallpaperManager. Otherwise the asset is copied out, given a media-store content Uri and
     * offered through an ACTION_ATTACH_DATA chooser, falling back to WallpaperHelper's alternative
     * or to WallpaperManager only when no activity handles it. Nothing happens when
     * wallpaperEnabled is false or the index has no path.
     */
    private void setAsWallpaper(int index)
    {
        //check if wallpaper entry is enabled
        if (wallpaperEnabled)
        {
            //on older devices set the wallpaper directly unless the chooser is forced
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData())
            {
                //using pre-2.3 wallpaper method
                String photoPath = getPhotoPath(index);
                if (photoPath != "")
                {
                    // wallpaperSetPending goes up before setStream so the ACTION_WALLPAPER_CHANGED
                    // broadcast it causes shows the success toast; the catch lowers it so a later
                    // unrelated change shows nothing.
                    try
                    {
                        //attempt to set the selected image as wallpaper
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        WallpaperManager manager = WallpaperManager.getInstance(Gallery154592.this);
                        try
                        {
                            manager.setStream(is);
                        }
                        finally
                        {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery154592.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled)
            {
                String photoPath;
                //using 2.3+ wallpaper method
                //first, copy the image out and look it up in the media store
                photoPath = getPhotoPath(index);
                if (photoPath != "")
                {
                    // The asset is copied to public storage first, since the receiving app is
                    // given a media-store Uri for a real file rather than an asset path.
                    Uri path = resolveImageUri(index, true /*wallpaper*/);
                    File photo = new File(path.getPath());
                    String imagePath = photo.getAbsolutePath();
                    ContentResolver cr = Gallery154592.this.getContentResolver();
                    Cursor cursor;
                    Uri uriTarget = null;
                    // Matches the row whose DATA column equals the copied file's absolute path,
                    // fetching only its _ID.
                    cursor = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{BaseColumns._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{imagePath}, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        // The row id is appended to the images collection Uri; for example _ID 42
                        // gives EXTERNAL_CONTENT_URI followed by /42.
                        int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                        uriTarget = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (photo.exists())
                    {
                        // With no row yet, for instance because the scan hasn't finished, one is
                        // inserted holding just the file path; insert returns its content Uri or
                        // null.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);
                        uriTarget = Gallery154592.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    // Without a content Uri nothing is offered and no message is shown.
                    if(uriTarget != null)
                    {
                        //let the user pick an app to set the image with
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uriTarget, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the chosen app read and write access to this content Uri for the
                        // intent.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, Gallery154592.this.getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            //no app can handle the chooser: use the alternative wallpaper handler if there is one
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(Gallery154592.this);
                            }
                            else
                            {
                                //otherwise fall back to the legacy method of setting the wallpaper
                                try
                                {
                                    // Repeats the direct WallpaperManager route used on older
                                    // devices, with the same pending-flag handling.
                                    if (photoPath != "")
                                    {
                                        try
                                        {
                                            wallpaperSetPending = true;
                                            InputStream is = getResources().getAssets().open(photoPath);
                                            WallpaperManager manager = WallpaperManager.getInstance(Gallery154592.this);
                                            try
                                            {
                                                manager.setStream(is);
                                            }
                                            finally
                                            {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException e2)
                                        {
                                            wallpaperSetPending = false;
                                            Toast.makeText(Gallery154592.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e2)
                                {
                                }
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
		// Also used as the toolbar title in onCreate; setAsWallpaper calls this and does not use
		// the result.
		return getString(R.string.Gallery154592_activity_title);
	}

	@Override
	final public void onItemClick(int index)
	{
	    try
        {
            // The detail activity is looked up by name at run time, so if the class can't be found
            // the tap does nothing instead of crashing.
            Class contentClass = Class.forName("com.mivorio.dev626560.app807641.Gallery154592_Content");
            Intent photoIntent = new Intent(Gallery154592.this, contentClass);
            // CLEAR_TOP reuses a detail activity already on the back stack rather than stacking
            // another; index_position tells it which photo to show.
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoIntent.putExtra("index_position", index);
            Navigator.launch(Gallery154592.this, photoIntent);
        }
        catch (ClassNotFoundException e)
        {
        }
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		Resources r = getResources();
		// Class names of the possible parent activities, read from a string array resource.
		return r.getStringArray(R.array.activity_000_classes);
    }
	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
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
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
    {
        // The group id selects the action and the item id carries the adapter position set in
        // ThumbnailHolder.onCreateContextMenu.
        int groupId = item.getGroupId();
        int itemIndex = item.getItemId();
        // -1 is RecyclerView.NO_POSITION, so there is no item to act on and the base class takes
        // the selection.
        if(itemIndex == -1)
            return super.onContextItemSelected(item);
        switch(groupId)
        {
        case 1: //wallpaper entry
            //determine if wallpaper entry should be enabled
            if (wallpaperEnabled)
            {
                // Both values are stored before the permission check because a grant may arrive
                // later in onRequestPermissionsResult, which reads them.
                permissionRequestCode = 2;
                selectedPosition = itemIndex;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    // When Android says a rationale is due, a dialog explains the need first and
                    // only OK issues the request; Cancel leaves the wallpaper unset.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Gallery154592.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                                }
                            }
                        };
                        new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(R.string.textOk, listener)
                        .setNegativeButton(R.string.textCancel, listener)
                        .create().show();
                   }
                    else
                    {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                }
                else
                {
                    // The permission is already held, so the wallpaper is set at once.
                    setAsWallpaper(selectedPosition);
                }
            }
            break;
        // ThumbnailHolder never adds group 2, so this case only consumes the selection.
        case 2:
            break;
        case 3: //share entry
            if (shareEnabled)
            {
                Intent shareIntent = null;
                if (shareEnabled)
                {
                    shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(itemIndex);
                    if (photoPath != "")
                    {
                        // The share Uri is the asset path appended to a content authority, so no
                        // file is copied out and no storage permission is requested on this
                        // branch.
                        Uri uri = Uri.parse("content://com.mivorio.dev626560.app807641.provider.FileAssetProvider/" + photoPath);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    else
                    {
                        // An empty path leaves no intent, so nothing is started.
                        shareIntent = null;
                    }
                }
                if (shareIntent != null)
                {
                    startActivity(shareIntent);
                }
            }
            break;
        default:
            return super.onContextItemSelected(item);
        }
        // True tells the menu system the selection was consumed.
        return true;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode) {
			// Only the code set in onContextItemSelected is handled here; any other code goes to
			// the base class.
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Uses the position stored before the request, since this callback carries no
					// item.
					setAsWallpaper(selectedPosition);
				}

				// Returns without calling super for this code, so a denial or a cancelled request,
				// whose result array is empty, leaves the wallpaper unset.
				return;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	public void onBackPressed()
	{  
		super.onBackPressed();
  }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
    	// Registered before the layout is built and paired with unregisterReceiver in onDestroy.
    	IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    	registerReceiver(wallpaperChangeReceiver, filter);
    	if(themeId == -1)
            themeId = ThemeResolver.getThemeId(this);

        setToolbarTitle(R.string.Gallery154592_activity_title);
            recyclerView = findViewById(R.id.recycler);
            if(recyclerView != null)
            {
                //get the display metrics
                WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // initialize the thumbnail size
                thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
                // thumbnailSize, just set to a third of the shorter display side, gives the column
                // count, which is rounded up, and the side is then recomputed as width /
                // spanCount. Example: 1000 x 2000 gives min(333, 666) = 333, then 1000 / 333 = 3
                // and 3 < 3.003, so 4 columns of 1000 / 4 = 250 px; 1080 x 1920 gives exactly 3
                // columns of 360 px.
                spanCount = display.getWidth() / thumbnailSize;
                // Comparing with the exact quotient means a width that does not divide evenly gets
                // one extra, narrower column.
                if(spanCount < (double) display.getWidth() / (double) thumbnailSize)
                    spanCount++;
                thumbnailSize = display.getWidth() / spanCount;
                // Fixed size tells RecyclerView that item changes don't alter its own size, so it
                // can skip relayout of itself.
                recyclerView.setHasFixedSize(true);
                switch(layoutType)
                {
                    case 0:
                        layoutManager = new LinearLayoutManager(this);
                        break;
                    case 1:
                        layoutManager = new GridLayoutManager(this, spanCount);
                        break;
                    default:
                        layoutManager = new LinearLayoutManager(this);
                        break;
                }
                recyclerView.setLayoutManager(layoutManager);
                // The activity itself is the click listener, so taps land in onItemClick.
                adapter = new ThumbnailAdapter(this, thumbnailSize, this);
                if(layoutType == 1)
                {
                    // The spacing decoration is added only in grid mode, with this margin passed
                    // to GridSpacingDecoration.
                    final float margin = 4.0f;
                    GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this, margin);
                    recyclerView.addItemDecoration(spacingDecoration);
                }
                recyclerView.setAdapter(adapter);
            }
		
		// The ad container is looked up even when the recycler is missing and is passed to
		// AdLoader with the activity.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	
    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Loads into the same container as onCreate once the base class reports the delayed load.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy()
    {
    	super.onDestroy();

    	// Unregisters after super.onDestroy, matching the registration in onCreate.
    	unregisterReceiver(wallpaperChangeReceiver);
    }
}

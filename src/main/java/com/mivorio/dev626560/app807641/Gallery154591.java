/*
 * Shows the gallery's photos, which are stored as app assets, as square thumbnails in a grid, and
 * opens a detail screen when one is tapped. A long press offers a context menu to set the photo as
 * wallpaper or to share it. A wallpaper request first checks write-storage permission. The asset
 * is then copied into the public pictures folder, looked up or added in the media store, and
 * handed to a system chooser. If no app can take it, the asset is written straight to the
 * WallpaperManager instead. wallpaperPending links the direct write to WallpaperChangeReceiver,
 * which shows the success message.
 */
package com.mivorio.dev626560.app807641;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery154591 extends MivorioActivity implements ItemClickListener {
	int themeId = -1;
	
	// onCreate
		@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Registered here and unregistered in onDestroy. The receiver only reacts while
	    // wallpaperPending is set, so wallpaper changes from elsewhere show no message.
	    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

	    // themeId starts at -1, so the theme is resolved once per instance.
	    if (themeId == -1)
	    	themeId = ThemeResolver.getThemeId(this);

		// Set title
	    setToolbarTitle(R.string.Gallery154591_activity_title);

	    recyclerView = findViewById(R.id.recycler);
	    
		if(recyclerView != null)
		{
			final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			final Display display = wm.getDefaultDisplay();
			// The starting cell size is a third of the smaller display side. For 1080x1920 this is
			// min(360, 640) = 360.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		
			// The column count is rounded up when the width does not divide evenly. For a width of
			// 1000 and size 333, 1000/333 = 3 but 3.003 > 3, so there are 4 columns.
			columnCount = display.getWidth() / itemSize;
			if(columnCount < (double)display.getWidth() / (double)itemSize)
			{
				++columnCount;
			}
			// The cell size is recomputed so the columns fill the width. In the example above
			// 1000/4 = 250, and for 1080 wide it stays 1080/3 = 360.
			itemSize = display.getWidth() / columnCount;
				
			recyclerView.setHasFixedSize(true);
		
			// layoutType is initialised to GRID_LAYOUT and not reassigned in this class, so the
			// grid manager is the one normally built.
			switch(layoutType)
			{
			case LIST_LAYOUT:
				layoutManager = new LinearLayoutManager(this);
				break;
			case GRID_LAYOUT:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			
			recyclerView.setLayoutManager(layoutManager);

			// The adapter receives the square cell size for each thumbnail, and the activity
			// itself as the tap listener.
			galleryAdapter = new GalleryAdapter(this, itemSize, this);
			if(this.layoutType == GRID_LAYOUT)
			{
				// Spacing is only added for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));	
			}
		
			recyclerView.setAdapter(galleryAdapter);
		}
		
		// Load ad
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

		// onDestroy
		@Override
	public void onDestroy()
	{
    	super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	/**
	 * Copies the photo asset at the given position into the public pictures
	 * folder under a unique file name and returns the file Uri of the copy.
	 * 
	 * @param position
	 *            the index of the photo.
	 * @param wallpaperName
	 *            whether the copy is named "wallpaper" instead of after the asset.
	 */
	private Uri getPhotoUri(int position, boolean wallpaperName) {
		// This is an empty string when the entry in the photo file array is empty.
		String assetPath = getPhotoPath(position);
		Uri uri = null;
		Uri result = null;
		File file = null; 
		
		if(assetPath == "")
			return result;
		
		uri = Uri.parse(assetPath);
		if(uri != null)
		{
			String filename = uri.getLastPathSegment();
			// The extension keeps its dot, so "photo.png" gives ".png". A name without a dot gives
			// "".
			String ext = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
			
			// Wallpaper copies are named "wallpaper" plus the asset's extension, defaulting to
			// ".jpg". Otherwise the asset's own name is kept, or "image.jpg" when there is none.
			if(wallpaperName)
			{
				if(filename != null && filename.contains("."))
				{
					ext = filename.substring(filename.lastIndexOf("."));
				}
				else
				{
					ext = ".jpg";
				}
				
				filename = "wallpaper";
			}
			else
			{
				if(filename == null || "".equals(filename))
				{
					filename = "image";
					ext = ".jpg";
				}
			}
			
			final String CHERRY_FOLDER = File.separator + "Kız Çocuk Saç Modelleri";
	
	        File dir;
			// Builds the same Pictures subfolder path; the API level decides which Environment
			// call provides it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				dir = new File(Environment.getExternalStoragePublicDirectory(
	                   Environment.DIRECTORY_PICTURES), CHERRY_FOLDER);
			}
			else
			{
				dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +  CHERRY_FOLDER);
			}
	
	        // The folder must exist before buildUniqueFileUri probes it for free names.
	        if (!dir.exists()) {
	            dir.mkdirs();
	        }

	        String dirName = dir.getAbsolutePath();
			if(dirName != null)
			{
	        	String outputUri = buildUniqueFileUri(dirName, filename, ext);
				if(outputUri != null) 
				{
		            result = Uri.parse(outputUri);
		            if(result != null)
		            	file = new File(result.getPath());
				}
			}
			
			if(file != null)
			{
				try
				{
					// Copy errors are printed and reported and a partial copy is deleted; result
					// is still returned, so callers cannot assume the file exists.
					copyStream(getResources().getAssets().openFd(assetPath), file);
					// The media scanner broadcast lets the copy reach the media provider, where
					// setAsWallpaper later looks it up by path.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));   // Notify that we have added a new image to Media Provider
				}
				catch(IOException e)
				{
					// On failure the partial file is removed and the wallpaper-failure message is
					// shown.
					e.printStackTrace();
					file.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		// Null only when the photo has no file name.
		return result;
	}

	private static String buildUniqueFileUri(String imageDirectory, String imageName, String extension)
	{
		File imageFile;
        int i = 0;
        imageFile = new File(imageDirectory, imageName + extension);

        while (imageFile.exists()) {
            i++;
            imageFile = new File(imageDirectory, imageName + i + extension);
        }
        
        // No counter is added when i is 0, so the name matches the last file probed.
        return "file://" + imageDirectory + File.separator + imageName + (i > 0 ? i : "") + extension;
	}

	/**
	 * Copies the whole asset into the file in 8 KB chunks. Exceptions are printed and rethrown, so
	 * the caller decides what to do with a partial file.
	 */
	private static void copyStream(AssetFileDescriptor afd, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			// Transfer bytes from in to out
			final byte[] buf = new byte[8192];
			int len;

			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered output flushes its last chunk, so the file is only complete
			// after this block.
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
	 * Returns the asset path of the photo at the given position, or an empty
	 * string if the photo has no file name.
	 * 
	 * @param position
	 *            the index of the photo.
	 */
	private String getPhotoPath(int position) {
		// Indexes the full-size photo array with the adapter position. This array and the
		// thumbnail array must therefore keep the same length and order. An out-of-range position
		// throws.
		String assetPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery154591_photo_files);
		if(!"".equals(photoFiles[position]))
			assetPath = "Gallery154591/gallery_807641_626560_154591/" + photoFiles[position];
		return assetPath;
	}
	
	/**
	 * Sets the photo at position as wallpaper. It either offers the image to other apps through an
	 * ACTION_ATTACH_DATA chooser, or writes the asset bytes straight to WallpaperManager. Nothing
	 * happens when wallpaper support is disabled.
	 */
	void setAsWallpaper(int position)
	{
		if(!wallpaperEnabled)
		{
			return;
		}

		// This path is used on API 9 and later, or when WallpaperHelper reports attach-data
		// support. Other devices take the direct-write path below.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData())
		{
			if(wallpaperEnabled)
			{
				String imageFilePath = getPhotoPath(position);
				if(imageFilePath != "")
				{
		        	// wallpaperEnabled is true here, so the copy is named "wallpaper".
		        	Uri uri = getPhotoUri(position, wallpaperEnabled);
					String path = new File(uri.getPath()).getAbsolutePath();
					ContentResolver cr = getContentResolver();
					String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };    
					String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
					String[] selectionArgs = new String[] { path };                            
					final Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);                              

					Uri imgUri = null;

					if (cursor != null && cursor.moveToFirst()) {
					    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					    imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

					} else {
					    // If image doesn't exist yet in provider
						File imageFile = new File(path);
					    if (imageFile.exists()) {
					        ContentValues values = new ContentValues();
					        values.put(MediaStore.Images.Media.DATA, path);
					        imgUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					    }
					}
					if(cursor != null)
					{
						cursor.close();
					}
					
					// Without a media store Uri, nothing further happens.
					if(imgUri != null)
					{
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(imgUri, "image/*");
						intent.putExtra("mimeType", "image/*");
					    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chosen app start in its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						getActivityTitleForAnalytics();
						try
						{
							startActivity(chooser);
						}
						catch(ActivityNotFoundException e)
						{
							// Try fallback to set as wallpaper event
							if(WallpaperHelper.hasFallback())
							{
								WallpaperHelper.showFallback(this);
								return;
							}

							try
							{
								if(imageFilePath != "")
								{
									try
									{
										// Set before setStream so the WALLPAPER_CHANGED broadcast
										// that follows shows the success message. It is reset if
										// the write fails.
										wallpaperPending = true;
										InputStream ims = getResources().getAssets().open(imageFilePath);
										WallpaperManager wpm = WallpaperManager.getInstance(this);
										try
										{
											wpm.setStream(ims);
										}
										finally
										{
											// Closed in finally, so the asset stream is released
											// even when setStream throws.
											ims.close();
										}
										
										getActivityTitleForAnalytics();
									}
									catch(IOException ee)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
			    			catch(NullPointerException ex)
							{
								// nothing to do
							}
						}
					}
				}
			}			
		}
		else
		{
			// Platforms without attach-data support write the asset straight to the wallpaper,
			// with the same flag handling as the fallback above.
			String imageFilePath = getPhotoPath(position);
			if(imageFilePath != "")
			{
				try
				{
					wallpaperPending = true;
					InputStream ims = getResources().getAssets().open(imageFilePath);
					WallpaperManager wpm = WallpaperManager.getInstance(this);
					try
					{
						wpm.setStream(ims);
					}
					finally
					{
						ims.close();
					}
					
					getActivityTitleForAnalytics();
				}
				catch(IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// getActivityTitleForAnalytics override
	@Override
	protected String getActivityTitleForAnalytics()
	{
		// The analytics title is the same string shown in the toolbar.
		return getString(R.string.Gallery154591_activity_title);
	}

	// getActivityTypeForAnalytics override
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	// getParentClassNamesArray override
	@Override
	public String[] getParentClassNamesArray()
	{
		// The names of parent activities come from a resource array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	// getHandleCustomWindowColor override
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	// isDetailActivity override
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	// isParentReachable override
	@Override
	protected boolean isParentReachable()
	{
		// Reachability of the parent is decided by the shared helper under the "material" key.
		return helper.isParentReachable(this, "material");
	}

	// isToolbarEnabled override
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}

	// onContextItemSelected
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The item id carries the adapter position set in onCreateContextMenu, and the group id
		// picks the action. Group 1 sets the wallpaper, 3 shares, and 2 is consumed without
		// action.
		int contextParamId = item.getItemId();
		// -1 is RecyclerView.NO_POSITION, which a holder reports while an update is pending. Such
		// items are passed to the superclass.
		if(contextParamId != -1)
		{
			switch (item.getGroupId()) {
	        case 1:
	        	if(wallpaperEnabled)
	        	{
	        		// The request code and position are stored so that onRequestPermissionsResult,
	        		// or the rationale dialog, can resume the request later.
	        		permissionRequestCode = WRITE_PERMISSION_REQUEST;
	        		selectedPosition = contextParamId;
	            	
		    		if (ContextCompat.checkSelfPermission(this, 
		    				Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
		    				PackageManager.PERMISSION_GRANTED) {
	
		    		    // When a rationale is due, a dialog explains the need first. Its OK button
		    		    // makes the request through WritePermissionListener.
		    		    if (ActivityCompat.shouldShowRequestPermissionRationale(this, 
		    		    		Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	
		    		        String message = getString(R.string.file_save_permission_request);
		    		        
		    		        WritePermissionListener clickListener = new WritePermissionListener(this);
		    		        
		    				new android.support.v7.app.AlertDialog.Builder(this).
		    					setMessage(message).
		    					setPositiveButton(R.string.textOk, clickListener).
		    					setNegativeButton(R.string.textCancel, clickListener).create().show();
		    		    } else {
		    		    	// No explanation needed, we can request the permission.
		    		        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		    		        		permissionRequestCode);
		    		    }
		    			// Returns without setting the wallpaper; it resumes in
		    			// onRequestPermissionsResult once permission is granted.
		    			return true;
		    		}
		    		
	        		// Permission is already held, so the wallpaper is set right away.
	        		setAsWallpaper(selectedPosition);
	        	}
	            return true;
	        case 3:
        		Intent shareIntent = null;
        		
        		if(shareEnabled)
        		{
	        		if(shareEnabled)
	        		{
	        			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	        			
	        			intent.setType("image/jpeg");
	
	        			String imageFilePath = getPhotoPath(contextParamId);
	        			if(imageFilePath != "")
	        			{
		        			// Shares a content Uri that points at the asset path under the app's
		        			// provider authority, so no file copy is made.
		        			intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(
		        					"content://com.mivorio.dev626560.app807641.provider.FileAssetProvider/" + imageFilePath));
		        			    			
		        			shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
		        		}
	        		}
        		}
    			
        		// An empty path leaves no chooser, but the item is still consumed.
        		if(shareIntent != null)
				{
	    			startActivity(shareIntent);
	    			return true;
				}
	        	
	        	return true;
	        case 2:
	        	return true;
	        default:
	        	return super.onContextItemSelected(item);
	        }
		}
		
		return super.onContextItemSelected(item);
	}

	// onCreateOptionsMenu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	// onDelayedAdLoad
	@Override
    public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	
		// Load ad
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }       
	
	// onOptionsItemSelected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// onRequestPermissionsResult
	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String permissions[], int[] grantResults) {
	    switch (requestCode) {
		    // A grant resumes the stored wallpaper request. A denial, or a cancelled request with
		    // empty results, does nothing.
		    case Gallery154591.WRITE_PERMISSION_REQUEST: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	
	        		setAsWallpaper(selectedPosition);
	            }
	            return;
	        }
	        default:
	        {
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        }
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

	// setContentView
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	Gallery154591.GalleryAdapter galleryAdapter;
	int permissionRequestCode;
	private int pendingIndex = -1;
    /**
     * Shared between setAsWallpaper and WallpaperChangeReceiver: set before a direct wallpaper
     * write, and cleared on failure or when the change broadcast arrives.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    
    private int selectedPosition;
    
    // Strict constant
    private static final int WRITE_PERMISSION_REQUEST = 2;
    
	private int layoutType = Gallery154591.GRID_LAYOUT;				
	private static final int LIST_LAYOUT = 0;				
	private static final int GRID_LAYOUT = 1;				
	private int itemSize = 0;								
	private int columnCount = 0;							
	
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads. The view holders also read it, to decide which context
	 * menu entries exist.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
	
	@Override
	public void onItemClick(int index)
	{
		Intent detailsIntent;
		try {
			// The detail activity is loaded by name and given the tapped index as
			// "index_position". If the class cannot be found, the tap does nothing.
			Class<?> classObj = Class.forName("com.mivorio.dev626560.app807641.Gallery154591_Content");
		    detailsIntent = new Intent(this, classObj);
		    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailsIntent.putExtra("index_position", index);
		    Navigator.launch(this, detailsIntent);
		} catch (ClassNotFoundException e) {
		}
	}     
	
	/**
	 * Binds one square thumbnail per entry of the thumbnail array, with images served through the
	 * shared ImageCache.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener clickListener;
			
			public ThumbnailViewHolder(View v, int itemSize, ItemClickListener listener)
			{
				super(v);
				
				clickListener = listener;
				v.setOnClickListener(this);
				
				// The context menu is only attached when at least one of its actions is enabled.
				if(wallpaperEnabled || shareEnabled)
				{
					v.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = v.findViewById(R.id.thumbnail);
				if(thumbnail != null)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
					thumbnail.setLayoutParams(params);
				}
			}
			
			@Override
			public void onClick(View v)
			{
				if(clickListener != null)
				{
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}
			
			@Override
			public void onCreateContextMenu(
					ContextMenu menu, 
					View v,
					ContextMenu.ContextMenuInfo menuInfo) 
			{
				// The position becomes the menu item id. Groups 1 and 3 must match the cases in
				// onContextItemSelected.
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
			    if(wallpaperEnabled)
			    {
			    	menu.add(1,index,0,R.string.photo_context_menu_wallpaper);
		        }
			    
			    if(shareEnabled)
			    {
			    	menu.add(3,index,0,R.string.photo_context_menu_share);
		    	}
			}
		}
		
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		
		int photoIndexArrayId = R.array.Gallery154591_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private int itemSize;	
		private ItemClickListener clickListener;
		
		public GalleryAdapter(Context context, int itemSize, ItemClickListener listener) 
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);

			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayId);
			this.itemSize = itemSize;
			this.clickListener = listener;
		}

		@Override
		public final int getItemCount() 
		{
			return photoFiles.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
		{
			ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;
			if(thumbnailHolder != null && thumbnailHolder.thumbnail != null)
			{
				// Thumbnails come from the same asset folder as getPhotoPath, but the file names
				// come from the thumbnail array.
				final String assetPath = "Gallery154591/gallery_807641_626560_154591/" + photoFiles[position];
	            final ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);
	            
	            // The tag holds the path while the image loads, and is cleared when the cache
	            // returns a drawable at once.
	            thumbnailHolder.thumbnail.setTag(assetPath);
	
	            // A cached drawable is shown immediately. Otherwise the view keeps its tag and
	            // current content for now.
	            final BitmapDrawable drawable = imageCache.loadDrawable(assetPath, loadTask);
		        if (drawable != null) 
		        {
		        	thumbnailHolder.thumbnail.setImageDrawable(drawable);
		        	thumbnailHolder.thumbnail.setTag(null);
		        }
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) 
		{
			final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(itemView, itemSize, clickListener);
		}
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                    // Only a pending direct write shows the message. The flag is then cleared, so
                    // later wallpaper changes stay silent.
                    if (wallpaperPending)
                    {
                            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                            wallpaperPending = false;
                    }
            }
    }
}

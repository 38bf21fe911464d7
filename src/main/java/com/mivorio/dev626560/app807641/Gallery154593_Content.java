/*
 * Shows a swipeable full-screen photo gallery built from three parallel resource string arrays:
 * asset file names, titles and captions. A ViewPager driven by a fragment state adapter creates
 * one PhotoViewerFragment per page. The adapter keeps weak references to live pages so that the
 * caption toggle and the page-change callbacks can reapply the shared captionsVisible flag, which
 * is saved and restored under "CaptionState". The options and context menus lead to sharing, where
 * the asset is copied into app-private storage and exposed through a file provider, or to setting
 * the wallpaper. The wallpaper path first checks the storage permission, then exports the photo to
 * the public Pictures folder, registers it with the media store and offers an attach-data chooser,
 * falling back to WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast while wallpaperPending is set.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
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
 * The activity is its own page-change listener, so scrolling and page selection both feed the
 * current caption state into the pages involved.
 */
public class Gallery154593_Content extends MivorioActivity
						implements ViewPager.OnPageChangeListener
{

	/**
	 * Static, so every instance of this activity shares it; the only use here is the
	 * parent-reachability check.
	 */
	private static ActivityHelper	navigationHelper	= new ActivityHelper();

    /**
     * Created in onCreate; its fragmentCache is read directly by the caption toggle.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
	
    /**
     * Nothing in this class changes it, so onCreate always honours the "index_position" extra.
     */
    private boolean shouldRestorePosition = true;
    /**
     * Evaluated once when the activity object is built; when false, the wallpaper menu entries are
     * removed and applyWallpaper returns immediately.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Gates the share menu item, the share context entry and both share-intent builders.
     */
    private boolean shareEnabled = true;
    
    /**
     * Set to 2 just before a permission request, and onRequestPermissionsResult matches the
     * literal 2, so the two values must change together.
     */
    private int permissionRequestCode;
    
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery154593_activity_title);
	}

	/**
	 * Loads the same content ad slot into contentAdLayout that onCreate already loads at creation.
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    /**
     * Uses the pinned variant of the detail theme.
     */
    @Override
    protected int getDetailOverridesResId()
    {
    	int themeId = super.getDetailOverridesResId();
    	
    	// Maps only the two unpinned variants to their pinned twins. For example, a base result of
    	// UnpinnedNoImage becomes PinnedNoImage, and any other theme id passes through unchanged.
    	if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)	
    		themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    	else
        if (themeId == R.style.DetailOverrides_UnpinnedNoImage)
        	themeId = R.style.DetailOverrides_PinnedNoImage;
    
        return themeId;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
    	return false;
    }
    
    @Override
    protected boolean isDetailActivity()
    {
    	return true;
    }
    
    @Override
    protected boolean isToolbarEnabled()
    {
    	return true;
    }
    
    @Override
    protected boolean isParentReachable()
    {
    	// Delegates to the shared helper with the fixed key "material".
    	return navigationHelper.isParentReachable(this, "material");
    }

    /**
     * The state adapter destroys fragments that move away from the current page and saves their
     * state. fragmentCache maps each position to a weak reference to the fragment last
     * instantiated there, so live pages can be updated without being kept alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter 
    {
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
        
        public PhotoPagerAdapter(FragmentManager fm) 
        {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int i) 
        {
            // The three arrays are read in parallel at index i, so titles and captions need at
            // least as many entries as photos. The fragment receives the caption state current at
            // creation time and the shared image cache.
            Resources resources = getResources();

            if (resources != null)
            {
                String[] photos			= resources.getStringArray(R.array.Gallery154593_photo_files);
                String[] titles			= resources.getStringArray(R.array.Gallery154593_photo_titles);
                String[] captions		= resources.getStringArray(R.array.Gallery154593_photo_captions);
                
                if (photos != null && titles != null && captions != null)
                {
                    // Uses the same asset folder prefix as getPhotoAssetPath, so both must change
                    // together.
                    return PhotoViewerFragment.newInstance("Gallery154593/gallery_807641_626560_154593/" + photos[i], 
                    						titles[i], captions[i], captionsVisible, imageCache);
                }
            }
            
            // Reached only when resources or one of the arrays is null.
            return null;
        }
        
        @Override
        public int getCount() 
        {
            // Reads the resource array on every call; the page count is the number of photo file
            // entries.
            return getResources().getStringArray(R.array.Gallery154593_photo_files).length;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The base class returns the fragment already attached for this position or builds one
            // through getItem, so the cast requires that every page is a PhotoViewerFragment.
            Object object = super.instantiateItem(container, position);
            if (object != null)
            {
                PhotoViewerFragment pageCard = (PhotoViewerFragment)object;
                
                // Cache the fragment in a weak reference.
                WeakReference<Fragment> item = fragmentCache.get(position);
                if (item != null)
                {
                	// Clearing the old reference first means anyone still holding it sees null
                	// instead of a replaced fragment.
                	item.clear();
                }
    
                fragmentCache.put(position, new WeakReference<Fragment>(pageCard));
            }
            
            return object;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only the reference is cleared and the map entry stays, so the caption toggle later
            // reads null for this position and skips it.
            super.destroyItem(container, position, object);
        
            WeakReference<Fragment> item = fragmentCache.get(position);
            if (item != null) 
            {
            	item.clear();
            }
        }
    }
    
    /**
     * Inner class, so it reads and resets the activity's wallpaperPending flag. A wallpaper change
     * the activity did not start therefore produces no toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        private WallpaperSetReceiver()
        {
        }
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The flag is set only just before this activity streams an asset into
            // WallpaperManager, and it is cleared here after the first matching broadcast.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    private boolean wallpaperPending	= false;
    /**
     * When false, onCreateOptionsMenu removes the captions item; it also seeds captionsVisible
     * when there is no saved state.
     */
    private boolean captionsDefault	 	= true;
    private boolean captionsVisible 	= captionsDefault;
    
    /**
     * A private receiver to detect when the wallpaper is set.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    
    /**
     * Must be assigned before the adapter builds any page, because getItem passes it to every
     * fragment.
     */
    private ImageCache imageCache = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The order matters: caption state and the image cache are ready before the adapter
        // exists, so the first pages are built with the right values.
        super.onCreate(savedInstanceState);
        
        setToolbarTitle(R.string.Gallery154593_activity_title);
        // With saved state the stored flag wins, defaulting to true if the key is missing; with no
        // saved state captionsDefault is used.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        imageCache = ImageCache.getInstance(this);

        // Setup the wallpaper receiver to activate when the wallpaper is set.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole life
        // of the activity object.
        registerReceiver(wallpaperChangeReceiver, filter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 16 dp to pixels for the gap between pages; at density 2.0 this gives 32 px, and
        // the cast drops any fraction.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm));
        viewPager.setAdapter(pagerAdapter);
        // This activity is the listener. Its page callbacks below refresh captions.
        viewPager.setOnPageChangeListener(this);

        if (shouldRestorePosition)
        {
	        int position = -1;
	        final Bundle extras = getIntent().getExtras();
	        if (extras != null)
	        {
	            // The default of -1 means no page was requested, and the pager then stays on the
	            // first page.
	            position = extras.getInt("index_position", -1);
	        }
	        
	        // Show the photo requested by the caller
	        if (position != -1)
	        {
	            // false jumps without a smooth-scroll animation; ViewPager clamps an out-of-range
	            // index to the valid page range.
	            viewPager.setCurrentItem(position, false);
	        }
        }
        
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }
    
    @Override
   	protected void onStart()
   	{
   		super.onStart();
   	}
   
   	@Override
   	protected void onResume()
   	{
   		super.onResume();
   	}
   
   	@Override
   	protected void onPause()
   	{
   		super.onPause();
   	}
   
   	@Override
   	protected void onStop()
   	{
   		super.onStop();
   	}
   
    @Override
    public void onDestroy()
    {
        // Must pair with the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        super.onDestroy();
        
        unregisterReceiver(wallpaperChangeReceiver);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // The same key is read in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Overwrites the value onCreate already read from the same bundle before the base
            // class restores view state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// Inflates the static items, drops those turned off by flags, then adds the share action
    	// in code.
    	getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    	
        /**
         * Remove the captions menu item if the developer didn't want the gallery 
         * to have captions.
         */
        if (menu != null)
        {
        	if (!captionsDefault)
        	{
        		menu.removeItem(R.id.captions);
        	}
        	
        	if (!wallpaperEnabled)
        	{
        		menu.removeItem(R.id.set_as_wallpaper);
        	}
        }
        
        if (shareEnabled)
        {
	        // Uses the id R.id.share so that the share case in onOptionsItemSelected handles this
	        // item.
	        final MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
	        if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				
				if (item != null) 
				{
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
        }
    	
    	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Sets up the context menu for the view pager.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        // Entries are told apart by group id alone, with 1 for wallpaper and 3 for share, and each
        // uses item id 0; onContextItemSelected switches on these groups.
        super.onCreateContextMenu(menu, v, menuInfo);
        
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        // If wallpaper isn't disabled, add it to the context menu
        if (wallpaperEnabled)
        {
        	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        
        if (shareEnabled)
        {
        	menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.captions:
                // The flag flips first so that the current page, updated next with animation, and
                // the other live pages all receive the new value.
                captionsVisible = !captionsVisible;
                int currentItem = viewPager.getCurrentItem();
                updateFragment(currentItem, captionsVisible, true);
               
                // Update all other pages that are still alive
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
                    if (reference != null)
                    {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoCard = (PhotoViewerFragment)fragment;
                    if (i == currentItem)
                    {
                        continue;
                    }
                   
                    if (photoCard != null)
                    {
                        photoCard.setCaptionVisible(captionsVisible, false);
                    }
                }
               
                break;
            case R.id.set_as_wallpaper:
                // Wallpaper never runs directly from the menu; the permission check decides
                // whether it runs now or after a grant.
                checkStoragePermission();
                break;
            case R.id.share:
            {
            	// A null chooser, when sharing is off or the copy failed, does nothing, yet the
            	// item still counts as handled.
            	final Intent intent = createShareChooser(viewPager.getCurrentItem());
            	if (intent != null)
            	{
            		startActivity(intent);
            	}
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }
        
        return true;
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int currentItem = viewPager.getCurrentItem();
        // Guards against a pager with no current page before the group switch below.
        if (currentItem == -1)
        {
        	return super.onContextItemSelected(item);
        }

        switch (item.getGroupId())
        {
            // The flag is checked again here because the entry only exists when wallpaper is
            // enabled.
            case 1:
            	if (wallpaperEnabled)
            	{
            		checkStoragePermission();
            	}
                break;
            // No context entry is added with group 2, so this case only consumes such a selection.
            case 2:
                break;
        
            case 3:
            {
            	if (shareEnabled)
            	{
	            	final Intent intent = createShareChooser(currentItem);
	            	if (intent != null)
	            	{
	        			startActivity(intent);
	            	}
            	}
            }
            break;
        
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    private void updateFragment(int position, boolean visible, boolean animate)
    {
        // Drops positions outside the adapter; for example, onPageScrolled on the last page asks
        // for position + 1, which stops here.
        if (position < 0 || position >= pagerAdapter.getCount())
        {
            return;
        }
        
        // Going through instantiateItem returns the existing fragment for the position, or builds
        // one, and records it in fragmentCache.
        PhotoViewerFragment pageCard = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
        if (pageCard != null)
        {
            pageCard.setCaptionVisible(visible, animate);
        }
    }
    
    /**
     * Helper method to set the current photo as the standard wallpaper. Does
     * nothing if wallpaper support is disabled.
     */
    @SuppressWarnings("deprecation")
    private void applyWallpaper(int position)
    {
        // Do nothing if wallpaper is disabled.
        if (!wallpaperEnabled)
        {
            return;
        }

        // Manually set the wallpaper for API lower than Gingerbread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData())
        {
	        String path = getPhotoAssetPath(position);
	        if (path != "") 
	        {
	            try 
	            {
	            	// Set before setStream, because the resulting change broadcast is what the
	            	// receiver turns into the success toast.
	            	wallpaperPending = true;
	        		Resources resources = getResources();
	    			InputStream photoStream = resources.getAssets().open(path);
	                WallpaperManager wpm = WallpaperManager.getInstance(this);
	                try
	                {
	                    wpm.setStream(photoStream);
	                }
	                finally
	                {
	                    // The finally block closes the asset stream whether or not setStream
	                    // throws.
	                    photoStream.close();
	                }
	                getActivityTitleForAnalytics();
	            } 
	            catch (IOException e) 
	            {
	                wallpaperPending = false;
	                Toast.makeText(this, R.string.failed_to_set_wallpaper,
	                        Toast.LENGTH_LONG).show();
	            }
	        }
	        
	        // Returns so that the attach-data path below is not also tried.
	        return;
        }

        // From here the photo is exported, matched to a media store row and offered to other apps
        // through ACTION_ATTACH_DATA.
        if (wallpaperEnabled)
        {
	        String path = getPhotoAssetPath(position);
	        if (path != "") 
	        {
		        // The export is named "wallpaper" plus the asset's extension, for example
		        // "wallpaper.png", or "wallpaper1.png" if that name is taken.
		        Uri contentUri = exportPhoto(position, wallpaperEnabled);
	    		File photo = new File(contentUri.getPath());
	    		String photoPath = photo.getAbsolutePath();
	
	            Uri uri = null;
				
	    		// Looks up an existing media store row whose DATA column equals the exported
	    		// file's absolute path, so repeated exports reuse one entry.
	    		Cursor cursor = getContentResolver().query(
	    			   Images.Media.EXTERNAL_CONTENT_URI, new String[] { Images.Media._ID },
	    			   Images.Media.DATA + "=? ",
	    			   new String[] {photoPath}, null);
	    			if (cursor != null && cursor.moveToFirst())
	    			{
	    			    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	    			    // For example, a row id of 42 gives EXTERNAL_CONTENT_URI with "/42"
	    			    // appended.
	    			    uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	    			}
	    			else if (photo.exists())
	    			{
	    			    // Only when no row matched and the file exists is a new row inserted,
	    			    // carrying just its path.
	    			    ContentValues values = new ContentValues();
	    			    values.put(Images.Media.DATA, photoPath);
	    			    uri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	    			}
	    			if (cursor != null)
	    			{
	    			    cursor.close();
	    			}
	    			
	    			// With no content URI the method ends silently, without a toast.
	    			if (uri != null)
	    			{
	    				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	    				intent.setDataAndType(uri, "image/*");
	    				intent.putExtra("mimeType", "image/*");
	    				// The grant flags let whichever app the user picks read the content URI.
	    				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    				Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	    				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			   
	    				getActivityTitleForAnalytics();
	    				try
	    				{
	    					startActivity(chooserIntent);
	    				}
	                    catch (ActivityNotFoundException e)
	                    {
	                    	// When no activity can handle the chooser, the helper's fallback is
	                    	// shown first and ends the method; only without it is the asset
	                    	// streamed in directly.
	                    	if (WallpaperHelper.hasFallback())
	                    	{
		                        WallpaperHelper.showFallback(this);
		                        return;
		                    }
	                    	
	                        // Manually set the wallpaper if no application was found to set as.
	                        try
	                        {
	                            if (path != "")
	                            {
	                                try
	                                {
	                                    // The same direct path as the older-platform branch, with
	                                    // the same flag handling so the receiver toasts on
	                                    // success.
	                                    wallpaperPending = true;
	                                    InputStream photoStream = getResources().getAssets().open(path);
	                                    try
	                                    {
	                                        WallpaperManager.getInstance(this).setStream(photoStream);
	                                    }
	                                    finally
	                                    {
	                                        photoStream.close();
	                                    }
	                                    getActivityTitleForAnalytics();
	                                }
	                                catch (IOException e2)
	                                {
	                                    wallpaperPending = false;
	                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
	                                            Toast.LENGTH_LONG).show();
	                                }
	                            }
	                        }
	                        catch (NullPointerException e2)
	                        {
	                            // Ignored; the wallpaper is simply not set.
	                        }
	                    }
	    			}
	        	}
			}
        }
    
    
	// Wraps the share intent for the given photo in a chooser
	private Intent createShareChooser(int position)
	{
		// Returns null when sharing is off or the share intent could not be built, and both
		// callers check for null.
		if (shareEnabled)
		{
			final Intent intent = createShareIntent(position);
			if (intent != null)
			{
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		
		return null;
	}
    
    private Intent createShareIntent(int position)
    {
    	if (shareEnabled)
    	{
	    	// The MIME type is generic and does not depend on the file's extension.
	    	Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			
		    String path = getPhotoAssetPath(position);
		    if (path != "") 
		    {
		    	// Takes the text from the last dot on, e.g. "a.b.png" gives ".png"; no dot gives "".
		    	final String extension = path.contains(".") ? path.substring(path.lastIndexOf(".")) : "";
			    // Names the copy by the current time, so an asset "rose.jpg" shared at millisecond
			    // 1000 is written as "1000.jpg" in the app's files directory.
			    final String shareName = System.currentTimeMillis() + extension;
			    final File file = new File(getFilesDir(), shareName);
			    
			    // Open input stream
			    AssetManager assetManager = getAssets();
			    // try-with-resources closes both streams even when the copy throws.
			    try (InputStream istr = assetManager.open(path);
			         OutputStream ostr = new FileOutputStream(file))
			    {
			        // copy the contents to file
			        byte[] buff = new byte[1024];
			        int read = 0;
			        // Copies in 1 KB chunks until read returns -1 at end of stream.
			        while ((read = istr.read(buff, 0, 1024)) > 0)
			        {
			            ostr.write(buff, 0, read);
			        }
			
			        // close the concerned streams
			        ostr.close();
			        istr.close();
			        
			        // Create a shareable URI
			        Uri shareableUri =
			        FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
			        
			        // Add the URI to the intent
			        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			        // The URI comes from the wrapper with an authority made of the package name
			        // plus ".provider", and the read-grant flag lets the receiving app open it.
			        intent.putExtra(Intent.EXTRA_STREAM, shareableUri);
			        
			        // Return the intent ready to be used
			        return intent;
			    }
			    catch (Exception e)
			    {
			        // Any failure in the copy or the URI step yields null, so sharing silently
			        // does nothing.
			        return null;
			    }
		    }
    	}

    	// Sharing is disabled or the photo has no asset path.
    	return null;
    }
    
    /**
	 * Copies the photo asset to the public pictures folder and returns its file URI.
	 */
	private Uri exportPhoto(int selectedIndex, boolean isWallpaper) 
	{
		String path = getPhotoAssetPath(selectedIndex);
		if (path == "") 
		{
			return null;
		}
		
		// The relative asset path is parsed only to take its last segment; for example
		// "Gallery154593/gallery_807641_626560_154593/rose.png" gives "rose.png".
		Uri fileUri = Uri.parse(path);
        if (fileUri != null)
        {
	        String fileName = fileUri.getLastPathSegment();
	        // The extension keeps its dot, e.g. ".jpg"; a name without a dot has none.
	        String extensionString = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
	        String finalName;
			// For a wallpaper the base name is fixed and the extension comes from the file name,
			// falling back to ".jpg" when it has no dot; "rose.png" becomes "wallpaper" plus
			// ".png".
			if (isWallpaper)
			{
				finalName = "wallpaper";
				if (fileName != null && fileName.contains("."))
				{
					extensionString = fileName.substring(fileName.lastIndexOf("."));
				}
				else
				{
					extensionString = ".jpg";
				}
			}
			else if (fileName == null || ("").equals(fileName))
			{
				// A missing or empty file name becomes "image" with ".jpg".
				fileName = "image";
				extensionString = ".jpg";
				finalName = fileName;
			}
			else
			{
				finalName = fileName;
			}
			
			File rootFolder;
			
			// Build the file directory first.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
			{
				rootFolder = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
						File.separator + "K\u0131z \u00c7ocuk Sa\u00e7 Modelleri");
			} 
			else {
				rootFolder = 
						new File(Environment.getExternalStorageDirectory() + 
								File.separator + "Pictures" + 
								File.separator + "K\u0131z \u00c7ocuk Sa\u00e7 Modelleri");
			}
			
			if (!rootFolder.exists())
			{
				// Creates the folder and any missing parents before the copy needs them.
				rootFolder.mkdirs();
			}
			
			String rootPath = rootFolder.getAbsolutePath();
	        if (rootPath != null)
	        {
	        	rootPath = uniqueFileName(rootPath, finalName, extensionString);
	        }
	        
	        Uri imageUri = null;
	        File exportedFile = null;
	        
	        if (rootPath != null)
	        {
		    	imageUri = Uri.parse(rootPath);
		    	if (imageUri != null) 
		    	{
		    		exportedFile = new File(imageUri.getPath());
		        }        	
	        }
	        
	        if (exportedFile != null)
	        {
		        try 
		        {
		            // openFd works only on assets stored uncompressed; otherwise it throws, and
		            // the catch below handles it.
		            copyStream(getResources().getAssets().openFd(path), exportedFile);
		            // Asks the media scanner to index the new file so gallery apps can see it.
		            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
		        } 
		        catch (IOException e) 
		        {
		        	// A copy failure is logged and shown, and a partial copy is deleted. The URI is
		        	// still returned; the caller finds no file there.
		        	e.printStackTrace();
		        	exportedFile.delete();
		        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		        }
	    	}
	    
	        return imageUri;
        }
        
        return null;
    }
	
	private static String uniqueFileName(String rootPath, final String prename,
			final String postname)
	{

		// The plain name is tried first, then a counter goes between name and extension; with
		// "wallpaper.jpg" and "wallpaper1.jpg" both present, the result ends in "wallpaper2.jpg".
		String finalName = prename + postname;
		File file = new File(rootPath, finalName);
		if (file.exists())
		{
			int counter = 0;
			boolean foundUnique = false;
			while (!foundUnique)
			{
				counter++;
				finalName = prename + counter + postname;
				file = new File(rootPath, finalName);
				if (!file.exists())
				{
					foundUnique = true;
				}
			}
		}

		return "file://" + rootPath + File.separator + finalName;
	}
   
	/**
	 * Checks if the permission is granted. If it is, sets the current photo as
	 * wallpaper; otherwise will request the user to grant the permission.
	 */
	private void checkStoragePermission()
    {
        // Request code for the storage permission
        permissionRequestCode = 2;

        // If the permission is already granted the wallpaper is applied at once; otherwise a
        // request is made, directly or after a rationale dialog, and the result arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            // We don't have permission so prompt the user
            if (ActivityCompat.shouldShowRequestPermissionRationale
                    (this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Show the dialog asking the user to accept our requirement
                final String message = getString(R.string.file_save_permission_request);
                // One listener serves both buttons; only the positive button requests the
                // permission, and Cancel simply leaves the wallpaper unset.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        switch (i)
                        {
                            // Ask for the runtime permission once the user accepted
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery154593_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                // The dialog uses the support AlertDialog, and its message comes from the
                // permission-request string.
                final AlertDialog alertDialog
                        = new AlertDialog.Builder(this)
                        .setMessage(message).setPositiveButton(R.string.textOk, listener).setNegativeButton(R.string.textCancel, listener).create();
                alertDialog.show();
            }
            else
            {
                // Ask for permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        }
        else
        {
            // We already have the required permission, so call the method
            applyWallpaper(viewPager.getCurrentItem());
        }
    }
   
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults)
    {
        // Matches the literal 2 set in checkStoragePermission; other codes go to the base class.
        switch(requestCode)
        {
        	case 2:
        	{
        		// If we received the grant permission event, go ahead applying wallpaper
	            if (grantResults.length > 0 && grantResults[0] ==
	                    PackageManager.PERMISSION_GRANTED)
	            {
	                applyWallpaper(viewPager.getCurrentItem());
	            }
	            break;
    		}
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            	break;
        }
    }
   
	// Copies src file to dst file.
	// If the dst file does not exist, it is created
	private static void copyStream(AssetFileDescriptor src, File dest)
			throws IOException
	{
		// Copies through buffered streams in 8 KB chunks until read returns -1.
		InputStream in = null;
		OutputStream out = null;
		try
		{
			// open files
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(src.createInputStream());

			out = new BufferedOutputStream(new FileOutputStream(dest));

			while (true)
			{
				int sz = in.read(buf);
				if (sz == -1)
					break;
				out.write(buf, 0, sz);
			}
		}
		catch (IOException e)
		{
			// The exception is logged and rethrown so that exportPhoto's catch deletes the partial
			// file and shows the failure toast.
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Close the files
			try
			{
				// Both streams are closed in the finally block, input before output, on success
				// and on failure.
				if (in != null)
				{
					in.close();
				}
				
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}
 
	private String getPhotoAssetPath(int index) {
		Resources resources = getResources();
   		String[] photos = resources.getStringArray(R.array.Gallery154593_photo_files);
		// Returns an empty string for a negative or too-large index or a blank entry; for example,
		// index 0 with entry "a.jpg" gives the folder prefix followed by "a.jpg".
		if (index < 0 || index >= photos.length || "".equals(photos[index])) 
		{
			return "";
		}

		return "Gallery154593/gallery_807641_626560_154593/" + photos[index];
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag, position is the page on the left and position + 1 the one coming into
		// view, so both are refreshed without animation; this runs on every scroll step.
		updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Ignore.
	}

	@Override
	public void onPageSelected(int position) {
		// The pager's activeView is reset before the newly selected page is refreshed.
		viewPager.activeView = null;
		// Refreshes the newly selected page without animation so it shows the current caption
		// state.
		updateFragment(position, captionsVisible, false);
	}
}

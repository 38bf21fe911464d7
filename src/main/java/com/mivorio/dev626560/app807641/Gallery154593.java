/*
 * Shows a set of photos bundled as app assets in a grid or list. Each photo has a long-press menu
 * to set it as wallpaper or to share it. onCreate sizes square cells from the display and builds a
 * GalleryAdapter. Its view holders report taps to onItemClick, which opens a content screen at
 * that position, and build menus whose item id carries the position to onContextItemSelected.
 * Setting wallpaper checks the storage write permission first, possibly going through
 * onRequestPermissionsResult with request code 2 and the stored selectedPosition. It then copies
 * the asset into public Pictures storage, finds or inserts its MediaStore row and offers it
 * through an attach-data chooser, or streams the asset into WallpaperManager instead. A receiver
 * registered in onCreate and unregistered in onDestroy confirms success while wallpaperPending is
 * set.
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

/**
 * This Activity displays an Adapter that collects images in the activity index directory
 */
public class Gallery154593 extends MivorioActivity implements
  ItemClickListener
{
  /**
   * Evaluated once when the class loads and read by the view holders as well, so it decides both
   * which menu entries exist and whether setWallpaper does anything.
   */
  private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
  /**
   * Gates the share entry in the context menu and the share branch of onContextItemSelected.
   */
  private static boolean canShare = true;
  private static ActivityHelper activityHelper = new ActivityHelper();

  //For Theme Support
  int themeId = -1;

  //For Adapter
  GalleryAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  // For grid layout
  private int itemWidth = 0;
  private int columnCount = 0;
  /**
   * Read once in onCreate: 1 builds a GridLayoutManager plus spacing decoration, and 0 or any
   * other value builds a vertical list.
   */
  private int layoutType = 1; // 0 = list, 1 = grid

  // For managing wallpaper setting
  private int pendingIndex = -1;
  /**
   * Set just before a stream-based wallpaper write and cleared on IOException or by the receiver.
   * The success toast therefore appears only for changes this activity started.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

  // For walking through permission requests
  int requestCode;
  /**
   * Kept across the permission dialog so that onRequestPermissionsResult can resume with the same
   * photo.
   */
  private int selectedPosition;

  private Uri saveImageAndScan(int position, boolean thisIsTheWallpaper)
  {
    // OBTAIN ASSET URI
    String assetPath = assetPath(position);
    // An empty entry in the photo array means that position has no asset.
    if (assetPath == "")
      return null;
    Uri assetUri = Uri.parse(assetPath);
    if (assetUri == null)
      return null;

    // GET FILE NAME & EXTENSION
    String fileName = assetUri.getLastPathSegment();
    // The extension keeps its dot and comes from the last one: "a.b.png" gives ".png", "a" gives
    // "".
    String extension = (fileName != null) && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
    if (thisIsTheWallpaper)
    {
      if ((fileName != null) && (fileName.contains(".")))
      {
        // Wallpaper copies keep the asset's extension but get a fixed base name. For example,
        // "x/a.png" becomes "wallpaper.png", and "x/a" becomes "wallpaper.jpg".
        extension = fileName.substring(fileName.lastIndexOf("."));
        fileName = "wallpaper";
      } else
      {
        extension = ".jpg";
        fileName = "wallpaper";
      }
    } else if ((fileName == null) || ("".equals(fileName)))
    {
      // Outside the wallpaper case, only a missing name is replaced. A name without a dot, such as
      // "a", keeps an empty extension.
      extension = ".jpg";
      fileName = "image";
    }

    // GET TARGET DIRECTORY
    File newFileDirectory;
    // getExternalStoragePublicDirectory exists from API 8; older releases build the same Pictures
    // path by hand.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      newFileDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kız Çocuk Saç Modelleri");
    } else
    {
      newFileDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kız Çocuk Saç Modelleri");
    }
    if (!newFileDirectory.exists())
    {
      // mkdirs also creates any missing parent directories.
      newFileDirectory.mkdirs();
    }

    // DETERMINE TARGET PATH BASED ON FILE NAME & EXTENSION
    String targetPath = newFileDirectory.getAbsolutePath();
    if (targetPath != null)
    {
      targetPath = uniqueFilePath(targetPath, fileName, extension);
    }

    // DETERMINE URI AND PATH FOR TARGET
    Uri fileUri = null;
    File target = null;
    if (targetPath != null)
    {
      fileUri = Uri.parse(targetPath);
      if (fileUri != null)
      {
        target = new File(fileUri.getPath());
      }
    }

    // COPY ASSET
    if (target != null)
    {
      // COPY ASSET
      try
      {
        // openFd needs the asset stored uncompressed in the APK; otherwise it throws
        // FileNotFoundException, which is an IOException and lands in the catch below.
        copyAsset(getResources().getAssets().openFd(assetPath), target);

        // SCAN THE NEW FILE
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(fileUri);
        // The scan adds the file to MediaStore in the background. setWallpaper queries for it
        // right after, so it may not be indexed yet.
        sendBroadcast(scanIntent);
      } catch (IOException e)
      {
        // A partial copy is deleted, so the caller finds no file to offer, and the failure is shown.
        e.printStackTrace();
        target.delete();
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
    return fileUri;
  }

  private static String uniqueFilePath(String folderPath, String fileName, String fileExtension)
  {
    String uniqueName = fileName + fileExtension;
    int appendInt = 0;
    File testFile = new File(folderPath, uniqueName);
    while (testFile.exists())
    {
      appendInt++;
      uniqueName = fileName + Integer.toString(appendInt) + fileExtension;
      testFile = new File(folderPath, uniqueName);
    }
    return "file://" + folderPath + File.separator + uniqueName;
  }

  /**
   * Copies the whole asset in 8 KB chunks and closes both streams in finally. Any IOException is
   * logged and rethrown so the caller can react.
   */
  private static void copyAsset(AssetFileDescriptor assetFile, File dstFile) throws IOException
  {
    InputStream in = null;
    OutputStream out = null;
    try
    {
      // Open streams from source file and destination file
      in = new BufferedInputStream(assetFile.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dstFile));

      // Prepare and execute copying
      int readCount;
      byte[] buffer = new byte[8192];
      // read returns -1 at the end of the stream; a short read writes only readCount bytes, so the
      // last partial chunk is not padded.
      while ((readCount = in.read(buffer)) != -1)
      {
        out.write(buffer, 0, readCount);
      }
    } catch (IOException e)
    {
      e.printStackTrace();
      // Rethrown so saveImageAndScan can delete the partial file and show the failure toast.
      throw e;
    } finally
    {
      // Close all streams
      try
      {
        if (in != null)
        {
          in.close();
        }
        if (out != null)
        {
          out.close();
        }
      } catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * @param position
   * @return the relative file path for the asset based on R.array.Gallery154593_photo_files
   */
  private String assetPath(int position)
  {
    // The same folder prefix is built in onBindViewHolder; both must match the asset layout.
    String activityFullFolder = "Gallery154593/gallery_807641_626560_154593";
    String[] assetFiles = getResources().getStringArray(R.array.Gallery154593_photo_files);
    // Indexes photo_files by adapter position, while the adapter counts photo_index_files. The two
    // arrays are therefore expected to line up entry for entry, and a position past the end of
    // photo_files throws.
    return (!"".equals(assetFiles[position])) ? (activityFullFolder + "/" + assetFiles[position]) : "";
  }

  @SuppressWarnings("deprecation")
  private void setWallpaper(int position)
  {
    // Devices that cannot set wallpaper get no action at all.
    if (!canSetWallpaper)
      return;

    // With Gingerbread or later, or attach-data support reported by the helper, the photo is
    // copied and offered to a chooser. Otherwise it goes straight to WallpaperManager.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.supportsAttachData()))
    {
      if (canSetWallpaper)
      {
        String assetPath = assetPath(position);
        if (assetPath == "")
          return;
        // canSetWallpaper is true past the guard above, so the copy gets the fixed base name, e.g.
        // "wallpaper.png" or "wallpaper1.png".
        Uri newFileUri = saveImageAndScan(position, canSetWallpaper);
        File file = new File(newFileUri.getPath());
        String newFilePath = file.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[]{MediaStore.Images.Media._ID},
          MediaStore.Images.Media.DATA + "=? ",
          new String[]{newFilePath},
          null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst())
        {
          int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
          Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else if (file.exists())
        {
          ContentValues values = new ContentValues();
          values.put(MediaStore.Images.Media.DATA, newFilePath);
          uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null)
        {
          cursor.close();
        }

        if (uri != null)
        {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(uri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // The grant flags let the app chosen by the user read the content Uri.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          // The chooser is started as a new task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          getActivityTitleForAnalytics();
          try
          {
            // Throws ActivityNotFoundException when no app can handle the attach-data request.
            startActivity(chooserIntent);
          } catch (ActivityNotFoundException e)
          {
            // No chooser target: use the alternative wallpaper setter if there is one
            if (WallpaperHelper.hasFallback())
            {
              WallpaperHelper.showFallback(this);
            } else
              // We can't set wallpaper with Intents, so we use stream
              try
              {
                if (assetPath != "")
                {
                  // Set before writing so the wallpaper-changed broadcast that follows is
                  // recognised as this activity's.
                  wallpaperPending = true;
                  InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                  WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                  try
                  {
                    wallpaperManager.setStream(wallpaperStream);
                  } finally
                  {
                    // Closed in finally, so the asset stream is released even when setStream
                    // throws.
                    wallpaperStream.close();
                  }
                  getActivityTitleForAnalytics();
                }
              } catch (IOException ioe)
              {
                // Cleared so that a later, unrelated wallpaper change does not show the success
                // toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              } catch (NullPointerException nullPointerException)
              {
                // Do Nothing
              }
          }
        }
      }
    } else
      // We can't set wallpaper with Intents, so we use stream
      try
      {
        // Older releases without attach-data support write the asset bytes straight into
        // WallpaperManager.
        String assetPath = assetPath(position);
        if (assetPath != "")
        {
          wallpaperPending = true;
          InputStream wallpaperStream = getResources().getAssets().open(assetPath);
          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
          try
          {
            wallpaperManager.setStream(wallpaperStream);
          } finally
          {
            wallpaperStream.close();
          }
          getActivityTitleForAnalytics();
        }
      } catch (IOException e)
      {
        wallpaperPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
  }

  // Receiver for catching when the wallpaper has changed
  private final class WallpaperChangeReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Toasts only for changes this activity started, then clears the flag so a later change gets
      // no toast.
      if (wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  @Override
  protected void setContentView()
  {
    // onCreate looks up the recycler and contentAdLayout views in this layout.
    setContentView(R.layout.photo_index_main);
  }

  @Override
  protected boolean isParentReachable()
  {
    return activityHelper.isParentReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery154593_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  protected boolean isDetailActivity()
  {
    return false;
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
   * Callback method from {@link ActivityCompat#requestPermissions(android.app.Activity, String[], int)}
   * if the permission is granted
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Code 2 matches the request code set for the wallpaper action in onContextItemSelected; other
    // codes go to the base class.
    switch (requestCode)
    {
      case 2: //Set Wallpaper
        // grantResults is empty when the request was interrupted, so both the length and the first
        // result are checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          // permission was granted, yay!
          setWallpaper(this.selectedPosition);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // The menu item id carries the adapter position and the group id carries the action (1
    // wallpaper, 3 share), as added in onCreateContextMenu.
    int position = item.getItemId();
    // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns when the holder has no
    // current position.
    if (position == -1)
      return super.onContextItemSelected(item);
    switch (item.getGroupId())
    {
      case 1: // SET AS WALLPAPER
        if (canSetWallpaper)
        {
          this.requestCode = 2; // Set Wallpaper
          this.selectedPosition = position;
          // When the permission is already granted, the wallpaper is set directly.
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
          {
            // Both dialog buttons share one listener; only the positive button requests the
            // permission, so Cancel simply closes the dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
              DialogInterface.OnClickListener requestPermission = new DialogInterface.OnClickListener()
              {
                public void onClick(DialogInterface dialog, int button)
                {
                  switch (button)
                  {
                    case DialogInterface.BUTTON_POSITIVE:
                      // Request user to give permission
                      ActivityCompat.requestPermissions(Gallery154593.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                      break;
                  }
                }
              };
              String message = getString(R.string.file_save_permission_request);
              new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message).setPositiveButton(R.string.textOk, requestPermission).setNegativeButton(R.string.textCancel, requestPermission)
                .create()
                .show();
              return true; // go no further
            } else
            {
              // Request user to give permission
              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
              return true; // go no further
            }
          } else
            setWallpaper(selectedPosition);
        }
        break;
      // No menu entry uses group 2, so it is consumed without action.
      case 2:
        break;
      case 3: // SHARE
        if (canShare)
        {
          Intent sharingIntent = null;
          if (canShare)
          {
            sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");

            // ATTACH ASSET
            String filePath = assetPath(position);
            // The asset path is appended to the provider's base content URI. For entry "a.jpg" the
            // stream URI ends in "/Gallery154593/gallery_807641_626560_154593/a.jpg".
            String mediaStreamPath = "content://com.mivorio.dev626560.app807641.provider.FileAssetProvider/";
            if (filePath != "")
            {
              Uri streamUri = Uri.parse(mediaStreamPath + filePath);
              sharingIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
              sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
            } else
              sharingIntent = null;
          }

          // Nothing starts when the entry was empty and sharingIntent was reset to null.
          if (sharingIntent != null)
            startActivity(sharingIntent);
        }
        break;
      default:
        return super.onContextItemSelected(item);
    }
    // Groups 1, 2 and 3 report the item as handled.
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Register action for catching wallpaper changes
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    this.registerReceiver(wallpaperReceiver, filter);

    // For Theme Support
    if (this.themeId == -1)
      themeId = ThemeResolver.getThemeId(this);

    setToolbarTitle(R.string.Gallery154593_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null)
    {
      //Set size for images
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Integer division throughout, with a column added when the width is not an exact multiple.
      // For 1080x1920: step min(360,640)=360, 3 columns, cells 360. For landscape 1920x1080: step
      // 360, 1920/360=5 but 5.33 is larger so 6 columns, cells 320.
      int stepSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / stepSize;
      if (columnCount < ((double)display.getWidth() / (double)stepSize))
        columnCount += 1;
      itemWidth = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);
      switch (layoutType)
      {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:

          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }
      recyclerView.setLayoutManager(layoutManager);

      adapter = new GalleryAdapter(this, itemWidth, this);
      if (layoutType == 1)
      {
        // Spacing is added only in grid mode.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }

    // LOAD ADVERTISEMENT
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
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
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Matches the registration in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
    // Loads the ad into the same container as in onCreate.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public final void onItemClick(int position)
  {
    Class<?> contentClass;
    try {
      // The content screen is looked up by name at run time. If the class is absent, the
      // ClassNotFoundException is swallowed and the tap does nothing.
      contentClass = Class.forName("com.mivorio.dev626560.app807641.Gallery154593_Content");
        Intent contentLaunchIntent = new Intent(this, contentClass);
        // CLEAR_TOP reuses an existing content screen in the task instead of stacking another one.
        contentLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The content screen receives the tapped position under "index_position".
        contentLaunchIntent.putExtra("index_position", position);
    Navigator.launch(this, contentLaunchIntent);
        } catch(ClassNotFoundException e) { }
  }

  /**
   * Lists the entries of photo_index_files as square thumbnails of itemSize pixels. Clicks go to
   * the given listener, and long presses build the action menu.
   */
  public static final class GalleryAdapter extends RecyclerView.Adapter
  {
    private final LayoutInflater inflater;
    private ImageCache imageLoader = null;

    String[] photoFiles;
    Resources resources;
    int photoIndexResId = R.array.Gallery154593_photo_index_files;

    private int itemSize;
    private ItemClickListener clickListener;

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;
      private ItemClickListener clickListener;

      public PhotoViewHolder(View itemView, int itemSize, ItemClickListener clickListener)
      {
        super(itemView);

        this.clickListener = clickListener;
        itemView.setOnClickListener(this);


        // A context menu is attached only when at least one action exists.
        if ((canSetWallpaper) || (canShare))
          itemView.setOnCreateContextMenuListener(this);

        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null)
        {
          // Width and height both come from itemSize, so every thumbnail is square at the width
          // computed in onCreate.
          LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
          thumbnail.setLayoutParams(itemParams);
        }
      }

      @Override
      public final void onClick(View view)
      {
        if (clickListener != null)
        {
          // The position is passed as is, including -1 when the holder currently has no adapter
          // position.
          clickListener.onItemClick(getAdapterPosition());
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
      {
        final int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper)
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        if (canShare)
          menu.add(3, position, 0, R.string.photo_context_menu_share);
      }
    }

    public GalleryAdapter(Context context, int itemSize, ItemClickListener clickListener)
    {
      inflater = LayoutInflater.from(context);
      this.imageLoader = ImageCache.getInstance(context);
      this.resources = context.getResources();
      this.photoFiles = resources.getStringArray(this.photoIndexResId);
      this.itemSize = itemSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount()
    {
      // The item count comes from photo_index_files, not from photo_files used for wallpaper and
      // share.
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
      if (photoHolder != null)
      {
        if (photoHolder.thumbnail != null)
        {
          final String activityFullFolder = "Gallery154593/gallery_807641_626560_154593";
          String path = activityFullFolder + "/" + photoFiles[position];

          ImageLoadTask imageLoadTask = new ImageLoadTask(photoHolder.thumbnail, path);
          // The tag is set to the path before loading. When loadDrawable returns a drawable, it is
          // shown at once and the tag is cleared; otherwise the view keeps the tag and the load
          // task.
          photoHolder.thumbnail.setTag(path);

          BitmapDrawable bm = imageLoader.loadDrawable(path, imageLoadTask);
          if (bm != null)
          {
            photoHolder.thumbnail.setImageDrawable(bm);
            photoHolder.thumbnail.setTag(null);
          }
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      View v = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
      // The entry is inflated without attaching to the parent; RecyclerView adds it itself.
      return new PhotoViewHolder(v, itemSize, clickListener);
    }
  }
}

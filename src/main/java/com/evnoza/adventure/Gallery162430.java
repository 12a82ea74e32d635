/*
 * Shows the photos packaged as app assets in a grid of square thumbnails, opens a detail screen
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * onCreate sizes the columns from the display and attaches a PhotoAdapter, whose view holders send
 * taps and context menus back to this activity. A wallpaper choice checks the storage write
 * permission first and keeps the photo position in pendingItemId, so the choice can resume in
 * onRequestPermissionsResult. setWallpaper then copies the asset to public storage, finds or
 * registers it in the media store, and launches a "Set as" chooser, with WallpaperManager as the
 * fallback. The wallpaperPending flag is shared with a receiver that lives from onCreate to
 * onDestroy and shows a single toast when the wallpaper change broadcast arrives.
 */
package com.evnoza.adventure;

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
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
 * Grid screen and context-menu actions for the gallery's photos; it is its own ItemClickListener,
 * so each thumbnail tap comes back to onPhotoSelected.
 */
public class Gallery162430 extends AndromoActivity implements ItemClickListener
{
    /**
     * Read only by isParentReachable to check the current theme.
     */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    // Facility flags
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Both flags are static because the static nested view holder reads them, and they decide
     * which context-menu entries exist for every row.
     */
    private static boolean shareEnabled = true;

    // Id of the clicked item (used in context menu selection)
    private int pendingItemId;
    private int selectedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and reset on an IOException
     * or by WallpaperReceiver, so the success toast only follows a wallpaper set by this path.
     */
    private boolean wallpaperPending = false;

    // The receiver to listen for wallpaper set event
    private final BroadcastReceiver wallpaperReceiver = 	new WallpaperReceiver();

    // Request code used for the storage permission
    int permissionRequestCode;

    // The current theme id
    int themeId = -1;

    // Layout type: 0 = list, 1 = grid
    private int layoutType = 1;

    /**
     * Null when the layout has no view with the recycler id; onCreate then skips all list setup.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;
    /**
     * Computed in onCreate and passed to the adapter as the thumbnail size, so each thumbnail is a
     * square one column wide.
     */
    private int columnWidth = 0;
    /**
     * Number of grid columns, derived together with columnWidth in onCreate.
     */
    private int spanCount = 0;

    /*
     * Class "PhotoAdapter"
     * Adapter to make up the list items 
     * of the photos
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * Receives the taps from every view holder this adapter creates; here that is the
         * activity.
         */
        private ItemClickListener listener;
        String[] photoFiles;
        Resources resources;
        /**
         * The thumbnail file list. getPhotoPath reads the full-size list with the same adapter
         * position, so the two arrays must line up entry for entry.
         */
        int photoIndexFilesResId = 
                R.array.Gallery162430_photo_index_files;

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        /**
         * Edge length in pixels applied to every thumbnail view.
         */
        private int thumbSize;

        /**
         * The file list is read once here, so the item count stays fixed for the adapter's
         * lifetime.
         */
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener)
        {
        	inflater = LayoutInflater.from(context);
        	imageCache = ImageCache.getInstance(context);

        	resources = context.getResources();
        	photoFiles = resources.getStringArray(photoIndexFilesResId);

        	this.thumbSize = thumbSize;
        	this.listener = listener;
    	}

        @Override
        public
        final void onBindViewHolder
        (RecyclerView.ViewHolder holder, int position)
        {
        	// The cast holds because onCreateViewHolder only ever creates PhotoViewHolder
        	// instances.
        	PhotoViewHolder vh = (PhotoViewHolder)holder;

        	// Guards against an entry layout that lacks the thumbnail id.
        	if ((vh != null)
        		&& (vh.thumbnail != null))
        	{
	        	// The path is relative to the assets root and is the same string used as the cache
	        	// key and as the view tag.
	        	String path = "Gallery162430/gallery_830296_695047_162430/"
	            		+ photoFiles[position];
	
	        	// The task is handed to the cache; this method never runs it itself.
	        	ImageLoadTask task = new ImageLoadTask(vh.thumbnail, path);
	
	            // Store the path of the thumbnail within the imageview
	            // as an ID so we can ensure it matches the thumbnail
	            // when it's retrieved.
	        	vh.thumbnail.setTag(path);
	
	            // A non-null result is applied right away. On null nothing is set here and the
	            // path tag stays on the view.
	            BitmapDrawable drawable = imageCache.getBitmapDrawable(path, task);
	
	            if (drawable != null)
	            {
	            	vh.thumbnail.setImageDrawable(drawable);
	            	// The image is already in place, so the tag no longer marks a pending load for
	            	// this view.
	            	vh.thumbnail.setTag(null);
	            }
            }
        }

        @Override
        public
        final RecyclerView.ViewHolder onCreateViewHolder
        (ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater
            		.from(parent.getContext())
            			.inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbSize, listener);
        }

        @Override
        public final int getItemCount()
        {
            // The count comes from the thumbnail array, so positions index that array directly.
            return photoFiles.length;
        }

        /*
         * Photo view holder for storing the
         * photos in the RecylcerView
         */
        public static final class PhotoViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener
        {
        	ImageView thumbnail = null;
        	private ItemClickListener clickListener;

            // Constructor
            public
            PhotoViewHolder(View view, int thumbSize, ItemClickListener clickListener)
        	{
                super(view);
                
                // May be null; onClick checks for that before forwarding.
                this.clickListener = clickListener;

                view.setOnClickListener(this);

                // A context-menu listener is attached only when at least one menu entry would be
                // added.
                if (wallpaperEnabled
            		|| shareEnabled)
                {
                	view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail =
                	(ImageView)
                view.findViewById(R.id.thumbnail);

                if (this.thumbnail != null)
                {
                    // LinearLayout params are used, so the thumbnail's parent in index_grid_entry
                    // is expected to be a LinearLayout; width and height are equal, giving a
                    // square cell.
                    LinearLayout.LayoutParams param =
                		new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    this.thumbnail.setLayoutParams(param);
                }
        	}

            @Override
            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    // The adapter position is forwarded and later used as the index into the photo
                    // arrays and as the detail screen's index_position extra.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu
            (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes each menu item's id, which is how onContextItemSelected
                // knows which photo was pressed.
                int position = getAdapterPosition();

                // set the menu title
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Add menu items
                if (wallpaperEnabled)
                {
                    // The group id picks the action: 1 means wallpaper and 3 means share, matching
                    // the switch cases in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                	menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }


    private Uri prepareImageUri
    (int position, boolean isWallpaper)
    {
    	Uri retImageUri = null;
        String path = getPhotoPath(position);

        if (path != "")
        {
            retImageUri = Uri.parse(path);
            if (retImageUri != null)
            {
                // The last segment is the file name, e.g. "sunset.png", which gives the extension
                // ".png" through lastIndexOf(".").
                String filePath = retImageUri.getLastPathSegment();
                String filePathExtension = filePath.substring(
                        filePath.lastIndexOf("."));
                String defaultFilename;
                String defaultExtension;
                if (isWallpaper)
                {
                    // Wallpaper copies always use the base name "wallpaper" with the source
                    // extension, e.g. wallpaper.png; buildUniqueFileUrl adds a number when that
                    // name is taken.
                    defaultFilename = "wallpaper";
                    if (filePath == null || "".equals(filePath))
                    {
                        defaultExtension = ".jpg";
                    }
                    else
                    {
                        defaultExtension = filePathExtension;
                    }
                }
                else
                {
                    if (filePath == null || "".equals(filePath))
                    {
                        defaultFilename = "image";
                        defaultExtension = ".jpg";
                    }
                    else
                    {
                        defaultFilename = filePath;
                        defaultExtension = filePathExtension;
                    }
                }
                // Get the pictures directory
                File rootDir;
                // FROYO is API 8, where getExternalStoragePublicDirectory first became available;
                // older systems build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                	File picturesDir = android.os.Environment.getExternalStoragePublicDirectory(
                			android.os.Environment.DIRECTORY_PICTURES);
                    // The leading separator does not change the result, because File joins the
                    // parent and child with a single separator.
                    rootDir = new File(picturesDir,
                    		File.separator + "Ben Super 10");        		
                }
                else
                {
                    rootDir = new File(android.os.Environment.getExternalStorageDirectory()
                    		+ File.separator + "Pictures"
                    		+ File.separator + "Ben Super 10");
                }

                if (!rootDir.exists())
                {
                    // The folder is created on first use, so buildUniqueFileUrl and the copy have
                    // a directory to work in.
                    rootDir.mkdirs();
                }
                File file = null;
                String absUrl = rootDir.getAbsolutePath();
                String url = null;
                // Reset so that null is returned unless a unique URL is actually built below.
                retImageUri = null;
                if (absUrl != null)
                {
                    url = buildUniqueFileUrl(absUrl, defaultFilename, defaultExtension);
                    if (url != null)
                    {
                        Uri uri = Uri.parse(url);
                        if (uri != null)
                        {
                            file = new File(uri.getPath());
                        }

                        retImageUri = uri;
                    }
                }                
                if (file != null)
                {
                    try
                    {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which is caught below and
                        // leaves no copy.
                        copyAssetToFile(
                    		getResources().getAssets().openFd(path), file);

                        // The scan broadcast lets the media store index the new file; setWallpaper
                        // later looks the file up there by path.
                        Intent scanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retImageUri);
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retImageUri;
    }

    private static String buildUniqueFileUrl
    (String parentDir, String filename, String extension)
    {
        String url = filename + extension;
        File file = new File(parentDir, url);
        // The "fileCounter" variable holds the first appended number for
        // the filename, in the case that the file name already exists
        // (the number will increase if more than one versions already exist)
        int fileCounter = 0;
        while (file.exists())
        {
            url = filename + (++fileCounter) + extension;
            file = new File(parentDir, url);
        }
        // Return the appended URL
        return "file://" + parentDir + File.separator + url;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. An IOException is logged and rethrown, so
     * the caller skips the media scan broadcast; both streams are closed in finally either way.
     */
    private static void copyAssetToFile
    (AssetFileDescriptor assetFileDescriptor, File file)
    throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
        	final int BUFFER_SIZE = 8192;
        	final byte[] buffer = new byte[BUFFER_SIZE];

        	is = new BufferedInputStream(assetFileDescriptor.createInputStream());
        	os = new BufferedOutputStream(new FileOutputStream(file));

        	int byteRead;
            // read returns -1 at the end of the stream, and only byteRead bytes are written,
            // because the last chunk is usually shorter than the buffer.
            while ((byteRead = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, byteRead);
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }


    /**
     * Maps an adapter position to the full-size image path under the gallery asset folder. The
     * position must be within the photo_files array, and an empty entry yields "", which callers
     * treat as no image.
     */
    private String getPhotoPath(int position)
    {
        String[] imageFiles = getResources().getStringArray(R.array.Gallery162430_photo_files);
        if (!"".equals(imageFiles[position]))
        {
            return "Gallery162430/gallery_830296_695047_162430/"
            			+ imageFiles[position];
        }
        return "";
    }

    /**
     * Does nothing unless wallpaper is enabled. Below API 9, when WallpaperHelper reports no "Set
     * as" support, the asset is streamed straight into WallpaperManager. Otherwise the photo is
     * copied out, resolved to a media store content URI, and offered through an ATTACH_DATA
     * chooser.
     */
    private void setWallpaper(int position)
    {
        WallpaperManager wm = null;

        if (wallpaperEnabled)
        {
            // GINGERBREAD is API 9; this direct branch needs both an older system and no "Set as"
            // support.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            	&& !WallpaperHelper.isSetAsSupported())
            {
                String imagePath = getPhotoPath(position);
                if (imagePath != "")
                {
                    try
                    {
                        // Mark that we are waiting for a wallpaper
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(imagePath);
                        wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                        is.close();
                    }
                    catch (IOException e)
                    {
                        // Cleared on failure, so a later wallpaper change made elsewhere shows no
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this,
                    		R.string.failed_to_set_wallpaper,
                    			Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled)
            {
                // Get the URI of the image and use to set as wallpaper
                String imagePath = getPhotoPath(position);
                if (imagePath != "")
                {
                    // Get URI
                    Uri imageUri = prepareImageUri(position, wallpaperEnabled);
                    // The absolute path of the copy is the key for the media store lookup that
                    // follows.
                    File imageFile = new File(imageUri.getPath());
                    String imagePathString = imageFile.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    String[] projection = new String[]{MediaStore.Images.Media._ID};

                    // Matches rows whose DATA column equals the copy's absolute path; the scan may
                    // not have finished yet, which is why the insert branch follows.
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectArgs = new String[]{imagePathString};
                    Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, selection, selectArgs, null);

                    Uri uri = null;
                    if (c != null && c.moveToFirst()) {
                        int idIdx = c.getColumnIndex(MediaStore.Images.Media._ID);
                        int id = c.getInt(idIdx);
                        // Turns the row id into a content URI under the external images
                        // collection, e.g. row 42 gives that collection URI ending in /42.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (imageFile.exists()) {
                        // Not yet in the media store, so register the file there
                        ContentValues cv = new ContentValues();
                        cv.put(MediaStore.MediaColumns.DATA, imagePathString);
                        try {
                            // Registers the copied file so the chooser receives a content URI
                            // instead of a file path.
                            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                        } catch (IllegalArgumentException e) {
                            // From Android 10 the media store takes no file path: the photo is
                            // offered from the app's own provider instead.
                            uri = Uri.parse("content://com.evnoza.adventure.provider.FileAssetProvider/" + imagePath);
                        }
                    }
                    if (c != null)
                    {
                        c.close();
                    }
                    if (uri != null)
                    {
                        // Create the intent for the "Set as..." dialog
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // The image MIME type is set on the data and again as the "mimeType"
                        // extra, so receivers that read either one see it.
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags pass access to the content URI on to whichever app the
                        // user picks.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(
                    		intent,
                    		getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser as its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Try to launch the "Set as..." dialog.
                        try
                        {
                            startActivity(chooser);
                        }
                        // If that fails, fall back to the deprecated method
                        // for setting wallpapers
                        catch (ActivityNotFoundException e)
                        {
                            // Reached when no app handles ATTACH_DATA; WallpaperHelper's chooser
                            // is tried first, then the direct setStream path.
                            if (WallpaperHelper.hasWallpaperChooser())
                            {
                            	WallpaperHelper.openWallpaperChooser(this);
                            }
                            else
                            {
                                try
                                {
                                    // Same direct WallpaperManager path as the pre-API-9 branch,
                                    // with the same flag handling on success and on failure.
                                    if (imagePath != "")
                                    {
                                        try
                                        {
                                            // Mark that we are waiting for a wallpaper
                                            wallpaperPending = true;
                                            InputStream is = getResources()
                                            		.getAssets()
                                            			.open(imagePath);
                                            wm = WallpaperManager.getInstance(this);
                                            wm.setStream(is);                                    
                                            is.close();
                                        }
                                        catch (IOException e2)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText
                                            (this, R.string.failed_to_set_wallpaper,
                                        		Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e2) {}
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the detail activity class by name at run time and starts it with the tapped position.
     * If the class cannot be loaded, the tap is silently ignored.
     */
    @Override
    public final void onPhotoSelected(int position)
    {
    	final String photoDetailClassName =
        		"com.evnoza.adventure.Gallery162430_Content";

        try
        {
            final Class photoDetailClass = Class.forName(photoDetailClassName);

            Intent intent = new Intent(this, photoDetailClass);
            // CLEAR_TOP brings an existing detail screen back to the top of the stack instead of
            // stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the photo index from the "index_position" extra.
            intent.putExtra("index_position", position);

            Navigator.start(this, intent);
        }
        catch (ClassNotFoundException cnfe) {}
    }

    /*
     * ======================================================================
     * Data Receivers
     * ----------------------------------------------------------------------
     */
    private final class WallpaperReceiver
    extends BroadcastReceiver
    {
    	@Override
    	public final void onReceive(Context context, Intent intent)
        {
   	    	// Acts only while a direct setStream call is pending; any other wallpaper change
   	    	// passes without a toast.
   	    	if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                    Toast.LENGTH_LONG).show();
                // Cleared after the toast, so one pending set produces exactly one message.
                wallpaperPending = false;
            }
        }
    }

    @Override 
    protected String getActivityTypeForAnalytics()
    {
        // Fixed type label reported to analytics for this screen.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery162430_activity_title);
    }

    /*
     * ======================================================================
     * Overridden general Methods
     * ----------------------------------------------------------------------
     */
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Activity class names the base class uses for parent navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Parent navigation is offered only when the current theme is the "material" one.
        return themeHelper.isTheme(this, "material");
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
     * The item id carries the adapter position and the group id picks the action, as set up in
     * PhotoViewHolder.onCreateContextMenu. Returns true when the selection was consumed here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Get item
        int itemId = item.getItemId();
        // if an invalid itemID has been selected (e.g. -1 selected
        // if custom view selects itself to display context menu)
        if (itemId == -1)
        {
            // An id of -1 carries no position, so the base class handles it.
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId())
        {
            case 1:
            {
                if (wallpaperEnabled)
                {
                    // Code 2 is the case onRequestPermissionsResult handles by calling
                    // setWallpaper.
                    permissionRequestCode = 2;    // Code for write permission
                    // Saved in a field because the permission answer arrives later in a separate
                    // callback.
                    pendingItemId = itemId;
                	int permissionCheck
	                	= android.support.v4.content.ContextCompat.checkSelfPermission(this,
	                    	Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                    {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                           Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            // Show an explanation to the user; the permission is
                            // requested again once the user confirms.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener
                            	= new DialogInterface.OnClickListener()
                            	{
			                        @Override
			                        public final void onClick(DialogInterface dialog, int which)
			                        {
			                            // Only the positive button starts the request; cancel just
			                            // closes the dialog, leaving the wallpaper unset.
			                            switch (which)
			                            {
			                                case DialogInterface.BUTTON_POSITIVE:
			                                {
			                                    String[] permissions = new String[]
			                                		{Manifest.permission.WRITE_EXTERNAL_STORAGE};
			                                    // Uses the same stored request code, so the result
			                                    // is routed to the same case.
			                                    ActivityCompat.requestPermissions(Gallery162430.this,
			                                    		permissions, permissionRequestCode);
			                                    break;
			                                }
			                                default:
			                                {
			                                    break;
			                                }
			                            }
			                        }
                            	};

                            new android.support.v7.app.AlertDialog.Builder
                                    (this).setMessage(
                                        message
                                        ).setPositiveButton(android.R.string.ok, listener
                                    ).setNegativeButton(android.R.string.cancel, listener
                                    ).create(
                                    	).show();
                            // Returns without setting the wallpaper; that waits until the user
                            // confirms and the permission is granted.
                            return true;
                        }
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                        return true;
                    }
                    // Permission is already granted, so the wallpaper is set at once.
                    setWallpaper(pendingItemId);
                }
                break;
            }
            case 2:
            {
                break;
            }
            case 3:
            {
                if (shareEnabled) 
                {
                	Intent sendIntent = null;
                    if (shareEnabled)
                    {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        // Get the path of the image to share
                        String imagePath = getPhotoPath(itemId);
                        if (imagePath != "")
                        {
                            // Get URI
                            Uri imageUri = Uri.parse("content://" +
                                    "com.evnoza.adventure.provider.FileAssetProvider" + "/" + imagePath);

                            // The stream points at the app's asset provider, not at a copied file,
                            // so sharing needs no storage write and skips the permission step used
                            // for wallpaper.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                            // Create the intent for the "Share .." dialog
                            sendIntent = Intent.createChooser(
                            		sendIntent,
                                    getString(R.string.share_using));
                        }
                        else
                        {
                            // An empty path leaves nothing to share, so no activity starts and the
                            // code falls through to break.
                            sendIntent = null;
                        }
                    }
                    if (sendIntent != null)
                    {
                        startActivity(sendIntent);
                        return true;
                    }
                }
                break;
            }
            default:
            {
                // finally, delegate handling of context menu item to the
                // parent's default handler (if exists...)
                return super.onContextItemSelected(item);
            }
        }             
        // Groups 1 and 2, and group 3 when nothing was started, still count as consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* 
         * Register a receiver to listen to the event of the wallpaper
         * being set
         */
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the lifetime of the activity; onDestroy unregisters the same instance.
        registerReceiver(wallpaperReceiver, filter);

        // Get the theme
        if (themeId == -1)
        {
            // Resolved only once, while themeId still has its -1 default.
            themeId = ThemeResolver.resolveThemeId(this);
        }

        // Set the display title
        setToolbarTitle(
    		R.string.Gallery162430_activity_title);

		recyclerView =
	            (RecyclerView)
	            findViewById(R.id.recycler);

	        if (recyclerView != null)
	        {
                // Calculate necessary span count and dimensions

                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // Columns are a third of the shorter display side, then fitted to the width.
                // Example: 1000x1920 gives min(333, 640) = 333, and 1000/333 = 3 columns. Since 3
                // < 3.003 an extra column is added, making 4, and the width is recomputed as
                // 1000/4 = 250.
                columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

                spanCount = display.getWidth() / columnWidth;
                // Check if we need an extra column...
                if (spanCount < (double) display.getWidth() / columnWidth) {
                    ++spanCount;
                }
                // Recalculate column width
                columnWidth = display.getWidth() / spanCount;
	            // Use this setting to improve performance
	            // if the changes in content
	            // do not change the layout size
	            // of the RecyclerView:
	            recyclerView.setHasFixedSize(true);
	
	            // layoutType is fixed at 1 in this class, so the grid branch is the one used.
	            switch (layoutType)
	            {
	            	case 0:
	            	{
	                    // use a linear layout manager
	                    layoutManager = new LinearLayoutManager(this);
	                    break;
	            	}
	            	case 1:
	            	{
	                    // use a grid layout manager
	                    layoutManager = new GridLayoutManager(this, spanCount);
	                    
	                    break;
	            	}
	            	default:
	            	{
	                    // use a linear layout manager
	                    layoutManager = new LinearLayoutManager(this);
	            		break;
	            	}
	            }
	
	            recyclerView.setLayoutManager(layoutManager);
	
	            // columnWidth becomes the square thumbnail size, and this activity receives the
	            // taps.
	            adapter = new PhotoAdapter(this, columnWidth, this);

                if (layoutType == 1) {
    	        	// Spacing is added only in grid mode, with a value of 4.0.
    	        	SpacingItemDecoration spacingItems =
    	        			new SpacingItemDecoration(this, 4.0F);
    	        	recyclerView.addItemDecoration(spacingItems);
                }
	
	            recyclerView.setAdapter(adapter);

            }

        // Load ads
        AdLoader.loadAds(
            this,
            (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        // Ads are loaded again into the same contentAdLayout container used in onCreate.
        super.onDelayedAdLoad();
        // Load ads
        AdLoader.loadAds(
            this,
            (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        super.onDestroy();
        // Unregister the receiver that was registered to listen to the event of the wallpaper
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult
    (int requestCode, String permissions[], int[] grantResults)
    {
        // Only request code 2, the storage write request made for wallpapers, is handled here;
        // other codes go to the base class.
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // grantResults is empty when the request is cancelled, so the length check
                    // comes before the index. On success the saved pendingItemId resumes the
                    // wallpaper action.
                    setWallpaper(pendingItemId);
                }
                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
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
        // Supplies photo_index_main, the layout where onCreate looks up the recycler and
        // contentAdLayout ids.
        setContentView(
        	R.layout.photo_index_main);
    }
}

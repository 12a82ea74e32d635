/*
 * Shows the gallery's photos, which ship as app assets listed in string-array resources, in a
 * swipeable pager, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. onCreate builds the pager and its PhotoPagerAdapter, which creates a
 * PhotoViewerFragment per page and keeps weak references to live ones so caption changes can reach
 * them. The wallpaper path runs checkStoragePermission, then setAsWallpaper, which copies the
 * asset into public Pictures storage through copyImageToPictures and copyAssetToFile before
 * handing a content Uri to a chooser. The captionsVisible flag is the shared caption state, kept
 * across recreation in the saved bundle, while wallpaperSetInProgress links a direct wallpaper set
 * to the success toast shown by the wallpaper-changed receiver.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery162430_Content extends AndromoActivity
        implements ViewPager.OnPageChangeListener {
    
    /**
     * Static helper shared by every instance; isParentReachable uses it to test the current theme.
     */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    
    int initialPosition = -1;
    /**
     * When true, onCreate reads the starting page from the launch intent's "index_position" extra.
     */
    private boolean shouldRestorePosition = true;
    
    /**
     * Read once when the activity object is built; it gates the wallpaper menu entries and every
     * branch of setAsWallpaper.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private boolean canShare = true;
    
    /**
     * When false, onCreateOptionsMenu removes the captions toggle; it is also the starting value
     * of captionsVisible when there is no saved state.
     */
    private boolean captionsAvailable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call so the receiver toasts only
     * for wallpaper changes this activity made; cleared after the toast or when setting fails.
     */
    private boolean wallpaperSetInProgress = false;
    /**
     * Caption state applied to new and existing pages; onCreate overwrites this initial value from
     * the saved bundle when there is one.
     */
    private boolean captionsVisible = captionsAvailable;
    
    /**
     * Stays null until onCreate fetches the shared cache; getItem passes it to every fragment it
     * creates.
     */
    private ImageCache imageCache = null;
    
    private Uri copyImageToPictures(int position, boolean asWallpaper) {
        
        // 1. Make sure that the given index maps to an image asset
        Uri sourceUri;
        // getPhotoPath yields the asset path inside the APK, or "" when the index is out of range
        // or its array entry is blank.
        String sourceAssetPath = getPhotoPath(position);
        // NOTE: the empty string is different from null
        if ( sourceAssetPath != "" ) {
            sourceUri = Uri.parse(sourceAssetPath);
        }
        else
        {
            return null;
        }
        if ( sourceUri == null ) {
            return null;
        }
        
        // 2. Fill in the destination file name and extension
        String fileName = sourceUri.getLastPathSegment();
        // Image file extension (.jpg, .png, etc)
        String ext = fileName.substring(fileName.lastIndexOf("."));
        // Wallpaper copies are renamed to "wallpaper" with the source extension, so "beach.png"
        // becomes "wallpaper.png" (or "wallpaper1.png" if that is taken); plain copies keep their
        // own name.
        if (asWallpaper) {
            if ( fileName == null || "".equals(fileName) ) {
                ext = ".jpg";
                fileName = "wallpaper";
            }
            else {
                ext = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        }
        else {
            if ( fileName == null || "".equals(fileName) ) {
                ext = ".jpg";
                fileName = "image";
            }
        }
        
        // 3. Get the destination directory
        File outDir;
        // getExternalStoragePublicDirectory exists only from API 8 (Froyo), so older devices build
        // the same Pictures path by hand from the storage root.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
            outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ben Super 10");
        }
        else {
            outDir = new File(
                    Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Ben Super 10");
        }
        
        // 3.1 ... and make sure it exists
        if ( !outDir.exists() ) {
            // Creates any missing parent folders as well; if this fails, opening the output file
            // throws an IOException that is caught below.
            outDir.mkdirs();
        }
        
        // 4. Make sure the filename is not already taken
        String destUriStr = outDir.getAbsolutePath();
        if ( destUriStr != null ) {
            destUriStr = uniqueFileUri(destUriStr, fileName, ext);
        }
        // Copy to that destination file
        Uri outUri;
        if ( destUriStr != null ) {
            outUri = Uri.parse(destUriStr);
        }
        else {
            outUri = null;
        }
        File outFile;
        if ( outUri != null ) {
            // getPath drops the file scheme, leaving the absolute filesystem path to write to.
            outFile = new File(outUri.getPath());
        }
        else {
            outFile = null;
        }
        if (outFile != null) {
            try {
                Resources res = getResources();
                // openFd works only for assets stored uncompressed in the APK; otherwise it
                // throws, and the IOException is handled below.
                copyAssetToFile(res.getAssets().openFd(sourceAssetPath), outFile);
                // Asks the media scanner to index the new file so galleries can show it; scanning
                // is asynchronous, which is why setAsWallpaper also inserts a MediaStore row
                // itself when its lookup finds nothing.
                Intent intent =
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
                sendBroadcast(intent);
                return outUri;
                
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outUri;
    }
    
    private static String uniqueFileUri(String parent, String prefix, String suffix) {
        
        int counter = 0;
        String filename = prefix + suffix;
        File testFile = new File(parent, filename);
        
        while ( testFile.exists() ) {
            counter++;
            filename = prefix + counter + suffix;
            testFile = new File(parent, filename);
        }
        return "file://" + parent + File.separator + filename;
    }
    
    /**
     * Handles ACTION_WALLPAPER_CHANGED broadcasts from the filter registered in onCreate; changes
     * made through the chooser or by other apps leave the flag false and show no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ( wallpaperSetInProgress ) {
                Toast.makeText(context, R.string.wallpaper_set_successfully
                        , Toast.LENGTH_LONG).show();
                wallpaperSetInProgress = false;
            }
        }
    }
    
    /**
     * Set to 2 by checkStoragePermission; onRequestPermissionsResult matches the literal 2, so
     * both must change together.
     */
    private int storagePermissionRequestCode;
    
    /**
     * Entry point for wallpaper from both menus: with write permission already granted it sets the
     * current page as wallpaper at once; otherwise it requests the permission, showing an
     * explanation dialog first when the system asks for one, and the flow resumes in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        storagePermissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            
            // Should we show an explanation?
            if ( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                
                String message = getString(R.string.file_save_permission_request);
                // The OK button sends the permission request; Cancel, or any other button, just
                // closes the dialog and the wallpaper is left unchanged.
                DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery162430_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                return;
                            }
                            default: {
                                return;
                            }
                        }
                    }
                };
                
                (new android.support.v7.app.AlertDialog.Builder(this))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, actionListener)
                        .setNegativeButton(android.R.string.cancel, actionListener)
                        .create()
                        .show();
            }
            else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
                // IMPORTANT: The callback result is received by this Activity's onRequestPermissionsResult(...)
            }
        }
        else {
            // Uses the page showing at the moment of the call, not the page where the menu was
            // opened.
            setAsWallpaper(pager.getCurrentItem());
        }
    }
    
    /**
     * Streams the asset into outFile in 8 KB chunks until read returns -1. Closing in the finally
     * block flushes the last partly filled output buffer; without it the file would be cut short.
     * Exceptions are printed and rethrown so the caller sees the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File outFile) throws IOException {
        
        OutputStream out = null;
        InputStream in = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Skips positions outside the adapter's range, such as position + 1 on the last page. Going
     * through instantiateItem returns the page's existing fragment when the adapter holds one, or
     * makes one, and also refreshes pageFragments.
     */
    private void updateFragment(int position, boolean visible, boolean animate) {
        if ( position >= 0 && position < pagerAdapter.getCount() ) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if ( fragment != null ) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }
    
    /**
     * Builds an ACTION_SEND intent whose stream points at the app's asset provider and wraps it in
     * a chooser; returns null when sharing is off or the position has no photo. The MIME type is
     * fixed to image/jpeg whatever the file's extension.
     */
    private Intent createShareIntent(int contextItemIndex) {
        Intent outIntent;
        if ( canShare ) {
            if ( canShare ) {
                outIntent = new Intent(android.content.Intent.ACTION_SEND);
                outIntent. setType("image/jpeg");
                String photoPath = getPhotoPath(contextItemIndex);
                if ( photoPath!="" ) {
                    // The Uri is the provider authority followed by the asset path from
                    // getPhotoPath.
                    outIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.evnoza.adventure.provider.FileAssetProvider/" + photoPath));
                }
                else {
                    outIntent = null;
                }
            }
            else {
                outIntent = null;
            }
            if ( outIntent != null ) {
                outIntent = Intent.createChooser(outIntent, getString(R.string.share_using));
            }
        }
        else {
            outIntent = null;
        }
        
        return outIntent;
    }
    
    /**
     * Maps a page index to its asset path by prefixing the gallery's asset folder to the file name
     * from the resource array, so entry "c.jpg" at index 2 yields the folder + "/c.jpg".
     * Out-of-range indexes and blank entries give "".
     */
    private String getPhotoPath(int position) {
        Resources res = getResources();
        String[] photoHrefs = res.getStringArray(R.array.Gallery162430_photo_files);
        
        String imgPath;
        String rootFolder = "Gallery162430/gallery_830296_695047_162430";
        if ( position >= 0 && position < photoHrefs.length && !"".equals(photoHrefs[position]) ) {
            imgPath = rootFolder + "/" + photoHrefs[position];
        }
        else {
            imgPath = "";
        }
        return imgPath;
    }
    
    /**
     * Sets the photo at position as wallpaper by one of two routes: on API 9 and later, or when
     * WallpaperHelper reports support, it copies the photo to Pictures, resolves a content Uri and
     * opens an ACTION_ATTACH_DATA chooser; otherwise it streams the asset straight into
     * WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        Uri wallpaperUri;
        if ( canSetWallpaper ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported() ) {
                
                if ( canSetWallpaper ) {
                    String photoPath = getPhotoPath(position);
                    if ( photoPath!="" ) {
                        
                        // Copy the asset to the public pictures directory
                        wallpaperUri = copyImageToPictures(position, canSetWallpaper);
                        
                        File wallpaperFile = new File(wallpaperUri.getPath());
                        // The MediaStore query compares this exact absolute path with the DATA
                        // column.
                        String wallpaperCaseSensitiveFilePath = wallpaperFile.getAbsolutePath();
                        
                        // Look up the copied image in the media store
                        ContentResolver cr = getContentResolver();
                        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] {wallpaperCaseSensitiveFilePath}, null);
                        // A row exists when the media scanner has already indexed the copy; its id
                        // gives a content Uri, e.g. id 42 becomes EXTERNAL_CONTENT_URI + "/42".
                        if ( cur != null && cur.moveToFirst() ) {
                            // Get image id
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        }
                        else if ( wallpaperFile.exists() ) {
                            // Add image path to content resolver
                            ContentValues values = new ContentValues();
                            // Registers the file path directly when the asynchronous scan has not
                            // yet added a row.
                            values.put(MediaStore.Images.Media.DATA, wallpaperCaseSensitiveFilePath);
                            try {
                                wallpaperUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            catch (IllegalArgumentException e) {
                                // From Android 10 the media store takes no file path: the photo is
                                // offered from the app's own provider instead.
                                wallpaperUri = Uri.parse("content://com.evnoza.adventure.provider.FileAssetProvider/" + photoPath);
                            }
                        }
                        else {
                            wallpaperUri = null;
                        }
                        // The cursor is closed on every branch before any activity is started.
                        if ( cur != null ) {
                            cur.close();
                        }
                        
                        if ( wallpaperUri != null ) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the receiving app open the content Uri, which it
                            // could not read otherwise.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            
                            // Always show a picker
                            Intent chosenIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app run in its own task.
                            chosenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            
                            // Set as....
                            try {
                                startActivity(chosenIntent);
                            }
                            catch (ActivityNotFoundException e) {
                                // No app handles ACTION_ATTACH_DATA, so the system wallpaper
                                // chooser is tried, and failing that the asset is set directly.
                                if ( WallpaperHelper.hasWallpaperChooser() ) {
                                    WallpaperHelper.openWallpaperChooser(this);
                                }
                                else {
                                    try {
                                        if ( photoPath != "" ) {
                                            
                                            // Open the asset and set it directly
                                            Resources res = getResources();
                                            AssetManager mgr = res.getAssets();
                                            InputStream in;
                                            
                                            try {
                                                // The flag must be true before setStream so the
                                                // wallpaper-changed broadcast it causes finds it set
                                                // and shows the success toast.
                                                wallpaperSetInProgress = true;
                                                in = mgr.open(photoPath);
                                                
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(in);
                                                in.close();
                                            }
                                            catch (IOException e1) {
                                                // Resetting keeps a later unrelated wallpaper change
                                                // from showing a success toast.
                                                wallpaperSetInProgress = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ne) {
                                        // Ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Wallpaper asset path
                String photoPath = getPhotoPath(position);
                // Devices before API 9 without helper support get the asset stream set directly,
                // with no copy and no chooser.
                if ( photoPath != "" ) {
                    
                    // Open the asset and set it directly
                    Resources res = getResources();
                    AssetManager mgr = res.getAssets();
                    InputStream in;
                    
                    try {
                        wallpaperSetInProgress = true;
                        in = mgr.open(photoPath);
                        
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(in);
                        in.close();
                    }
                    catch (IOException e1) {
                        wallpaperSetInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {}
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position,    captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }
    
    @Override
    public final void onPageSelected(int position) {
        // Re-applies the caption state without animation whenever a page settles.
        updateFragment(position, captionsVisible, false);
    }
    
    /**
     * Creates pages on demand through FragmentStatePagerAdapter, which saves and drops off-screen
     * fragments. pageFragments maps each position to a weak reference to its last fragment, so the
     * caption toggle can reach live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();
        
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The reference is cleared but the key stays in the map; later lookups then get null
            // from get(), which the caption loop skips.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentReference = pageFragments.get(position);
            if ( fragmentReference != null ) {
                fragmentReference.clear();
            }
        }
        
        @Override
        public final int getCount() {
            // The page count is the length of the photo file array, read from resources on each
            // call.
            Resources r = Gallery162430_Content.this.getResources();
            String[] images = r.getStringArray(R.array.Gallery162430_photo_files);
            return images.length;
        }
        
        @Override
        public final Fragment getItem(int index) {
            // Called only when no saved fragment exists for index; the titles and captions arrays
            // must be at least as long as the file array because all three are read at the same
            // index. The fragment starts with the caption state current at creation time.
            Resources r = Gallery162430_Content.this.getResources();
            if ( r != null ) {
                String[] images = r.getStringArray(R.array.Gallery162430_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery162430_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery162430_photo_captions);
                if ( images != null && titles != null && captions != null ) {
                    String rootFolder = "Gallery162430/gallery_830296_695047_162430";
                    String resourcePath = rootFolder + "/" + images[index];
                    String title = titles[index];
                    String caption = captions[index];
                    
                    return PhotoViewerFragment.newInstance(
                            resourcePath, title, caption, captionsVisible, imageCache);
                }
            }
            return null;
        }
        
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the page's existing fragment or one made through getItem; any
            // earlier reference at that position is cleared and replaced.
            Object createdObject = super.instantiateItem(container, position);
            if ( createdObject != null ) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) createdObject;
                WeakReference<Fragment> oldFragmentReference = pageFragments.get(position);
                if ( oldFragmentReference != null ) {
                    oldFragmentReference.clear();
                }
                pageFragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return createdObject;
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if ( position != -1 ) {
            switch (item.getGroupId()) {
                case 1:
                    if ( canSetWallpaper ) {
                        checkStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if ( canShare ) {
                        Intent outIntent = createShareIntent(position);
                        if ( outIntent != null ) {
                            startActivity(outIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery162430_activity_title);
        if (bundle != null) {
            captionsVisible =
                    bundle.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsAvailable;
        }
        
        imageCache = ImageCache.getInstance(this);
        
        IntentFilter filter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter );
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        
        Resources res = getResources();
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px on a screen with density
        // 2.0.
        float marginWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, res.getDisplayMetrics());
        pager.setPageMargin((int) marginWidth);
        
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        
        if ( shouldRestorePosition ) {
            Bundle extras = getIntent().getExtras();
            int index;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            else {
                index = -1;
            }
            if ( index != -1 ) {
                // Jumps straight to the requested page without scrolling animation; -1 means no
                // page was requested.
                pager.setCurrentItem(index, false);
            }
        }
        
        // Loads the banner ad into the layout's ad container at the top position.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Position.UP);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if ( canSetWallpaper ) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if ( canShare ) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if ( !captionsAvailable ) {
                menu.removeItem(R.id.captions);
            }
            if ( !canSetWallpaper ) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (canShare) {
            // Add the share menu item.  The default menu's order and group id are both 0.
            MenuItem itemShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (itemShare != null) {
                itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                itemShare.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the banner load from onCreate when ads load after a delay.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Position.UP);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay paired with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart; any other style is returned
        // unchanged.
        int baseStyleId = super.getDetailOverridesResId();
        if ( baseStyleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ) {
            baseStyleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if ( baseStyleId == R.style.DetailOverrides_UnpinnedNoImage ) {
            baseStyleId = R.style.DetailOverrides_PinnedNoImage;
        }
        return baseStyleId;
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery162430_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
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
        return true;
    }
    
    @Override
    protected boolean isParentReachable() {
        // The parent screen can be reached only when the theme helper reports the "material"
        // theme.
        return themeHelper.isTheme(this, "material");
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
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // Handles share, wallpaper and the caption toggle; other items go to the superclass.
        switch (item.getItemId()) {
    
            case R.id.share:
                {
                    Intent intent = createShareIntent(pager.getCurrentItem());
                    startActivity(intent);
                }
                return true;
    
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            
            case R.id.captions:
                {
                    // Flips the shared state, animates the change on the visible page, then
                    // applies it without animation to every other live fragment found through
                    // pageFragments, skipping cleared references.
                    captionsVisible = !captionsVisible;
                    
                    int activeIndex = pager.getCurrentItem();
                    updateFragment(activeIndex, captionsVisible, true);
                    
                    for ( int index = 0; index < pagerAdapter.getCount(); index++ ) {
                        WeakReference<Fragment> fragmentReference = pagerAdapter.pageFragments.get(index);
                        PhotoViewerFragment fragment;
                        if ( fragmentReference != null ) {
                            fragment = (PhotoViewerFragment )fragmentReference.get();
                        }
                        else {
                            fragment = null;
                        }
                        if ( index != activeIndex && fragment != null ) {
                            fragment.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }
                return true;
            
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 is the storage request from checkStoragePermission; only the first result is
        // checked because only one permission is requested, and a denial leaves the wallpaper
        // unchanged.
        switch ( requestCode ) {
            case 2:
                // This case refers to file save permission:
                //   specifically, the WRITE_EXTERNAL_STORAGE request.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Runs after onCreate, which already read the same key; defaults to true when the key is
        // absent.
        if (bundle != null) {
            captionsVisible =
                    bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key read back in onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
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
    protected void setContentView() {
        // The layout must hold a PhotoViewPager with id pager and a LinearLayout with id
        // contentAdLayout, since onCreate casts both.
        setContentView(R.layout.photo_main);
    }
}

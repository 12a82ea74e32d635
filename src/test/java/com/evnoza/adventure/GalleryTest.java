/*
 * Robolectric tests for the photo grid Gallery162430, the paged viewer Gallery162430_Content, and
 * the provider that serves bundled assets by content URI. Each test builds an activity, drives it
 * with menu items, clicks or permission results, and reads what it started from the shadow's queue
 * of started activities. openViewer builds the viewer with an index extra and then runs
 * AppRunner.settle, so pages and background work are in place before any assertion. The wallpaper
 * tests look for copies in the folder returned by pictures(), and the provider tests read the
 * asset LAKE back through the content resolver.
 */
package com.evnoza.adventure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * This asset path is both the path of the provider URI in the share test and the name passed
     * to getAssets().open.
     */
    private static final String LAKE = "Gallery162430/gallery_830296_695047_162430/lake.jpg";

    private static ActivityController<Gallery162430_Content> openViewer(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery162430_Content.class).putExtra("index_position", index);
        // setup takes the activity through create, start and resume; settle then runs posted and
        // background work so the pager's pages exist when the caller reads them.
        ActivityController<Gallery162430_Content> controller = Robolectric.buildActivity(Gallery162430_Content.class, intent).setup();
        AppRunner.settle();
        return controller;
    }

    private static File pictures() {
        // The wallpaper tests expect their copies in this subfolder of the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ben Super 10");
    }

    private static RoboMenuItem item(int id) {
        // The item carries only an id, which is all onOptionsItemSelected needs to branch on.
        return new RoboMenuItem(id);
    }

    private static View page(Gallery162430_Content viewer, int index) {
        // instantiateItem hands back the fragment at that index, and the fragment's root view is
        // the page the assertions search.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, index)).getView();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The first assertion fails unless the activity started a chooser; then the intent the
        // chooser offers is unwrapped.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void grantStorage() {
        // The permission is granted on the application's shadow, so permission checks made after
        // this call see it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void gridShowsThePhotosAndATapOpensTheViewerAtThatPhoto() {
        Gallery162430 grid = Robolectric.buildActivity(Gallery162430.class).setup().get();
        AppRunner.settle();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // The grid is expected to list four bundled photos.
        assertEquals(4, recycler.getAdapter().getItemCount());
        // Position 2 must already be bound, and its thumbnail loaded, once settle returns.
        ImageView thumbnail = recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail);
        assertNotNull(thumbnail.getDrawable());

        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();

        // The click only records the start request; the viewer is then built separately with
        // openViewer(2) to check that it lands on that page.
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery162430_Content.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("index_position", -1));
        Gallery162430_Content content = openViewer(2).get();
        assertEquals(2, content.pager.getCurrentItem());
        // The title and caption must be those of the photo at index 2.
        assertEquals("Lake", ((TextView) page(content, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("Still water at dawn", ((TextView) page(content, 2).findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery162430_Content> controller = openViewer(1);
        View current = page(controller.get(), 1).findViewById(R.id.caption_panel);
        // Pages 1 and 2 are both live here: 1 is the current page and 2 its neighbour.
        View next = page(controller.get(), 2).findViewById(R.id.caption_panel);
        assertEquals(View.VISIBLE, current.getVisibility());

        // Toggling hides the captions. The current page's panel is animated, while the neighbour's
        // is set to GONE at once.
        controller.get().onOptionsItemSelected(item(R.id.captions));

        assertNotNull(current.getAnimation());
        assertEquals(View.GONE, next.getVisibility());
        // recreate destroys and rebuilds the activity, so the panel stays GONE only if the hidden
        // setting survives the rebuild.
        controller.recreate();
        AppRunner.settle();
        assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoUnderAFreeNameAndOffersTheChooser() {
        // The permission is granted before opening, so the menu item copies straight away instead
        // of asking.
        grantStorage();
        Gallery162430_Content viewer = openViewer(2).get();

        viewer.onOptionsItemSelected(item(R.id.set_as_wallpaper));
        // The second pick finds wallpaper.jpg taken, so its copy must be named wallpaper1.jpg.
        viewer.onOptionsItemSelected(item(R.id.set_as_wallpaper));

        assertTrue(new File(pictures(), "wallpaper.jpg").isFile());
        assertTrue(new File(pictures(), "wallpaper1.jpg").isFile());
        // The queue returns the first start, so only the chooser from the first pick is checked.
        Intent setAs = chosen(shadowOf(viewer).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
    }

    @Test
    public void storagePermissionIsAskedForWithAReasonWhenThePlatformSaysSo() {
        // Storage is not granted in this test, so the menu item has to ask for it.
        Gallery162430_Content viewer = openViewer(0).get();
        viewer.onOptionsItemSelected(item(R.id.set_as_wallpaper));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
        // The result -1 is PackageManager.PERMISSION_DENIED; the 0 used later is
        // PERMISSION_GRANTED.
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        // The platform's permission request is the only screen started.
        shadowOf(viewer).getNextStartedActivity();
        // After the denial nothing else was started and no copy was made.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(new File(pictures(), "wallpaper.jpg").exists());

        // Now the platform asks for a rationale, so the menu item must show a dialog before it
        // requests the permission.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        viewer.onOptionsItemSelected(item(R.id.set_as_wallpaper));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        // The grant comes before the button click, so the later granted result matches the
        // shadow's state when the copy runs.
        grantStorage();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button issues the same request code 2 that onRequestPermissionsResult
        // answers.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // This removes the permission screen from the queue, so the next start read is the
        // chooser.
        shadowOf(viewer).getNextStartedActivity();
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(viewer).getNextStartedActivity()).getAction());
    }

    @Test
    public void shareSendsTheProvidersUriAndTheProviderReadsTheAssetBack() throws Exception {
        Gallery162430 grid = Robolectric.buildActivity(Gallery162430.class).setup().get();
        RoboMenuItem share = item(2);
        // The test selects the item with id 2 in group 3; the URI check below shows that the grid
        // then shares LAKE.
        share.setGroupId(3);
        grid.onContextItemSelected(share);

        Intent send = chosen(shadowOf(grid).getNextStartedActivity());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI is the provider's authority followed by the asset path.
        assertEquals(Uri.parse("content://com.evnoza.adventure.provider.FileAssetProvider/" + LAKE), uri);
        ContentResolver resolver = grid.getContentResolver();
        // getType reaches the provider, which must answer image/jpeg for this path.
        assertEquals("image/jpeg", resolver.getType(uri));
        byte[] expected;
        try (InputStream asset = grid.getAssets().open(LAKE)) {
            expected = asset.readAllBytes();
        }
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r"); InputStream shared = fd.createInputStream()) {
            // Exactly the asset's length is read from the descriptor and compared byte for byte
            // with the bundled file.
            assertArrayEquals(expected, shared.readNBytes(expected.length));
        }
        // The query passes no projection, and the row must still carry _display_name as the file
        // name and _size as the byte count.
        Cursor row = resolver.query(uri, null, null, null, null);
        row.moveToFirst();
        assertEquals("lake.jpg", row.getString(row.getColumnIndexOrThrow("_display_name")));
        assertEquals(expected.length, row.getLong(row.getColumnIndexOrThrow("_size")));
        row.close();
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() {
        Uri missing = Uri.parse("content://com.evnoza.adventure.provider.FileAssetProvider/Gallery162430/none.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor row = resolver.query(missing, null, null, null, null);
        // getColumnIndex returns -1 for an absent column, so for a missing asset the cursor has no
        // _size column at all, rather than a null value in it.
        assertEquals(-1, row.getColumnIndex("_size"));
        row.close();
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            // The test passes only through the catch below, and only for a FileNotFoundException
            // with exactly this message.
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}

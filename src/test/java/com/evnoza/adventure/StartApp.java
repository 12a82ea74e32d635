/*
 * Launches one screen under Robolectric with native graphics while the local feed server is
 * running. It draws the screen's window into a bitmap, saves it as a PNG and prints every visible
 * non-empty text. The screen system property picks the activity, defaulting to MainActivity, and
 * must name a class in the app package. The server is stopped in a finally block, so a failing
 * screen does not leave the port bound.
 */
package com.evnoza.adventure;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: mvn -q test -Dtest=StartApp [-Dscreen=Gallery162430].
 * Opens the launcher or the named screen with the feed stand-in running, lets it settle, writes
 * target/screen-NAME.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "MainActivity");
        FeedServer server = FeedServer.start(AppRunner.FEEDS);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.evnoza.adventure." + screen);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            AppRunner.settle();

            View root = activity.getWindow().getDecorView();
            // The bitmap is sized from the decor view after setup and settling, once it has been
            // laid out. A zero width or height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory.
            File png = new File("target/screen-" + screen + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first in child order. A view that is not VISIBLE is skipped
     * together with all of its children, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.evnoza.adventure;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Runs the app as Android would between a test's steps: the services it started are run, the
 * main looper delivers broadcasts and the results of background work, within a bound.
 */
final class AppRunner {
    /** The feed stand-in's files. */
    static final File FEEDS = new File("stubs/youtube");

    private AppRunner() {
    }

    static void settle() {
        for (int round = 0; round < 40; round++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // YouTubeService is the app's one service.
                Robolectric.buildIntentService(YouTubeService.class, intent).create().get().onHandleIntent(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

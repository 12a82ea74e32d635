package com.evnoza.adventure;

import android.app.Application;

/**
 * The application object. It is kept so code without a context, such as FileAssetProvider's
 * messages, can reach the app's resources.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

/*
 * Application subclass whose creation adds nothing beyond the default framework startup.
 */
package com.seltazo.cyworker;

import android.app.Application;

public class AppDelegate extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}

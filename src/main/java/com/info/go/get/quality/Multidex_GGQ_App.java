/*
 * Application subclass that installs MultiDex in attachBaseContext, so secondary dex files load
 * before the application's onCreate.
 */
package com.info.go.get.quality;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class Multidex_GGQ_App extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}

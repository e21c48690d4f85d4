/*
 * Installs MultiDex before anything else, keeps the application context in a static field, then
 * creates an AppManager bound to this application and starts it.
 */
package com.miravia;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.core.AppManager;

public class SCApplication extends Application {



    public final String logTag = SCApplication.class.getSimpleName();

    public AppManager appManager = null;

    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate, so that classes from
        // secondary dex files can be loaded afterwards.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();



        // The static field lets other code reach the context without a reference to this object;
        // the null check keeps the first value ever stored.
        if (appContext == null) {
            appContext = getApplicationContext();
        }
        appManager = AppManager.create(this, this);
        // The application field is set before startProcess, so it is already in place when the
        // process starts.
        appManager.application = this;
        Log.d(logTag, "mAppBaseProcess onCreate " + appManager.tag);
        appManager.startProcess();
    }



}

package com.bravoto.lib_base;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the app. It keeps the application context in a static field so that the
 * utilities of lib_base (OtherUtil, SizeUtil, ToastUtil...) can work without a Context argument.
 * The app's own Application extends this class and reads the same field.
 */
public class BaseApp extends Application {

    /**
     * The application context, set in onCreate before any subclass start-up work runs.
     */
    public static Context Context;

    @Override
    public void onCreate() {
        super.onCreate();
        Context = getApplicationContext();
    }
}

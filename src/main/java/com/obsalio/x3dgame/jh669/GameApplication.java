/*
 * Creates one Handler bound to the main looper when the application starts, so any thread can post
 * work to the UI thread.
 */
package com.obsalio.x3dgame.jh669;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class GameApplication extends Application {

    private static Handler sHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 主线程 Handler
     */
    public static Handler getsHandler() {
        // Null until Application.onCreate has run.
        return sHandler;
    }
}

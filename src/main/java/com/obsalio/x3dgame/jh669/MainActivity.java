/*
 * Game activity that installs GamePlatformSdk as the engine's platform implementation. It forwards
 * permission results, configuration changes, and key and touch events to the JHTools SDK, which
 * can consume input before the engine sees it.
 */
package com.obsalio.x3dgame.jh669;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jhtools.sdk.JHToolsSDK;
import com.telvotec.x3dgame.X3DGameActivity;
import com.telvotec.x3dgame.lib.PlatformHelper;

public class MainActivity extends X3DGameActivity {

    private Context mContext = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置平台
        PlatformHelper.init(new GamePlatformSdk(MainActivity.this), MainActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JHToolsSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true result means the SDK consumed the event, so the engine never receives it.
        if(JHToolsSDK.getInstance().dispatchKeyEvent(event)) {
            return true;
        }
        return  super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(JHToolsSDK.getInstance().dispatchTouchEvent(ev)) {
            return true;
        }
        return  super.dispatchTouchEvent(ev);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JHToolsSDK.getInstance().onConfigurationChanged(newConfig);
    }
}

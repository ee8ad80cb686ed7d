/*
 * Stand-in for the X3D engine's game activity. The engine itself (its renderer and the game's
 * scripts) is not part of this project: this class does only what the engine does for the
 * channel SDK. It forwards its lifecycle to the SDK that PlatformHelper holds, handles the back
 * key through the SDK's quit, and logs what is handed to the game's scripts.
 */
package com.telvotec.x3dgame;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telvotec.x3dgame.lib.IQdSDKAbstract;
import com.telvotec.x3dgame.lib.PlatformHelper;

import java.util.Map;

public class X3DGameActivity extends Activity {

    private static final String TAG = "X3DGame";

    private interface SdkCall {
        void run(IQdSDKAbstract sdk);
    }

    private void forward(SdkCall call) {
        IQdSDKAbstract sdk = PlatformHelper.getSdk();
        if (sdk != null) {
            call.run(sdk);
        }
    }

    /** What the game's scripts would receive. */
    public void callGame(String function, Map<String, String> args) {
        Log.i(TAG, "game <- " + function + " " + args);
    }

    @Override
    protected void onStart() {
        super.onStart();
        forward(IQdSDKAbstract::_QdonStart);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        forward(IQdSDKAbstract::_QdonRestart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        forward(IQdSDKAbstract::_QdonResume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        forward(IQdSDKAbstract::_QdonPause);
    }

    @Override
    protected void onStop() {
        super.onStop();
        forward(IQdSDKAbstract::_QdonStop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        forward(IQdSDKAbstract::_QdonDestory);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        forward(sdk -> sdk._QdonNewIntent(intent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forward(sdk -> sdk._QdonActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed() {
        IQdSDKAbstract sdk = PlatformHelper.getSdk();
        if (sdk != null && sdk._QdisSdkQuit()) {
            sdk._QddoSdkQuit(this::exitCommonDialog);
        } else {
            exitCommonDialog();
        }
    }

    /** Ends the game, as the engine's own exit does. */
    public void exitCommonDialog() {
        Log.i(TAG, "exit game");
        finish();
        System.exit(0);
    }
}

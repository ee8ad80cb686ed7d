/*
 * Stand-in for the channel's sign-in and billing platform (not rebuilt here). It answers at once,
 * through the listener handed to init: init succeeds, login signs in a stand-in account with a
 * fresh token, logout and exit are confirmed, and every payment fails: nothing is ever paid.
 * Each call is logged with the values it was handed.
 */
package com.jhtools.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.jhtools.sdk.JHToolsPayParams;
import com.jhtools.sdk.JHToolsUserExtraData;
import com.jhtools.sdk.verify.JHToolsToken;

import java.util.UUID;

public class JHToolsPlatform {

    private static final String TAG = "JHToolsPlatform";

    public static final int INIT_SUCCESS = 1;
    public static final int LOGIN_SUCCESS = 4;
    public static final int PAY_FAILED = 11;

    private static final JHToolsPlatform INSTANCE = new JHToolsPlatform();

    private JHToolsInitV2Listener listener;

    public static JHToolsPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, JHToolsInitV2Listener listener) {
        Log.i(TAG, "init");
        this.listener = listener;
        listener.onInitResult(INIT_SUCCESS, "init success");
    }

    public void login(Activity activity) {
        Log.i(TAG, "login");
        listener.onLoginResult(LOGIN_SUCCESS,
                new JHToolsToken("10001", UUID.randomUUID().toString(), "1", "1"));
    }

    public void logout() {
        Log.i(TAG, "logout");
        listener.onLogout();
    }

    public void submitExtraData(JHToolsUserExtraData data) {
        Log.i(TAG, "submitExtraData " + data);
    }

    public void pay(Activity activity, JHToolsPayParams params) {
        Log.i(TAG, "pay " + params);
        listener.onPayResult(PAY_FAILED, "unpaid");
    }

    public void exitGame(JHToolsExitListener exitListener) {
        Log.i(TAG, "exitGame");
        exitListener.onGameExit();
    }
}

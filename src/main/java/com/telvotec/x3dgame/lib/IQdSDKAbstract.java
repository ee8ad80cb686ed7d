/*
 * Lists what the game engine can ask of a channel SDK. It can forward the activity lifecycle
 * (start, resume, pause, stop, restart, destroy, new intent, activity result), open login and
 * logout, report the role, start a payment, open the user panel, quit, and make a free-form call
 * from Lua. _QdisSdkQuit is the only method that answers with a value. Login and relogin results
 * travel back to the game through PlatformHelper's static methods.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * The channel SDK as the game sees it. A channel extends this class, and the game reaches it
 * through PlatformHelper.
 */
public abstract class IQdSDKAbstract {

    public abstract void _Qdinit(Activity activity);

    public abstract void _QdonResume();

    public abstract void _QdonStart();

    public abstract void _QdonActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void _QdopenLogin();

    /**
     * As the tests drive it, area_id is the server id, register carries the server name, extra1
     * the role name and money the role level. charge is a creation time and a level-up time joined
     * by an underscore.
     */
    public abstract void _QdsetUserInfo(int channel_id, int area_id, int uid, String uname, String level, String register, String extra1, int money, String charge);

    public abstract void _QdonDestory();

    public abstract void _QdonPause();

    public abstract void _QdonStop();

    public abstract void _QdonRestart();

    public abstract void _QdonNewIntent(Intent data);

    public abstract boolean _QdisSdkQuit();

    public abstract void _QddoSdkQuit(Runnable normalQuitRunnable);

    public abstract void _QdopenPay(String pid, int channel_id, int price, int gold, int area_id, int role_id,
                                    String uid, String extra1, String level, String product_name, float amount,
                                    String role_name, String orderId, String notify_url, String game_attach, String ext);

    public abstract void _QdopenUserPanel();

    public abstract void _QdCallSdkFuncFromLua(String paramString, String paramString2, String paramString3);

    public abstract void _Qdexit();

    public abstract void _QdopenYYBLogin(int paramInt);

    public abstract void _Qdlogout(String paramString);

    public abstract void _QdshowDialog(String paramString1, String paramString2);
}

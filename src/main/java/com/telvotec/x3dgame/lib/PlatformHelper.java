/*
 * Static holder for the one channel SDK and the game activity, both set by init, which every other
 * method relies on. Results bound for the game are packed into insertion-ordered maps and passed
 * to the activity's callGame under a method name. The stored activity must therefore be an
 * X3DGameActivity.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;

import com.telvotec.x3dgame.X3DGameActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the channel SDK and the game's activity. The engine reaches the SDK through it, and the
 * SDK hands its results to the game through it.
 */
public class PlatformHelper {

    private static IQdSDKAbstract sSdk;
    private static Activity sActivity;

    /**
     * Calling init again replaces both references; nothing keeps the earlier ones.
     */
    public static void init(IQdSDKAbstract sdk, Activity activity) {
        sSdk = sdk;
        sActivity = activity;
    }

    public static IQdSDKAbstract getSdk() {
        return sSdk;
    }

    /**
     * @param keyValues key, value, key, value ... (userId, token, channelId, appId)
     */
    public static void loginResult(String[] keyValues) {
        Map<String, String> result = new LinkedHashMap<>();
        // Reads entries two at a time and drops a trailing key that has no value: five entries
        // give two map entries. A repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            result.put(keyValues[i], keyValues[i + 1]);
        }
        ((X3DGameActivity) sActivity).callGame("loginResult", result);
    }

    /**
     * Sends an empty argument map, which the game log shows as relogin {}.
     */
    public static void relogin() {
        ((X3DGameActivity) sActivity).callGame("relogin", new LinkedHashMap<>());
    }
}

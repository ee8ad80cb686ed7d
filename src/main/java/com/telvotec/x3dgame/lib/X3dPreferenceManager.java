/*
 * Reads and writes int values in a private SharedPreferences file; getInt returns the given
 * default when the key is absent.
 */
package com.telvotec.x3dgame.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integer values kept in the SharedPreferences file of the given name.
 */
public class X3dPreferenceManager {

    private final SharedPreferences preferences;

    public X3dPreferenceManager(String name, Context context) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply returns before the disk write finishes, but getInt sees the new value at once.
        preferences.edit().putInt(key, value).apply();
    }
}

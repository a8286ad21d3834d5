// Stand-in for the com.tc utility library, which no registry serves: only the members this app calls.
package com.tc.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file (MODE_PRIVATE); every put is written at once.
 */
public class LiteSharePreference {

    private SharedPreferences sharedPreferences;

    public LiteSharePreference(Context context, String file) {
        sharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }
}

/*
 * Each SpUtil opens its preferences file once, at construction, and every read and write goes
 * through that one handle; a value saved by putBoolean is read back by getBoolean on the same file
 * name.
 */
package com.obnolia.xchg.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and saves booleans in one named SharedPreferences file.
 */
public class SpUtil {

    private SharedPreferences sp;

    public SpUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously rather than in the background, so the value is stored before
        // this call returns.
        sp.edit().putBoolean(key, value).commit();
    }
}

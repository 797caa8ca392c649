/*
 * Reads and writes per-user values in the app's default SharedPreferences. Each key is stored as
 * key + "_" + the current user id, so users on one device keep separate values. Every accessor
 * first calls startEditing, which lazily caches the preferences in the static mPrefs. Writers open
 * an editor, change one entry and commit it synchronously. Readers fall back to the given default
 * when the lookup throws.
 */
package com.evtavia.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.comtop.eim.framework.EimCloud;

import java.util.Set;

/**
 * 用户偏好配置
 */
public class UserConfig {
    /**
     * Stays null until the first startEditing call; after that, all methods share this one
     * instance.
     */
    static SharedPreferences mPrefs;
    
    static String getUserId(){
        return EimCloud.getUserId();
    }
    
    /**
     * Must run before any use of mPrefs; later calls reuse the cached instance.
     */
    static void startEditing() {
        if (mPrefs == null) {
            mPrefs = PreferenceManager.getDefaultSharedPreferences(EimCloud.getContext());
        }
    }

    /**
     * 删除键
     * @param key
     */
    public static void removeKey(String key) {
        startEditing();
        SharedPreferences.Editor mSharedEditor = mPrefs.edit();
        // For example, key "dbVersion" for user id "42" removes only "dbVersion_42".
        mSharedEditor.remove(key + "_" + getUserId());
        mSharedEditor.commit();
    }

    public static void setString(String key, String value) {
        startEditing();
        SharedPreferences.Editor mSharedEditor = mPrefs.edit();
        mSharedEditor.putString(key + "_" + getUserId(), value);
        // commit writes before returning, so a following read sees the new value.
        mSharedEditor.commit();
    }

    public static String getString(String key, String defaultval) {
        startEditing();
        String ret = defaultval;
        try {
            // If the stored value has another type, getString throws ClassCastException; it is
            // swallowed and defaultval is returned.
            ret = mPrefs.getString(key + "_" + getUserId(), defaultval);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * SDK 11以上的接口
     * @param key
     * @param defaultval
     * @return
     */
    @SuppressLint("NewApi")
    public static Set<String> getStringSet(String key, Set<String> defaultval) {
        startEditing();
        Set<String> set = defaultval;
        try {
            set = mPrefs.getStringSet(key + "_" + getUserId(), defaultval);
        } catch (Exception e) {
        }

        return set;
    }

    /**
     * SDK 11以上的接口
     * @param key
     * @param set
     */
    @SuppressLint("NewApi")
    public static void setStringSet(String key, Set<String> set) {
        startEditing();
        SharedPreferences.Editor mSharedEditor = mPrefs.edit();
        mSharedEditor.putStringSet(key + "_" + getUserId(), set);
        mSharedEditor.commit();
    }

    public static void setInteger(String key, int value) {
        startEditing();
        SharedPreferences.Editor mSharedEditor = mPrefs.edit();
        mSharedEditor.putInt(key + "_" + getUserId(), value);
        mSharedEditor.commit();
    }

    public static Integer getInteger(String key, Integer defaultval) {
        startEditing();
        Integer id = defaultval;
        try {
            // Only values stored with setInteger read back; any other type throws, leaving
            // defaultval.
            id = mPrefs.getInt(key + "_" + getUserId(), defaultval);
        } catch (Exception e) {
        }
        return id;
    }
}

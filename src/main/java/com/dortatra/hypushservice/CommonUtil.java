/*
 * Reads and writes single typed values in a named private SharedPreferences file, opening the file
 * by name on every call. The push service uses the string pair for broker settings in
 * "App_Settings" and for connection status text in "MQTTServer". Getters return 0, false or the
 * empty string when a key is absent. Setters write one key per edit.
 */
package com.dortatra.hypushservice;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonUtil {

    public static final String TAG = "CommonUtil";

    public static int getSettingsIntValue(Context context, String collectionName, String key){
        SharedPreferences settings = context.getSharedPreferences(collectionName, Context.MODE_PRIVATE);
        return settings.getInt(key,0);
    }
    public static boolean getSettingsBooleanValue(Context context, String collectionName, String key){
        SharedPreferences settings = context.getSharedPreferences(collectionName, Context.MODE_PRIVATE);
        return settings.getBoolean(key,false);
    }
    public static String getSettingsValue(Context context, String collectionName, String key){
        SharedPreferences settings = context.getSharedPreferences(collectionName, Context.MODE_PRIVATE);
        // Callers test this empty default with isEmpty() to mean unset, so the default must stay a
        // non-null string.
        return settings.getString(key,"");
    }
    public static void setSettingsValue(Context context, String collectionName, String key, String value){
        SharedPreferences settings = context.getSharedPreferences(collectionName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings
                .edit();
        editor.putString(key, value);
        // commit() writes to storage synchronously before returning, so the value is stored when
        // this call ends; its boolean result is ignored.
        editor.commit();
    }
    public static void setSettingsIntValue(Context context, String collectionName, String key, int value){
        SharedPreferences settings = context.getSharedPreferences(collectionName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings
                .edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public static void setSettingsBooleanValue(Context context, String collectionName, String key, boolean value){
        SharedPreferences settings = context.getSharedPreferences(collectionName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}

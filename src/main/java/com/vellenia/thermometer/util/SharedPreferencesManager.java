/*
 * Keeps one private SharedPreferences file behind a single shared instance that is created lazily.
 * It offers typed reads and writes for fixed keys (device name, device MAC, minutes, seconds) and
 * for any key the caller names. Each write opens its own editor and ends with a synchronous
 * commit. The instance and its preferences handle come from the context given on the first
 * getInstance call.
 */
package com.vellenia.thermometer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesManager {
    private Context mContext;
    /**
     * Cached instance. It is created on the first getInstance call and is never replaced
     * afterwards.
     */
    private static SharedPreferencesManager spm;
    private SharedPreferences sp ;
    private static final String SPFNAME = "spfname";
    private static final String DEVICENAME = "devicename";
    private static final String DEVICEMAC = "devicemac";

    public static SharedPreferencesManager getInstance(Context context){
        // Later calls return the same object whatever context they pass, so only the first context
        // is kept.
        if (spm == null){
            spm = new SharedPreferencesManager(context);
        }
        return spm;
    }
    private SharedPreferencesManager(Context context){
        mContext = context;
        // MODE_PRIVATE limits this preferences file to the calling application.
        sp = context.getSharedPreferences(SPFNAME, Context.MODE_PRIVATE);

    }

    public String getDeviceName(){
        // Returns an empty string when no name has been stored.
        String name = sp.getString(DEVICENAME,"");
        return name;
    }
    public String getDeviceMac(){
        String mac = sp.getString(DEVICEMAC,"");
        return mac;
    }

    public void putNameAndMac(String name,String mac){
        // Both values go into one editor and one commit, so they are written together. commit
        // blocks until the write finishes, and its success flag is discarded.
        Editor editor = sp.edit();
        editor.putString(DEVICENAME,name);
        editor.putString(DEVICEMAC,mac);
        editor.commit();

    }
    public void putDevicename(String name){
        Editor editor = sp.edit();
        editor.putString(DEVICENAME,name);
        editor.commit();
    }
    public void putDevicemac(String mac){
        Editor editor = sp.edit();
        editor.putString(DEVICEMAC,mac);
        editor.commit();
    }
    public void clean(){
        sp = null;
    }
    public void putTimeOfMintes(String minites){
        Editor editor = sp.edit();
        editor.putString("minites",minites);
        editor.commit();
    }
    public String gettTimeOfMintes(){
        // Minutes are stored as a string, and "00" is returned when the key is unset.
        String minites = sp.getString("minites","00");
        return minites;
    }
    public void putTimeOfSec(String sec){
        Editor editor = sp.edit();
        editor.putString("sec",sec);
        editor.commit();
    }
    public String gettTimeOfSec(){
        // Seconds default to "05" when the key is unset.
        String sec = sp.getString("sec","05");
        return sec;
    }
    /**
     * Stores a real int. Read it back with getIntValue, because SharedPreferences throws
     * ClassCastException when getString reads an int key.
     */
    public void putIntValue(String key,int value) {

        Editor editor = sp.edit();
        editor.putInt(key,value);
        editor.commit();
    }
    public String getStringValue(String key,String def) {
        String planValue = sp.getString(key,def);
        return planValue;
    }
    public void putBooleanValue(String key, boolean value) {
        Editor editor = sp.edit();
        editor.putBoolean(key,value);
        editor.commit();
    }
    public boolean getBooleanValue(String key, boolean value) {
        boolean v = sp.getBoolean(key,value);
        return v;
    }
    public void putStringValue(String key,String value) {
        Editor editor = sp.edit();
        editor.putString(key,value);
        editor.commit();
    }
    public int getIntValue(String key){
        // Returns 1 when the key is absent.
        int planValue = sp.getInt(key,1);
        return planValue;
    }
    public int getIntValue(String key,int defalut){
        int planValue = sp.getInt(key,defalut);
        return planValue;
    }
}

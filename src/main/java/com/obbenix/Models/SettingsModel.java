/*
 * Wraps one SettingsDB record for notification, font, auto-current-day and theme background
 * settings. Reads go through getData and writes through setProperty, one property at a time. The
 * theme background is stored as an index and resolved to a mipmap resource through
 * getThemeBGImages.
 */
package com.obbenix.Models;

import com.obbenix.R;
import com.obbenix.Realm.SettingsDB;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SettingsModel {

    private static SettingsModel instance;
    public static SettingsModel shared() {
        if(instance == null){
            instance = new SettingsModel();
        }
        return instance;
    }

    private SettingsModel() {

    }

    public SettingsDB settingsDB = new SettingsDB();

    public void initDefault(){
        this.settingsDB.initDefault();
    }

    /**
     * The only getter that passes a caller-supplied Realm to getData; the others pass null.
     */
    public boolean pushNotificationEnabled(Realm realm){
        SettingsDB data = this.settingsDB.getData(realm);
        return data.pushNotificationEnabled;
    }

    public void setPushNotificationEnabled(boolean enabled){
        this.settingsDB.setProperty(SettingsDB.Properties.pushNotificationEnabled, enabled);
    }

    public boolean getDailyNotificationEnabled(){
        SettingsDB data = this.settingsDB.getData(null);
        return data.dailyNotificationEnabled;
    }

    public void setDailyNotificationEnabled(boolean enabled){
        this.settingsDB.setProperty(SettingsDB.Properties.dailyNotificationEnabled, enabled);
    }

    public boolean getAutoCurrentDay(){
        SettingsDB data = this.settingsDB.getData(null);
        return data.autoCurrentDay;
    }

    public void setAutoCurrentDay(boolean autoCurrentDay){
        this.settingsDB.setProperty(SettingsDB.Properties.autoCurrentDay, autoCurrentDay);
    }

    public boolean getNiceFont(){
        SettingsDB data = this.settingsDB.getData(null);
        return data.niceFont;
    }

    public void setNiceFont(boolean niceFont){
        this.settingsDB.setProperty(SettingsDB.Properties.niceFont, niceFont);
    }

    public float getFontSize(){
        SettingsDB data = this.settingsDB.getData(null);
        return data.fontSize;
    }

    /**
     * The size is stored as a float, matching what getFontSize returns.
     */
    public void setFontSize(float size){
        this.settingsDB.setProperty(SettingsDB.Properties.fontSize, size);
    }

    /**
     * The value is an index into getThemeBGImages, not a resource ID.
     */
    public void setThemeBG(int themeBG){
        this.settingsDB.setProperty(SettingsDB.Properties.themeBG, themeBG);
    }

    //------------ other


    public List<Integer> getThemeBGImages(){

        // List positions are the stored indexes 0 to 13, so reordering or inserting entries
        // changes which image a saved index resolves to.
        List<Integer> list = new ArrayList<>();
        list.add(0, R.mipmap.theme_odefault);
        list.add(1, R.mipmap.theme_o1);
        list.add(2, R.mipmap.theme_o2);
        list.add(3, R.mipmap.theme_o3);
        list.add(4, R.mipmap.theme_o4);
        list.add(5, R.mipmap.theme_o5);
        list.add(6, R.mipmap.theme_o6);
        list.add(7, R.mipmap.theme_o7);
        list.add(8, R.mipmap.theme_o8);
        list.add(9, R.mipmap.theme_o9);
        list.add(10, R.mipmap.theme_o10);
        list.add(11, R.mipmap.theme_o11);
        list.add(12, R.mipmap.theme_o12);
        list.add(13, R.mipmap.theme_o13);

        return list;
    }

    public Integer getThemeBG() {
        // The stored index picks the image. For example, index 3 returns R.mipmap.theme_o3. An
        // index outside 0 to 13 throws IndexOutOfBoundsException. The list is rebuilt on each
        // call.
        return getThemeBGImages().get(this.getThemeBGID());
    }

    public int getThemeBGID() {
        SettingsDB data = this.settingsDB.getData(null);
        return data.themeBG;
    }

}

/*
 * Keeps app settings as a single Realm row, read with findFirst, and changes one field at a time
 * chosen by a Properties constant. setProperty creates the row through initDefault when none
 * exists and then calls itself again. Reads and writes default to the shared RealmModel.realm.
 */
package com.obbenix.Realm;

import io.realm.Realm;
import io.realm.RealmObject;

public class SettingsDB extends RealmObject {
    public boolean pushNotificationEnabled;
    public boolean dailyNotificationEnabled;
    public boolean autoCurrentDay;
    public boolean niceFont;
    public float fontSize;
    public int themeBG;

    public enum Properties {
        pushNotificationEnabled,
        dailyNotificationEnabled,
        autoCurrentDay,
        niceFont,
        fontSize,
        themeBG
    }

    public SettingsDB() {
        pushNotificationEnabled = true;
        dailyNotificationEnabled = true;
        autoCurrentDay = true;
        niceFont = false;
        fontSize = 24f;
        themeBG = 0;
    }

    /**
     * Adds a row only when none exists, so repeated calls still leave a single row.
     */
    public void initDefault() {
        SettingsDB settingsDB = getData(null);
        if (settingsDB == null) {
            RealmModel.realm.beginTransaction();
            settingsDB = RealmModel.realm.createObject(SettingsDB.class);
            RealmModel.realm.commitTransaction();
        }
    }

    public SettingsDB getData(Realm realm) {
        Realm _realm;
        if (realm == null) _realm = RealmModel.realm; else _realm = realm;
        // Returns the first stored row, or null when the table is empty; a null realm means the
        // shared instance.
        return _realm.where(SettingsDB.class).findFirst();
    }

    /**
     * value must box the field's type: Boolean for the four flags, Float for fontSize, Integer for
     * themeBG; passing 24 (an Integer) for fontSize fails at the (float) cast with
     * ClassCastException.
     */
    public void setProperty(Properties property, Object value) {
        SettingsDB settingsDB = getData(null);

        if (settingsDB != null) {
            RealmModel.realm.beginTransaction();

            switch (property) {
                case pushNotificationEnabled:
                    settingsDB.pushNotificationEnabled = (boolean) value;
                    break;
                case dailyNotificationEnabled:
                    settingsDB.dailyNotificationEnabled = (boolean) value;
                    break;
                case autoCurrentDay:
                    settingsDB.autoCurrentDay = (boolean) value;
                    break;
                case niceFont:
                    settingsDB.niceFont = (boolean) value;
                    break;
                case fontSize:
                    settingsDB.fontSize = (float) value;
                    break;
                case themeBG:
                    settingsDB.themeBG = (int) value;
                    break;
            }

            RealmModel.realm.commitTransaction();
        } else {
            // With no row present, the default row is created first and then the value is written.
            initDefault();
            setProperty(property, value);
        }
    }
}

/*
 * Keeps app-wide settings in a single Realm row: popup and helper flags, per-book update flags,
 * selected book and day IDs, login state and a device UUID. initDefault creates that row when none
 * exists, and getData reads the first CommonDB row from a given Realm or from the shared
 * RealmModel.realm. setProperty picks one field by its enum constant and writes it inside a
 * transaction, creating the row first if it is missing. Because only the first row is ever read,
 * any second row would be ignored.
 */
package com.obbenix.Realm;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.UUID;

public class CommonDB extends RealmObject {

    public boolean isFirstRun;
    public Boolean showBugReporter;
    public Boolean showDayHelper1;
    public Boolean showDayHelper2;
    public boolean showThemePopup;
    public boolean showNewsAudioPopup;
    public boolean freePremiumUkrainePopup;
    public boolean isBible1NeedUpdate;
    public boolean isBook1NeedUpdate;
    public boolean isBible2NeedUpdate;
    public boolean isBook2NeedUpdate;
    public boolean isBook2Added;
    public Integer bookSelectedID;
    public Integer day1SelectedID;
    public Integer day2SelectedID;
    public boolean authorized;
    public String authorizedUserID;
    public String deviceUuid;

    /**
     * Each new object gets a fresh random UUID, and setProperty has no case for deviceUuid, so it
     * cannot replace that value.
     */
    public CommonDB() {
        isFirstRun = false;
        showBugReporter = false;
        showDayHelper1 = false;
        showDayHelper2 = false;
        showThemePopup = true;
        showNewsAudioPopup = true;
        freePremiumUkrainePopup = true;
        isBible1NeedUpdate = false;
        isBook1NeedUpdate = false;
        isBible2NeedUpdate = false;
        isBook2NeedUpdate = false;
        isBook2Added = true;
        bookSelectedID = 0;
        day1SelectedID = 1;
        day2SelectedID = 1;
        authorized = false;
        authorizedUserID = "";
        deviceUuid = UUID.randomUUID().toString();
    }

    /**
     * Creates the row only when getData finds none, so calling it more than once still leaves a
     * single row.
     */
    public void initDefault() {
        if (getData(null) == null) {
            RealmModel.realm.beginTransaction();
            RealmModel.realm.createObject(CommonDB.class);
            RealmModel.realm.commitTransaction();
        }
    }

    /**
     * With null, the shared RealmModel.realm is queried; a caller may pass its own Realm instead.
     * The result is null when no row exists.
     */
    public CommonDB getData(Realm realmArg) {
        Realm source;
        if (realmArg == null) {
            source = RealmModel.realm;
        } else {
            source = realmArg;
        }
        return source.where(CommonDB.class).findFirst();
    }

    /**
     * value must match the field's type: Boolean for the flags, Integer for bookSelectedID,
     * day1SelectedID and day2SelectedID, and String for authorizedUserID. A mismatch throws
     * ClassCastException, and null throws on the primitive boolean fields when unboxed. Example:
     * setProperty(Properties.bookSelectedID, 2) stores 2 in the existing row.
     */
    public void setProperty(Properties type, Object value) {
        CommonDB data = getData(null);
        if (data != null) {
            // Every assignment goes to the managed row fetched above, so it has to happen inside
            // this transaction.
            RealmModel.realm.beginTransaction();
            switch (type) {
                case isFirstRun:
                    data.isFirstRun = (Boolean) value;
                    break;
                case showBugReporter:
                    data.showBugReporter = (Boolean) value;
                    break;
                case showDayHelper1:
                    data.showDayHelper1 = (Boolean) value;
                    break;
                case showDayHelper2:
                    data.showDayHelper2 = (Boolean) value;
                    break;
                case showThemePopup:
                    data.showThemePopup = (Boolean) value;
                    break;
                case showNewsAudioPopup:
                    data.showNewsAudioPopup = (Boolean) value;
                    break;
                case freePremiumUkrainePopup:
                    data.freePremiumUkrainePopup = (Boolean) value;
                    break;
                case isBible1NeedUpdate:
                    data.isBible1NeedUpdate = (Boolean) value;
                    break;
                case isBook1NeedUpdate:
                    data.isBook1NeedUpdate = (Boolean) value;
                    break;
                case isBible2NeedUpdate:
                    data.isBible2NeedUpdate = (Boolean) value;
                    break;
                case isBook2NeedUpdate:
                    data.isBook2NeedUpdate = (Boolean) value;
                    break;
                case isBook2Added:
                    data.isBook2Added = (Boolean) value;
                    break;
                case bookSelectedID:
                    data.bookSelectedID = (Integer) value;
                    break;
                case day1SelectedID:
                    data.day1SelectedID = (Integer) value;
                    break;
                case day2SelectedID:
                    data.day2SelectedID = (Integer) value;
                    break;
                case authorized:
                    data.authorized = (Boolean) value;
                    break;
                case authorizedUserID:
                    data.authorizedUserID = (String) value;
                    break;
            }
            RealmModel.realm.commitTransaction();
            // The return stops the code from reaching the create-and-retry path below once the
            // write is done.
            return;
        }
        // With no row present, the default row is created first and then the value is written.
        initDefault();
        // The recursion goes only one level deep as long as initDefault leaves a row that getData
        // can find.
        setProperty(type, value);
    }

    /**
     * One constant per writable field; deviceUuid has none, so setProperty cannot change it.
     */
    public enum Properties {
        isFirstRun,
        showBugReporter,
        showDayHelper1,
        showDayHelper2,
        showThemePopup,
        showNewsAudioPopup,
        freePremiumUkrainePopup,
        isBible1NeedUpdate,
        isBook1NeedUpdate,
        isBible2NeedUpdate,
        isBook2NeedUpdate,
        isBook2Added,
        bookSelectedID,
        day1SelectedID,
        day2SelectedID,
        authorized,
        authorizedUserID
    }
}

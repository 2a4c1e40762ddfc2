/*
 * Singleton that holds two in-memory flags and a CommonDB through which all stored app settings
 * pass. Each getter reads one field of commonDB.getData(null), and each setter writes one
 * CommonDB.Properties entry through setProperty, so this object caches none of the stored values.
 * The selected day is kept per book, and getDaySelectedID and setDaySelectedID choose the field
 * from the selected book ID. Only authorizedUserID passes a caller's Realm to getData; every other
 * read passes null.
 */
package com.obbenix.Models;

import com.obbenix.Realm.CommonDB;

import io.realm.Realm;

public class CommonModel {
    private static CommonModel instance;

    public static CommonModel shared() {
        if (instance == null) {
            instance = new CommonModel();
        }
        return instance;
    }

    /**
     * Kept only in memory, so both flags return to true and false each time the singleton is
     * built, unlike the values stored in commonDB.
     */
    public boolean isFirstOpen;
    public boolean isFromFirebaseMessage;
    public CommonDB commonDB;

    private CommonModel() {
        isFirstOpen = true;
        isFromFirebaseMessage = false;
        commonDB = new CommonDB();
    }

    public void initDefault() {
        commonDB.initDefault();
    }

    //properties

    public boolean getIsFirstRun() {
        // Each call fetches the data again, so a value written through a setter is seen by the
        // next getter without any cache here.
        return commonDB.getData(null).isFirstRun;
    }

    public void setIsFirstRun(boolean value) {
        commonDB.setProperty(CommonDB.Properties.isFirstRun, value);
    }

    public Boolean getShowBugReporter() {
        return commonDB.getData(null).showBugReporter;
    }

    public void setShowBugReporter(Boolean value) {
        commonDB.setProperty(CommonDB.Properties.showBugReporter, value);
    }

    public Boolean getShowDayHelper1() {
        return commonDB.getData(null).showDayHelper1;
    }

    public void setShowDayHelper1(Boolean value) {
        commonDB.setProperty(CommonDB.Properties.showDayHelper1, value);
    }

    public Boolean getShowDayHelper2() {
        return commonDB.getData(null).showDayHelper2;
    }

    public void setShowDayHelper2(Boolean value) {
        commonDB.setProperty(CommonDB.Properties.showDayHelper2, value);
    }

    public Boolean getShowThemePopup() {
        return commonDB.getData(null).showThemePopup;
    }

    public void setShowThemePopup(Boolean value) {
        commonDB.setProperty(CommonDB.Properties.showThemePopup, value);
    }

    public Boolean getShowNewsAudioPopup() {
        return commonDB.getData(null).showNewsAudioPopup;
    }

    public void setShowNewsAudioPopup(Boolean value) {
        commonDB.setProperty(CommonDB.Properties.showNewsAudioPopup, value);
    }

    public Boolean getFreePremiumUkrainePopup() {
        return commonDB.getData(null).freePremiumUkrainePopup;
    }

    public void setFreePremiumUkrainePopup(Boolean value) {
        commonDB.setProperty(CommonDB.Properties.freePremiumUkrainePopup, value);
    }

    public boolean getIsBible1NeedUpdate() {
        return commonDB.getData(null).isBible1NeedUpdate;
    }

    public void setIsBible1NeedUpdate(boolean value) {
        commonDB.setProperty(CommonDB.Properties.isBible1NeedUpdate, value);
    }

    public boolean getIsBook1NeedUpdate() {
        return commonDB.getData(null).isBook1NeedUpdate;
    }

    public void setIsBook1NeedUpdate(boolean value) {
        commonDB.setProperty(CommonDB.Properties.isBook1NeedUpdate, value);
    }

    public boolean getIsBible2NeedUpdate() {
        return commonDB.getData(null).isBible2NeedUpdate;
    }

    public void setIsBible2NeedUpdate(boolean value) {
        commonDB.setProperty(CommonDB.Properties.isBible2NeedUpdate, value);
    }

    public boolean getIsBook2NeedUpdate() {
        return commonDB.getData(null).isBook2NeedUpdate;
    }

    public void setIsBook2NeedUpdate(boolean value) {
        commonDB.setProperty(CommonDB.Properties.isBook2NeedUpdate, value);
    }

    public boolean getIsBook2Added() {
        return commonDB.getData(null).isBook2Added;
    }

    public void setIsBook2Added(boolean value) {
        commonDB.setProperty(CommonDB.Properties.isBook2Added, value);
    }

    public Integer getBookSelectedID() {
        return commonDB.getData(null).bookSelectedID;
    }

    public void setBookSelectedID(Integer value) {
        commonDB.setProperty(CommonDB.Properties.bookSelectedID, value);
    }

    public Integer getDaySelectedID() {
        // Requires a stored book ID, since equals is called on it. Book 1 reads day1SelectedID,
        // and 2 or any other value reads day2SelectedID.
        if (getBookSelectedID().equals(1)) {
            return commonDB.getData(null).day1SelectedID;
        } else {
            return commonDB.getData(null).day2SelectedID;
        }
    }

    public void setDaySelectedID(Integer value) {
        // Uses the same choice as the getter, so a day set while book 1 is selected is read back
        // only while book 1 is selected.
        if (getBookSelectedID().equals(1)) {
            commonDB.setProperty(CommonDB.Properties.day1SelectedID, value);
        } else {
            commonDB.setProperty(CommonDB.Properties.day2SelectedID, value);
        }
    }

    public Boolean authorized() {
        return commonDB.getData(null).authorized;
    }

    public void setAuthorized(Boolean value) {
        commonDB.setProperty(CommonDB.Properties.authorized, value);
    }

    /**
     * The given Realm is passed to getData, unlike the other getters, which pass null.
     */
    public String authorizedUserID(Realm realm) {
        return commonDB.getData(realm).authorizedUserID;
    }

    public void setAuthorizedUserID(String value) {
        commonDB.setProperty(CommonDB.Properties.authorizedUserID, value);
    }

    /**
     * Read-only here: no setter for deviceUuid appears in this class.
     */
    public String deviceUuid() {
        return commonDB.getData(null).deviceUuid;
    }
}

/*
 * Holds the premium, popup-timing, data-export and app-theme settings as a single PremiumDB row in
 * the shared RealmModel.realm. Callers read the row through getData, which returns the first
 * stored object or null. They write one setting at a time through setProperty, naming it with the
 * Properties enum, and each write gets its own transaction. initDefault creates the row with the
 * constructor's defaults when none exists, and setProperty falls back to it when the row is
 * missing.
 */
package com.obbenix.Realm;

import com.obbenix.Utils.Utils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.com_obbenix_Realm_PremiumDBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class PremiumDB extends RealmObject implements com_obbenix_Realm_PremiumDBRealmProxyInterface {

    public Date showPremiumPopupOnDate;
    public Date showContinueUseAppPopupOnDate;
    public Date rewardedAdShowedAtTime;
    public Date premiumDateExpiration;
    public boolean premiumExpiredPopupWasShown;
    public Date lastDateExportUserData;
    public boolean autoExportUserData;
    public Date autoExportUserDataWillSend;
    public Integer themeApp;
    public boolean isPremiumActive;

    /**
     * Each constant matches a field name and selects one case in setProperty, so a new setting
     * needs both a constant and a case there.
     */
    public enum Properties {
        showPremiumPopupOnDate,
        showContinueUseAppPopupOnDate,
        rewardedAdShowedAtTime,
        premiumDateExpiration,
        premiumExpiredPopupWasShown, // отображался ли в этот день попап о завершении премиум
        lastDateExportUserData, // дата последнего экспорта данных юзера
        autoExportUserData, // автоматический экспорт данных юзера
        autoExportUserDataWillSend, // дата ближайшего автоэкспорта
        themeApp,
        isPremiumActive,

    }

    /**
     * Realm runs this constructor for managed proxies too. Injecting the object context first lets
     * the realmSet$ calls below reach the proxy's storage, so createObject in initDefault yields
     * these defaults: three dates at the current date, no expiration or export date, the popup
     * marked shown, auto-export off, themeApp 5 and premium inactive.
     */
    public PremiumDB() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$showPremiumPopupOnDate(Utils.shared().getCurrentDate());
        realmSet$showContinueUseAppPopupOnDate(Utils.shared().getCurrentDate());
        realmSet$rewardedAdShowedAtTime(Utils.shared().getCurrentDate());
        realmSet$premiumDateExpiration(null);
        realmSet$premiumExpiredPopupWasShown(true);
        realmSet$lastDateExportUserData(null);
        realmSet$autoExportUserData(false);
        realmSet$autoExportUserDataWillSend(Utils.shared().getCurrentDate());
        realmSet$themeApp(5);
        realmSet$isPremiumActive(false);
    }

    /**
     * Does nothing when a PremiumDB object already exists, so repeated calls keep a single row. It
     * opens its own transaction, so it must not run while RealmModel.realm is already in one.
     */
    public void initDefault(){
        PremiumDB data = getData(null);
        if(data != null) return;
        RealmModel.realm.beginTransaction();
        RealmModel.realm.createObject(PremiumDB.class);
        RealmModel.realm.commitTransaction();
    }

    /**
     * A null argument queries RealmModel.realm and a non-null one is queried instead; findFirst
     * returns null when no PremiumDB object exists.
     */
    public PremiumDB getData(Realm realm){
        return (realm == null ? RealmModel.realm : realm).where(PremiumDB.class).findFirst();
    }

    /**
     * value must match the property's type: a Date or null for the date properties, a Boolean for
     * the flags, and an Integer for themeApp. A null flag value fails when unboxed. When no row
     * exists, this call only creates the default row and does not store the given value.
     */
    public void setProperty(PremiumDB.Properties property, Object value){

        PremiumDB data = getData(null);

        if(data != null) {
            // data is the managed object returned by findFirst, so the realmSet$ call in the
            // switch writes to the database and needs this open transaction.
            RealmModel.realm.beginTransaction();
            switch (property) {
                case showPremiumPopupOnDate:
                    data.realmSet$showPremiumPopupOnDate((Date)value);
                    break;
                case showContinueUseAppPopupOnDate:
                    data.realmSet$showContinueUseAppPopupOnDate((Date)value);
                    break;
                case rewardedAdShowedAtTime:
                    data.realmSet$rewardedAdShowedAtTime((Date)value);
                    break;
                case premiumDateExpiration:
                    data.realmSet$premiumDateExpiration((Date)value);
                    break;
                case premiumExpiredPopupWasShown:
                    data.realmSet$premiumExpiredPopupWasShown((boolean)value);
                    break;
                case lastDateExportUserData:
                    data.realmSet$lastDateExportUserData((Date)value);
                    break;
                case autoExportUserData:
                    data.realmSet$autoExportUserData((boolean)value);
                    break;
                case autoExportUserDataWillSend:
                    data.realmSet$autoExportUserDataWillSend((Date)value);
                    break;
                case themeApp:
                    data.realmSet$themeApp((Integer) value);
                    break;
                case isPremiumActive:
                    data.realmSet$isPremiumActive((boolean) value);
                    break;
            }
            RealmModel.realm.commitTransaction();
        } else {
            initDefault();
        }
    }

    /**
     * These accessors read and write the plain fields of an unmanaged instance. For the managed
     * object that setProperty works on, Realm's proxy overrides them, so other code should go
     * through them rather than the public fields.
     */
    @Override
    public boolean realmGet$autoExportUserData() {
        return autoExportUserData;
    }

    @Override
    public Date realmGet$autoExportUserDataWillSend() {
        return autoExportUserDataWillSend;
    }

    @Override
    public boolean realmGet$isPremiumActive() {
        return isPremiumActive;
    }

    @Override
    public Date realmGet$lastDateExportUserData() {
        return lastDateExportUserData;
    }

    @Override
    public Date realmGet$premiumDateExpiration() {
        return premiumDateExpiration;
    }

    @Override
    public boolean realmGet$premiumExpiredPopupWasShown() {
        return premiumExpiredPopupWasShown;
    }

    @Override
    public Date realmGet$rewardedAdShowedAtTime() {
        return rewardedAdShowedAtTime;
    }

    @Override
    public Date realmGet$showContinueUseAppPopupOnDate() {
        return showContinueUseAppPopupOnDate;
    }

    @Override
    public Date realmGet$showPremiumPopupOnDate() {
        return showPremiumPopupOnDate;
    }

    @Override
    public Integer realmGet$themeApp() {
        return themeApp;
    }

    @Override
    public void realmSet$autoExportUserData(boolean autoExportUserData) {
        this.autoExportUserData = autoExportUserData;
    }

    @Override
    public void realmSet$autoExportUserDataWillSend(Date autoExportUserDataWillSend) {
        this.autoExportUserDataWillSend = autoExportUserDataWillSend;
    }

    @Override
    public void realmSet$isPremiumActive(boolean isPremiumActive) {
        this.isPremiumActive = isPremiumActive;
    }

    @Override
    public void realmSet$lastDateExportUserData(Date lastDateExportUserData) {
        this.lastDateExportUserData = lastDateExportUserData;
    }

    @Override
    public void realmSet$premiumDateExpiration(Date premiumDateExpiration) {
        this.premiumDateExpiration = premiumDateExpiration;
    }

    @Override
    public void realmSet$premiumExpiredPopupWasShown(boolean premiumExpiredPopupWasShown) {
        this.premiumExpiredPopupWasShown = premiumExpiredPopupWasShown;
    }

    @Override
    public void realmSet$rewardedAdShowedAtTime(Date rewardedAdShowedAtTime) {
        this.rewardedAdShowedAtTime = rewardedAdShowedAtTime;
    }

    @Override
    public void realmSet$showContinueUseAppPopupOnDate(Date showContinueUseAppPopupOnDate) {
        this.showContinueUseAppPopupOnDate = showContinueUseAppPopupOnDate;
    }

    @Override
    public void realmSet$showPremiumPopupOnDate(Date showPremiumPopupOnDate) {
        this.showPremiumPopupOnDate = showPremiumPopupOnDate;
    }

    @Override
    public void realmSet$themeApp(Integer themeApp) {
        this.themeApp = themeApp;
    }

}

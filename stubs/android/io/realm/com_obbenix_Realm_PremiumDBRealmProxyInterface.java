// In-memory stand-in for Realm, whose native library cannot load on this host: the accessor interface
// Realm's annotation processor would generate for com.obbenix.Realm.PremiumDB.
package io.realm;

import java.util.Date;

/**
 * Declares a getter and setter for each of ten fields of one stored model; the Date and Integer
 * fields can hold null, the boolean ones cannot.
 */
public interface com_obbenix_Realm_PremiumDBRealmProxyInterface {
    boolean realmGet$autoExportUserData();
    Date realmGet$autoExportUserDataWillSend();
    boolean realmGet$isPremiumActive();
    Date realmGet$lastDateExportUserData();
    Date realmGet$premiumDateExpiration();
    boolean realmGet$premiumExpiredPopupWasShown();
    Date realmGet$rewardedAdShowedAtTime();
    Date realmGet$showContinueUseAppPopupOnDate();
    Date realmGet$showPremiumPopupOnDate();
    Integer realmGet$themeApp();
    void realmSet$autoExportUserData(boolean autoExportUserData);
    void realmSet$autoExportUserDataWillSend(Date autoExportUserDataWillSend);
    void realmSet$isPremiumActive(boolean isPremiumActive);
    void realmSet$lastDateExportUserData(Date lastDateExportUserData);
    void realmSet$premiumDateExpiration(Date premiumDateExpiration);
    void realmSet$premiumExpiredPopupWasShown(boolean premiumExpiredPopupWasShown);
    void realmSet$rewardedAdShowedAtTime(Date rewardedAdShowedAtTime);
    void realmSet$showContinueUseAppPopupOnDate(Date showContinueUseAppPopupOnDate);
    void realmSet$showPremiumPopupOnDate(Date showPremiumPopupOnDate);
    void realmSet$themeApp(Integer themeApp);
}

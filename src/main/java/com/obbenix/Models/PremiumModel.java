/*
 * Keeps premium status plus several popup, export and theme values in one PremiumDB record. Each
 * getter reads a single field from getData(null), and each setter writes a single property through
 * setProperty. Whenever the expiration changes in savePurchase, updatePremiumDateExpiration,
 * addOfflineDaysToPremium or premiumDeactivate, the code also moves the premium popup to five days
 * after a base date and the continue-use popup to seven days after it. Every path except
 * premiumDeactivate then recomputes the stored isPremiumActive flag through checkPremium.
 * premiumDeactivate clears that flag directly.
 */
package com.obbenix.Models;

import com.obbenix.Realm.PremiumDB;
import com.obbenix.ServerAPI.Dto.PurchaseDto;
import com.obbenix.Utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class PremiumModel {

    private static PremiumModel instance;
    /**
     * The instance is created on the first call, and every later call returns it, so all callers
     * share one premiumDB.
     */
    public static PremiumModel shared() {
        if(instance == null){
            instance = new PremiumModel();
        }
        return instance;
    }

    private PremiumModel() {
    }

    private PremiumDB premiumDB = new PremiumDB();

    /**
     * Getters dereference what getData returns without a null check, so they depend on a record
     * already existing, which this delegation is meant to set up.
     */
    public void initDefault(){
        this.premiumDB.initDefault();
    }

    public Date showPremiumPopupOnDate(){
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$showPremiumPopupOnDate();
    }
    public void setShowPremiumPopupOnDate(Date date){
        this.premiumDB.setProperty(PremiumDB.Properties.showPremiumPopupOnDate, date);
    }

    public Date showContinueUseAppPopupOnDate(){
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$showContinueUseAppPopupOnDate();
    }
    public void setShowContinueUseAppPopupOnDate(Date date){
        this.premiumDB.setProperty(PremiumDB.Properties.showContinueUseAppPopupOnDate, date);
    }

    public Date premiumDateExpiration() {
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$premiumDateExpiration();
    }
    public void setPremiumDateExpiration(Date date){
        this.premiumDB.setProperty(PremiumDB.Properties.premiumDateExpiration, date);
    }

    public boolean premiumExpiredPopupWasShown(){
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$premiumExpiredPopupWasShown();
    }
    public void setPremiumExpiredPopupWasShown(boolean premiumExpiredPopupWAsShown){
        this.premiumDB.setProperty(PremiumDB.Properties.premiumExpiredPopupWasShown, premiumExpiredPopupWAsShown);
    }

    public Date rewardedAdShowedAtTime() {
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$rewardedAdShowedAtTime();
    }
    public void setRewardedAdShowedAtTime(Date rewardedAdShowedAtTimePopupOnDate){
        this.premiumDB.setProperty(PremiumDB.Properties.rewardedAdShowedAtTime, rewardedAdShowedAtTimePopupOnDate);
    }

    public Date lastDateExportUserData() {
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$lastDateExportUserData();
    }
    public void setLastDateExportUserData(Date lastDateExportUserData){
        this.premiumDB.setProperty(PremiumDB.Properties.lastDateExportUserData, lastDateExportUserData);
    }

    public boolean autoExportUserData() {
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$autoExportUserData();
    }
    public void setAutoExportUserData(boolean autoExportUserData){
        this.premiumDB.setProperty(PremiumDB.Properties.autoExportUserData, autoExportUserData);
    }

    public Date autoExportUserDataWillSend() {
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$autoExportUserDataWillSend();
    }
    public void setAutoExportUserDataWillSend(Date autoExportUserDataWillSend){
        this.premiumDB.setProperty(PremiumDB.Properties.autoExportUserDataWillSend, autoExportUserDataWillSend);
    }

    public Integer themeApp() {
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$themeApp();
    }
    public void setThemeApp(Integer themeApp){
        this.premiumDB.setProperty(PremiumDB.Properties.themeApp, themeApp);
    }

    public boolean isPremiumActive() {
        PremiumDB data = this.premiumDB.getData(null);
        return data.realmGet$isPremiumActive();
    }
    public void setIsPremiumActive(boolean premiumActive){
        this.premiumDB.setProperty(PremiumDB.Properties.isPremiumActive, premiumActive);
    }

    //------------ other
    public void setThemeAppDefault(){
        // The default theme is the fixed value 5, written through setThemeApp so it lands in the
        // same themeApp property.
        this.setThemeApp(5);
    }

    /**
     * The popup date is the base date plus five calendar days, with the time of day kept. For
     * example, a base on day 28 of a 30-day month gives day 3 of the next month. A null base
     * throws at setTime.
     */
    public void addDaysToShowPremiumPopupOnDate(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 5); // days
        this.setShowPremiumPopupOnDate(calendar.getTime());
    }

    /**
     * Same as the premium popup, but seven days later, so this popup always falls two days after
     * the premium popup for the same base.
     */
    public void addDaysToShowContinueUseAppPopupOnDate(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 7); // days
        this.setShowContinueUseAppPopupOnDate(calendar.getTime());
    }

    /**
     * The next send is counted from the current date, not from the last export, so calling this
     * again the next day pushes it out again.
     */
    public void addDaysToAutoExportUserDataWillSend(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Utils.shared().getCurrentDate());
        calendar.add(Calendar.DAY_OF_MONTH, 1); // days
        this.setAutoExportUserDataWillSend(calendar.getTime());
    }

    /**
     * Stores a time one day before now, which is independent of any real ad timestamp.
     */
    public void minusDayForRewardedAdShowedAtTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Utils.shared().getCurrentDate());
        calendar.add(Calendar.DAY_OF_MONTH, -1); // days
        this.setRewardedAdShowedAtTime(calendar.getTime());
    }

    /**
     * The expiration is written first because both popup dates are computed from the value read
     * back from storage. The expired-popup flag is reset no matter the date. checkPremium runs
     * last so the active flag reflects the new expiration.
     */
    public void savePurchase(PurchaseDto purchaseDto){
        this.setPremiumDateExpiration(Utils.shared().dateFromServer(purchaseDto.premiumDateExpiration));

        this.setPremiumExpiredPopupWasShown(false);

        this.addDaysToShowPremiumPopupOnDate(this.premiumDateExpiration());
        this.addDaysToShowContinueUseAppPopupOnDate(this.premiumDateExpiration());

        checkPremium();
    }

    /**
     * A null string throws at isEmpty. For an empty string, the expiration is cleared, the expired
     * popup is marked shown, and both popups are scheduled from today.
     */
    public void updatePremiumDateExpiration(String premiumDateExpiration){
        if(!premiumDateExpiration.isEmpty()){
            Date date = Utils.shared().dateFromServer(premiumDateExpiration);
            this.setPremiumDateExpiration(date);

            this.addDaysToShowPremiumPopupOnDate(date);
            this.addDaysToShowContinueUseAppPopupOnDate(date);

            // The expired-popup flag is cleared only when compareDate returns a positive value;
            // otherwise its earlier state is kept.
            int d = Utils.shared().compareDate(date, Utils.shared().getCurrentDate());
            if( d > 0 ) {
                this.setPremiumExpiredPopupWasShown(false);
            }
        } else {
            this.setPremiumDateExpiration(null);
            this.setPremiumExpiredPopupWasShown(true);

            this.addDaysToShowPremiumPopupOnDate(Utils.shared().getCurrentDate());
            this.addDaysToShowContinueUseAppPopupOnDate(Utils.shared().getCurrentDate());
        }

        checkPremium();
    }

    /**
     * Premium counts as active only when an expiration exists and getDatesBetween from now to it
     * is above zero. A result of zero counts as inactive. The result is both stored and returned.
     */
    public boolean checkPremium(){

        Date premiumExpired = this.premiumDateExpiration();
        boolean isPremium = premiumExpired != null && Utils.shared().getDatesBetween(Utils.shared().getCurrentDate(), premiumExpired) > 0;
        this.setIsPremiumActive(isPremium);

        return isPremium;
    }

    /**
     * The expiration is set three days before now and the flag cleared directly, without
     * checkPremium. The expired-popup flag is left unchanged.
     */
    public void premiumDeactivate(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Utils.shared().getCurrentDate());
        calendar.add(Calendar.DAY_OF_MONTH, -3); // days
        this.setPremiumDateExpiration(calendar.getTime());
        this.setIsPremiumActive(false);

        this.addDaysToShowPremiumPopupOnDate(Utils.shared().getCurrentDate());
        this.addDaysToShowContinueUseAppPopupOnDate(Utils.shared().getCurrentDate());
    }

    /**
     * Days extend the current expiration while premium is active, otherwise they count from now.
     * For example, 3 days with 10 days remaining gives 13 days ahead; when inactive it gives 3
     * days from now. A null offlineDays throws when unboxed in calendar.add.
     */
    public void addOfflineDaysToPremium(Integer offlineDays){
        Date currentDate = Utils.shared().getCurrentDate();
        Date premiumExpired = checkPremium() ? this.premiumDateExpiration() : currentDate ;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(premiumExpired);
        calendar.add(Calendar.DAY_OF_MONTH, offlineDays); // days

        Date offlineExpired = calendar.getTime();
        this.setPremiumDateExpiration(offlineExpired);

        this.addDaysToShowPremiumPopupOnDate(offlineExpired);
        this.addDaysToShowContinueUseAppPopupOnDate(offlineExpired);

        // Same rule as in updatePremiumDateExpiration: the expired-popup flag is cleared only for
        // a positive compareDate result.
        int d = Utils.shared().compareDate(offlineExpired, Utils.shared().getCurrentDate());
        if( d > 0 ) {
            this.setPremiumExpiredPopupWasShown(false);
        }

        checkPremium();
    }

}

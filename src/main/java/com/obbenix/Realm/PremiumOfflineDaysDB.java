/*
 * Keeps a list of premium-day entries in the shared RealmModel.realm, each holding a date, a day
 * count, a type string and a flag that splits purchases from the other entries. addNew appends one
 * entry, getPurchases and getAds return the two groups, and deleteAll removes every entry.
 */
package com.obbenix.Realm;

import com.obbenix.Utils.Utils;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.com_obbenix_Realm_PremiumOfflineDaysDBRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class PremiumOfflineDaysDB extends RealmObject
        implements com_obbenix_Realm_PremiumOfflineDaysDBRealmProxyInterface {

    public Date date;
    public Integer days;
    public String type;
    public boolean isPurchase;



    /**
     * These defaults also apply to proxies: the current date, zero days, an empty type and not a
     * purchase.
     */
    public PremiumOfflineDaysDB() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$date(Utils.shared().getCurrentDate());
        realmSet$days(0);
        realmSet$type("");
        realmSet$isPurchase(false);
    }

    /**
     * Builds an unmanaged object and copies it in with insert. With no primary key, identical
     * entries are stored as separate rows. It uses its own transaction, so it must not run inside
     * another one.
     */
    public void addNew(Date date, Integer days, String type, boolean isPurchase){
        PremiumOfflineDaysDB object = new PremiumOfflineDaysDB();
        object.realmSet$date(date);
        object.realmSet$days(days);
        object.realmSet$type(type);
        object.realmSet$isPurchase(isPurchase);

        RealmModel.realm.beginTransaction();
        RealmModel.realm.insert(object);
        RealmModel.realm.commitTransaction();
    }

    /**
     * Returns live results on RealmModel.realm, which reflect later inserts and deletes.
     */
    public RealmResults<PremiumOfflineDaysDB> getPurchases(){
        return  RealmModel.realm.where(PremiumOfflineDaysDB.class).and().equalTo("isPurchase", true).findAll();
    }

    public RealmResults<PremiumOfflineDaysDB> getAds(){
        return  RealmModel.realm.where(PremiumOfflineDaysDB.class).and().equalTo("isPurchase", false).findAll();
    }

    /**
     * The query runs before the transaction and deleteAllFromRealm runs inside it; on an empty
     * table nothing is removed.
     */
    public void deleteAll(){
       RealmResults<PremiumOfflineDaysDB> daysDBS = RealmModel.realm.where(PremiumOfflineDaysDB.class)
                .findAll();

       RealmModel.realm.beginTransaction();
        daysDBS.deleteAllFromRealm();
        RealmModel.realm.commitTransaction();

    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public Integer realmGet$days() {
        return days;
    }

    @Override
    public boolean realmGet$isPurchase() {
        return isPurchase;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$days(Integer days) {
        this.days = days;
    }

    @Override
    public void realmSet$isPurchase(boolean isPurchase) {
        this.isPurchase = isPurchase;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}

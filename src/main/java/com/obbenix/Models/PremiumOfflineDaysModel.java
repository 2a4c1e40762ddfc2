/*
 * Stores granted offline premium days in PremiumOfflineDaysDB and reads them back as lists of maps
 * with "id" and "date" keys. addNew both saves an entry and extends the premium expiration through
 * PremiumModel, so each stored grant also moves that date. Types turns its ID enum into a string.
 */
package com.obbenix.Models;

import com.obbenix.Realm.PremiumOfflineDaysDB;
import com.obbenix.Utils.Utils;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PremiumOfflineDaysModel {

    private static PremiumOfflineDaysModel instance;
    public static PremiumOfflineDaysModel shared() {
        if(instance == null){
            instance = new PremiumOfflineDaysModel();
        }
        return instance;
    }

    private PremiumOfflineDaysModel() {
    }

    private PremiumOfflineDaysDB premiumOfflineDaysDB = new PremiumOfflineDaysDB();

    /**
     * Premium is extended by days whatever isAdd holds; isAdd is only passed on to storage.
     */
    public void addNew(Date date, Integer days, String idString, boolean isAdd){
        this.premiumOfflineDaysDB.addNew(date, days, idString, isAdd);

        PremiumModel.shared().addOfflineDaysToPremium(days);
    }

    /**
     * Each stored purchase becomes a map of its type and its date formatted by dateToServer. No
     * results give an empty list. item is final so the anonymous HashMap initializer can capture
     * it.
     */
    public ArrayList<Map<String, Object>> getPurchases(){
        final ArrayList<Map<String, Object>> arrayList = new ArrayList<>();

        RealmResults<PremiumOfflineDaysDB> list = this.premiumOfflineDaysDB.getPurchases();

        if(list.size() > 0) {
            for (final PremiumOfflineDaysDB item : list) {
                arrayList.add(new HashMap<String, Object>() {{
                    put("id", item.realmGet$type());
                    put("date", Utils.shared().dateToServer(item.realmGet$date()));
                }});
            }
        }

        return arrayList;
    }

    /**
     * Same map shape as getPurchases, built from the ad entries instead.
     */
    public ArrayList<Map<String, Object>> getAds(){
        final ArrayList<Map<String, Object>> arrayList = new ArrayList<>();

        RealmResults<PremiumOfflineDaysDB> list = this.premiumOfflineDaysDB.getAds();

        if(list.size() > 0) {
            for (final PremiumOfflineDaysDB item : list) {
                arrayList.add(new HashMap<String, Object>() {{
                    put("id", item.realmGet$type());
                    put("date", Utils.shared().dateToServer(item.realmGet$date()));
                }});
            }
        }

        return arrayList;
    }

    /**
     * Only the stored entries are removed; the premium expiration they extended is not rolled
     * back.
     */
    public void deleteAll(){
        this.premiumOfflineDaysDB.deleteAll();
    }

    public static class Types {

        public enum ID {
            rewarded,
        }

        /**
         * Returns "rewarded" for rewarded and an empty string through default for any other value.
         * A null argument throws at the switch.
         */
        public static String value(ID idID) {
            String value = "";
            switch (idID) {

                case rewarded:
                    value = "rewarded";
                    break;

                default:
                    break;
            }
            return value;
        }
    }

}

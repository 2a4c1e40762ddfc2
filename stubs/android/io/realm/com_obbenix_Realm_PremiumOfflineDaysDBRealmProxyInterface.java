// In-memory stand-in for Realm, whose native library cannot load on this host: the accessor interface
// Realm's annotation processor would generate for com.obbenix.Realm.PremiumOfflineDaysDB.
package io.realm;

import java.util.Date;

public interface com_obbenix_Realm_PremiumOfflineDaysDBRealmProxyInterface {
    Date realmGet$date();
    Integer realmGet$days();
    boolean realmGet$isPurchase();
    String realmGet$type();
    void realmSet$date(Date date);
    void realmSet$days(Integer days);
    void realmSet$isPurchase(boolean isPurchase);
    void realmSet$type(String type);
}

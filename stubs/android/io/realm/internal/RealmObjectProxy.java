// In-memory stand-in for Realm, whose native library cannot load on this host. Realm's generated proxy
// classes implement this; the in-memory store has none (the model objects are the rows themselves).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}

// In-memory stand-in for Realm, whose native library cannot load on this host: sort order for RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}

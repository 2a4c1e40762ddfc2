// In-memory stand-in for Realm, whose native library cannot load on this host: the marker interface of stored classes.
package io.realm;

public interface RealmModel {
}

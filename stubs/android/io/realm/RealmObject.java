// In-memory stand-in for Realm, whose native library cannot load on this host: base class of the stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {
}

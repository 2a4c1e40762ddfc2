// In-memory stand-in for Realm, whose native library cannot load on this host: the migration callback.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

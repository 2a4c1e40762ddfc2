// In-memory stand-in for Realm, whose native library cannot load on this host. The file name, schema
// version and migration only matter for an on-disk file: the in-memory store starts empty at the
// current schema, so a migration never has anything to run on, and the builder keeps nothing.
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {
        public Builder name(String name) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}

// In-memory stand-in for Realm, whose native library cannot load on this host: what a migration works on.
// The in-memory store always starts at the current schema, so the app never runs one.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }

    public DynamicRealmObject createObject(String className) {
        DynamicRealmObject object = new DynamicRealmObject();
        schema.get(className).rows.add(object);
        return object;
    }
}

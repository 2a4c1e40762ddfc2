// In-memory stand-in for Realm, whose native library cannot load on this host: one class of a migration's
// schema with its rows. A new field starts false (boolean) or null (boxed types, String, Date).
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmObjectSchema {
    final List<DynamicRealmObject> rows = new ArrayList<>();

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public RealmObjectSchema transform(Function function) {
        rows.forEach(function::apply);
        return this;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        for (DynamicRealmObject row : rows) row.values.put(fieldName, fieldType == boolean.class ? false : null);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        for (DynamicRealmObject row : rows) row.values.put(newFieldName, row.values.remove(currentFieldName));
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        for (DynamicRealmObject row : rows) row.values.remove(fieldName);
        return this;
    }

    /** Key uniqueness is not checked here. */
    public RealmObjectSchema addPrimaryKey(String fieldName) {
        return this;
    }
}

// In-memory stand-in for Realm, whose native library cannot load on this host: marks the field that
// Realm.copyToRealmOrUpdate matches on (kept at run time for that).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}

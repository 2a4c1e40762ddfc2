// In-memory stand-in for Realm, whose native library cannot load on this host: a search-index marker; the
// in-memory store scans its lists, so it has no effect.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Index {
}

// In-memory stand-in for Realm, whose native library cannot load on this host. One store is shared by
// every Realm instance: a list of objects per class. The stored objects are the managed rows themselves,
// so field writes on them inside a transaction are the update. Writes outside a transaction throw, as in Realm.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {

    private static final Map<Class<?>, List<Object>> store = new ConcurrentHashMap<>();
    private static Context storeOwner;

    private boolean inTransaction;

    private Realm() {
    }

    /**
     * The store lives as long as the application that opened it. Robolectric starts a new Application
     * for each test in the same JVM, where static state persists, so a different application context
     * than the last one given here starts an empty store, as a fresh process would.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != storeOwner) {
            store.clear();
            storeOwner = app;
        }
    }

    /** The configuration only describes an on-disk file (see RealmConfiguration). */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    /** Nothing to compact in memory. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return true;
    }

    public static Realm getDefaultInstance() {
        if (storeOwner == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    /** The store stays: it belongs to the process, not to an instance. */
    public void close() {
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** A new object with its constructor's defaults. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            rows(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        insert(object);
        return object;
    }

    /** Replaces the stored object with the same @PrimaryKey value, or adds the object when there is none. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        String key = null;
        for (Class<?> c = object.getClass(); key == null && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) key = field.getName();
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key.");
        }
        List<Object> rows = rows(object.getClass());
        Object value = RealmQuery.value(object, key);
        for (int i = 0; i < rows.size(); i++) {
            if (Objects.equals(RealmQuery.value(rows.get(i), key), value)) {
                rows.set(i, object);
                return object;
            }
        }
        rows.add(object);
        return object;
    }

    public void insert(RealmModel object) {
        checkInTransaction();
        rows(object.getClass()).add(object);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) insert(object);
    }

    @SuppressWarnings("unchecked")
    <E> List<E> rows(Class<?> clazz) {
        return (List<E>) store.computeIfAbsent(clazz, c -> new CopyOnWriteArrayList<>());
    }

    /** Removes exactly these objects (by identity) from the store. */
    void delete(Collection<?> objects) {
        checkInTransaction();
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        gone.stream().map(Object::getClass).distinct().forEach(c -> rows(c).removeIf(gone::contains));
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}

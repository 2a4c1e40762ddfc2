/*
 * Prepares Realm with a named file, a schema version and a migration, compacts the file, then
 * opens one shared instance into a static field that the DB classes read; initConfig must run
 * before any of them.
 */
package com.obbenix.Realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmModel {
    public static Realm realm;
    public static RealmConfiguration config;

    public void initConfig(Context context) {
        Realm.init(context);
        config = new RealmConfiguration.Builder().name("obbenix365.realm").schemaVersion(23).migration(new MigrationRealm()).build();
        Realm.setDefaultConfiguration(config);
        Realm.compactRealm(config);
        initInstance();
    }

    public static void initInstance() {
        realm = Realm.getDefaultInstance();
    }
}

/*
 * Keeps the user's profile and tokens as a Realm row keyed by uuid. save looks the uuid up and
 * either edits the stored row in place or inserts a new one. updateToken and updateFirebaseToken
 * find the row of the user CommonModel reports as authorized and change only token fields. Every
 * write except updateFirebaseToken goes through the shared RealmModel.realm, so
 * RealmModel.initInstance must have run first; updateFirebaseToken opens and closes its own
 * default instance.
 */
package com.obbenix.Realm;

import com.obbenix.Models.CommonModel;
import com.obbenix.ServerAPI.Dto.AccessTokenDto;
import com.obbenix.ServerAPI.Dto.ProfileDto;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

public class ProfileDB extends RealmObject {

    @PrimaryKey
    public String uuid;
    public String name;
    public String email;
    public String accessToken;
    public String refreshToken;
    public Integer accessTokenExpiration;
    public boolean firebaseTokenWasSend;

    /**
     * Non-null defaults matter because add builds an unmanaged instance with this constructor and
     * never sets firebaseTokenWasSend, so new rows start with false there.
     */
    public ProfileDB() {
        this.uuid = "";
        this.name = "";
        this.email = "";
        this.accessToken = "";
        this.refreshToken = "";
        this.accessTokenExpiration = 0;
        this.firebaseTokenWasSend = false;
    }

    /**
     * A null realm means the shared instance. As uuid is the primary key, at most one row matches,
     * and with none the result is null.
     */
    public ProfileDB getData(String uuid, Realm realm) {
        Realm _realm;
        if (realm == null) _realm = RealmModel.realm; else _realm = realm;

        RealmResults<ProfileDB> profileData = _realm.where(ProfileDB.class).equalTo("uuid", uuid).findAll();
        if (profileData.size() > 0) {
            return profileData.first();
        }

        return null;
    }

    public void save(ProfileDto profile) {
        ProfileDB oldProfile = getData(profile.uuid, null);
        if (oldProfile != null) update(oldProfile, profile); else add(profile);
    }

    public void updateToken(AccessTokenDto accessTokenDto) {
        ProfileDB oldProfile = getData(CommonModel.shared().authorizedUserID(null), null);
        // With no row for the authorized user, the new tokens are not stored anywhere.
        if (oldProfile != null) {
            RealmModel.realm.beginTransaction();
            oldProfile.accessToken = accessTokenDto.accessToken;
            oldProfile.refreshToken = accessTokenDto.refreshToken;
            oldProfile.accessTokenExpiration = accessTokenDto.accessTokenExpiration;
            RealmModel.realm.commitTransaction();
        }
    }

    public void updateFirebaseToken(boolean firebaseTokenWasSend) {
        // The row read here belongs to this instance and may only be touched before realm.close
        // runs.
        Realm realm = Realm.getDefaultInstance();

        ProfileDB oldProfile = getData(CommonModel.shared().authorizedUserID(realm), realm);
        if (oldProfile != null) {
            realm.beginTransaction();
            oldProfile.firebaseTokenWasSend = firebaseTokenWasSend;
            realm.commitTransaction();
        }

        realm.close();
    }

    private void add(ProfileDto profile) {
        ProfileDB profileDB = new ProfileDB();
        profileDB.uuid = profile.uuid;
        profileDB.name = profile.name;
        profileDB.email = profile.email;
        profileDB.accessToken = profile.accessToken;
        profileDB.refreshToken = profile.refreshToken;
        profileDB.accessTokenExpiration = profile.accessTokenExpiration;
        RealmModel.realm.beginTransaction();
        // Only a new uuid reaches here; copyToRealmOrUpdate, like any write, throws outside a
        // transaction.
        RealmModel.realm.copyToRealmOrUpdate(profileDB);
        RealmModel.realm.commitTransaction();
    }

    private void update(ProfileDB profileDB, ProfileDto profile) {
        // Fields of a managed row can only change inside a transaction; uuid is left alone as the
        // primary key.
        RealmModel.realm.beginTransaction();
        profileDB.name = profile.name;
        profileDB.email = profile.email;
        profileDB.accessToken = profile.accessToken;
        profileDB.refreshToken = profile.refreshToken;
        profileDB.accessTokenExpiration = profile.accessTokenExpiration;
        RealmModel.realm.commitTransaction();
    }
}

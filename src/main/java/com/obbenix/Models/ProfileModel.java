/*
 * Gives access to the signed-in user's ProfileDB record, keyed by CommonModel's authorized user
 * ID. It keeps the static RetrofitClient.ACCESS_TOKEN in step with each token it saves.
 */
package com.obbenix.Models;

import com.obbenix.Realm.ProfileDB;
import com.obbenix.ServerAPI.Dto.AccessTokenDto;
import com.obbenix.ServerAPI.Dto.ProfileDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

public class ProfileModel {

    private static ProfileModel instance ;
    public static ProfileModel shared() {

        if( instance == null) {

            instance = new ProfileModel();
        }
        return instance;
    }

    public ProfileDB profileDB = new ProfileDB();

    private ProfileModel() {

    }

    public ProfileDB user(){
        // The lookup can yield null, which accessToken handles.
        return this.profileDB.getData(CommonModel.shared().authorizedUserID(null), null);
    }

    /**
     * Returns an empty string when there is no user, so callers always get a non-null string.
     */
    public String accessToken(){
        ProfileDB user = this.user();
        if( user != null) {
            return user.accessToken;
        } else{
            return "";
        }
    }

    public void save(ProfileDto profileDto){
        this.profileDB.save(profileDto);

        // Set after storing so the static Retrofit token matches what was persisted.
        RetrofitClient.ACCESS_TOKEN = profileDto.accessToken;
    }

    public void updateToken(AccessTokenDto accessTokenDto){
        this.profileDB.updateToken(accessTokenDto);

        // Same as save: the stored token and the static Retrofit token change together.
        RetrofitClient.ACCESS_TOKEN = accessTokenDto.accessToken;
    }

    public void updateFirebaseToken(boolean firebaseTokenWasSend){
        this.profileDB.updateFirebaseToken(firebaseTokenWasSend);
    }
}

/*
 * Sends a profile update to the server. The constructor packs the five form values into a Data
 * body, Base64-encoding the three password fields, and hands the Retrofit call for the update
 * endpoint to the inherited initRequester. The class is abstract, so each use is a subclass.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.ProfileDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;
import com.obbenix.Utils.Utils;

public abstract class UpdateProfileRequester extends BaseRequester<ProfileDto> {

    public UpdateProfileRequester(String name,
                                  String email,
                                  String password,
                                  String passwordNew,
                                  String passwordConfirmation) {

        // Data is a non-static inner class, so it is created through this requester instance. It
        // must exist before the call is built because the call takes it as its body.
        UpdateProfileRequester.Data data = new UpdateProfileRequester.Data(
                name,
                email,
                password,
                passwordNew,
                passwordConfirmation);

        // Creating the Retrofit call does not send it. The call, the application context and two
        // flags are handed to BaseRequester's initRequester.
        initRequester(RetrofitClient.getApi().updateProfile(data),
                MyApplication.context,
                true,
                true);
    }

    public class Data {

        public String name;
        public String email;
        public String password;
        public String passwordNew;
        public String passwordConfirmation;

        public Data(String name,
                    String email,
                    String password,
                    String passwordNew,
                    String passwordConfirmation) {

            this.name = name;
            this.email = email;
            // Utils Base64-encodes the three password values before they are stored, so the body
            // carries encoded passwords while name and email go as given.
            this.password = Utils.shared().toBase64(password);
            this.passwordNew = Utils.shared().toBase64(passwordNew);
            this.passwordConfirmation = Utils.shared().toBase64(passwordConfirmation);
        }
    }
}

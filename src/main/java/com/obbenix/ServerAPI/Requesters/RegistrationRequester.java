/*
 * Registers an account through registration and expects a ProfileDto. It shows a progress
 * indicator and reports errors. Along with the name and email, the Data body carries the locally
 * stored premium state: the expiration date and the offline purchases and ads.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.Models.PremiumModel;
import com.obbenix.Models.PremiumOfflineDaysModel;
import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.ProfileDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;
import com.obbenix.Utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public abstract class RegistrationRequester extends BaseRequester<ProfileDto> {

	public RegistrationRequester(String name, String email, String password, String passwordConfirmation) {
		super();

		Call<ProfileDto> call;
		call = RetrofitClient.getApi().registration(new Data(name, email, password, passwordConfirmation));
		this.initRequester(call, MyApplication.context, true, true);
	}

	public class Data{
		public Data(String name, String email, String password, String passwordConfirmation) {
			this.name = name;
			this.email = email;
			// The password and its confirmation are each passed through Utils.shared().toBase64.
			// They are never compared here, so any check that they match is left to the server.
			this.password = Utils.shared().toBase64(password);
			this.passwordConfirmation = Utils.shared().toBase64(passwordConfirmation);
			// These three values are read from the shared models when Data is constructed.
			this.premiumDateExpiration = Utils.shared().dateToServer(PremiumModel.shared().premiumDateExpiration());
			this.purchases = PremiumOfflineDaysModel.shared().getPurchases();
			this.ads = PremiumOfflineDaysModel.shared().getAds();
		}

		public String name;
		public String email;
		public String password;
		public String passwordConfirmation;
		public String premiumDateExpiration;
		public ArrayList<Map<String, Object>> purchases;
		public ArrayList<Map<String, Object>> ads;
	}
}

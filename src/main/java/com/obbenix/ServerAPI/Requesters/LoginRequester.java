/*
 * Logs in either through loginNative or loginGoogle, chosen by Via, and expects a ProfileDto. Both
 * paths show a progress indicator and report errors. The Data body carries one credential together
 * with the locally stored premium state: the expiration date and the offline purchases and ads.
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

public abstract class LoginRequester extends BaseRequester<ProfileDto> {

	public enum Via {
		custom,
		google
	}

	public LoginRequester(Via via, String email, String password, String token) {
		super();

		Call<ProfileDto> call;
		// The two branches build Data the same way and use the same flags; only the endpoint
		// differs.
		switch (via) {
			case custom:
				call = RetrofitClient.getApi().loginNative(new Data(via, email, password, token));
				this.initRequester(call, MyApplication.context, true, true);
				break;
			case google:
				call = RetrofitClient.getApi().loginGoogle(new Data(via, email, password, token));
				this.initRequester(call, MyApplication.context, true, true);
				break;
			default:
				break;
		}
	}

	public class Data {

		public Data(Via via, String email_or_user_name, String password, String token) {
			this.email = email_or_user_name;
			// Only one credential is filled in. For custom, the password is passed through
			// Utils.shared().toBase64 and token stays null. For google, token is set and password
			// stays null, so a password passed in with via=google is dropped.
			switch (via) {
				case custom:
					this.password = Utils.shared().toBase64(password);
					break;
				case google:
					this.token = token;
					break;
				default:
					break;
			}
			// The expiration date, offline purchases and offline ads are read from the shared
			// models on every login, whichever branch is taken.
			this.premiumDateExpiration = Utils.shared().dateToServer(PremiumModel.shared().premiumDateExpiration());
			this.purchases = PremiumOfflineDaysModel.shared().getPurchases();
			this.ads = PremiumOfflineDaysModel.shared().getAds();
		}

		public String email;
		public String password;
		public String token;
		public String premiumDateExpiration;
		public ArrayList<Map<String, Object>> purchases;
		public ArrayList<Map<String, Object>> ads;
	}
}

/*
 * Fetches the premium expiration from getPremiumDateExpiration silently: there is no indicator, no
 * connectivity check and no messages. Only a successful non-null body reaches success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.PremiumDateExpirationDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class GetPremiumDateExpirationRequester extends BaseRequester<PremiumDateExpirationDto> {

	public GetPremiumDateExpirationRequester() {
		super();

		Call<PremiumDateExpirationDto> call;
		call = RetrofitClient.getApi().getPremiumDateExpiration();
		this.initRequester(call, MyApplication.context, false, false);
	}
}

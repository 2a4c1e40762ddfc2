/*
 * Calls rewardedAdWatched with no request body. It shows a progress indicator and reports errors,
 * and the PremiumDateExpirationDto that comes back goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.PremiumDateExpirationDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class RewardedAdWatchedRequester extends BaseRequester<PremiumDateExpirationDto> {

	public RewardedAdWatchedRequester() {
		super();

		Call<PremiumDateExpirationDto> call;
		call = RetrofitClient.getApi().rewardedAdWatched();
		this.initRequester(call, MyApplication.context, true, true);
	}
}

/*
 * Calls isPremiumGiftUkrainian with no request body. It shows a progress indicator and reports
 * errors, and a non-null PremiumGiftDto goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.PremiumGiftDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class IsPremiumGiftUkrainianRequester extends BaseRequester<PremiumGiftDto> {
	public IsPremiumGiftUkrainianRequester() {
		super();

		Call<PremiumGiftDto> call;
		call = RetrofitClient.getApi().isPremiumGiftUkrainian();
		this.initRequester(call, MyApplication.context, true, true);
	}
}

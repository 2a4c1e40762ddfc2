/*
 * Calls the checkAppVersion endpoint with a fixed string argument. It runs silently, so only a
 * successful non-null CheckAppVersionDto reaches success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.CheckAppVersionDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class CheckAppVersionRequester extends BaseRequester<CheckAppVersionDto> {

	public CheckAppVersionRequester() {
		super();

		Call<CheckAppVersionDto> call;
		call = RetrofitClient.getApi().checkAppVersion("withgod");
		this.initRequester(call, MyApplication.context, false, false);
	}
}

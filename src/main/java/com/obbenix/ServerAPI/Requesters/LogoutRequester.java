/*
 * Calls logout with no request body. It shows a progress indicator and reports errors, and a
 * non-null MessageDto goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class LogoutRequester extends BaseRequester<MessageDto> {
	public LogoutRequester() {
		super();

		Call<MessageDto> call;
		call = RetrofitClient.getApi().logout();
		this.initRequester(call, MyApplication.context, true, true);
	}
}

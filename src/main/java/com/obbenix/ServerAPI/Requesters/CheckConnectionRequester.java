/*
 * Calls the checkConnection endpoint. The caller decides whether a progress indicator appears,
 * while errors are always shown, so an offline device gets the no_internet_connection message.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class CheckConnectionRequester extends BaseRequester<MessageDto> {

	public CheckConnectionRequester(boolean isActivityIndicatorNeeded) {
		super();

		Call<MessageDto> call;
		call = RetrofitClient.getApi().checkConnection();
		this.initRequester(call, MyApplication.context, isActivityIndicatorNeeded, true);
	}
}

/*
 * Sends a token to sendNotificationToken in a Data body, and the caller controls both flags. With
 * isShowError false, there is no connectivity check and failures stay silent.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class SendNotificationTokenRequester extends BaseRequester<MessageDto> {
	public SendNotificationTokenRequester(String token, boolean isActivityIndicatorNeeded, boolean isShowError) {
		super();

		Call<MessageDto> call;
		call = RetrofitClient.getApi().sendNotificationToken(new Data(token));
		this.initRequester(call, MyApplication.context, isActivityIndicatorNeeded, isShowError);
	}

	public class Data {
		public Data(String token) {
			this.token = token;
		}

		public String token;
	}
}

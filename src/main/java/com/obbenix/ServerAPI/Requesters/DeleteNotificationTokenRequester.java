/*
 * Calls deleteNotificationToken with no request body. It shows a cancelable progress indicator and
 * reports errors, and a successful non-null MessageDto goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class DeleteNotificationTokenRequester extends BaseRequester<MessageDto> {

	public DeleteNotificationTokenRequester() {
		super();

		Call<MessageDto> call;
		call = RetrofitClient.getApi().deleteNotificationToken();
		this.initRequester(call, MyApplication.context, true, true);
	}
}

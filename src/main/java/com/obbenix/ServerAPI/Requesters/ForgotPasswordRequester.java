/*
 * Sends an email address to forgotPassword in a Data body. It shows a progress indicator and
 * reports errors, and the returned MessageDto goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class ForgotPasswordRequester extends BaseRequester<MessageDto> {

	public ForgotPasswordRequester(String email) {
		super();

		Call<MessageDto> call;
		call = RetrofitClient.getApi().forgotPassword(new Data(email));
		this.initRequester(call, MyApplication.context, true, true);
	}

	public class Data {
		public Data(String email) {
			this.email = email;
		}

		public String email;
	}
}

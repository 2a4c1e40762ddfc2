/*
 * Sends a feedback message to sendFeedback. It shows a progress indicator and reports errors, and
 * a non-null MessageDto goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class SendFeedbackRequester extends BaseRequester<MessageDto> {

	public SendFeedbackRequester(String subject, String message, String name, String email, String info) {
		super();

		Call<MessageDto> call;
		call = RetrofitClient.getApi().sendFeedback(new Data(subject, message, name, email, info));
		this.initRequester(call, MyApplication.context, true, true);
	}

	/**
	 * All five fields are copied straight from the constructor arguments in the same order, with
	 * no checks, so empty or null values are sent as given.
	 */
	public class Data {
		public Data(String subject, String message, String name, String email, String info) {
			this.subject = subject;
			this.message = message;
			this.name = name;
			this.email = email;
			this.info = info;
		}

		public String subject;
		public String message;
		public String name;
		public String email;
		public String info;
	}
}

/*
 * Sends two answers to takeGiftUkrainian and expects a PremiumDateExpirationDto. It shows a
 * progress indicator and reports errors.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.PremiumDateExpirationDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class TakeGiftUkrainianRequester extends BaseRequester<PremiumDateExpirationDto> {

	public TakeGiftUkrainianRequester(boolean answer1, boolean answer2) {
		super();

		Call<PremiumDateExpirationDto> call;
		call = RetrofitClient.getApi().takeGiftUkrainian(new Data(answer1, answer2));
		this.initRequester(call, MyApplication.context, true, true);
	}

	/**
	 * The two booleans are passed through unchanged from the constructor as answer1 and answer2.
	 * Nothing here checks their values, so any combination is sent as given.
	 */
	public class Data {
		public Data(boolean answer1, boolean answer2) {
			this.answer1 = answer1;
			this.answer2 = answer2;
		}

		public boolean answer1;
		public boolean answer2;
	}
}

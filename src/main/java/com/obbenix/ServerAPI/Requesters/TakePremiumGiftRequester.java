/*
 * Sends a key to takePremiumGift in a Data body. It shows a progress indicator and reports errors,
 * and a non-null PurchaseDto goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.PurchaseDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class TakePremiumGiftRequester extends BaseRequester<PurchaseDto> {

	public TakePremiumGiftRequester(String key) {
		super();

		Call<PurchaseDto> call;
		call = RetrofitClient.getApi().takePremiumGift(new Data(key));
		this.initRequester(call, MyApplication.context, true, true);
	}

	public class Data {
		public Data(String key) {
			this.key = key;
		}

		public String key;
	}
}

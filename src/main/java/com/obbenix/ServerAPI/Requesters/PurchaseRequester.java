/*
 * Sends a purchase identifier to purchase in a Data body. It shows a progress indicator and
 * reports errors, and a non-null PurchaseDto goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.PurchaseDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class PurchaseRequester extends BaseRequester<PurchaseDto> {

	public PurchaseRequester(String identifier) {
		super();

		Call<PurchaseDto> call;
		call = RetrofitClient.getApi().purchase(new Data(identifier));
		this.initRequester(call, MyApplication.context, true, true);
	}

	public class Data {
		public Data(String identifier) {
			this.identifier = identifier;
		}

		public String identifier;
	}
}

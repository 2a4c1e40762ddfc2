/*
 * Calls moneyCurrentMonth and shows a progress indicator, but all error messages are suppressed,
 * including the 401 dialog.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class MoneyCurrentMonthRequester extends BaseRequester<MessageDto> {

	public MoneyCurrentMonthRequester() {
		super();

		Call<MessageDto> call;
		call = RetrofitClient.getApi().moneyCurrentMonth();
		this.initRequester(call, MyApplication.context, true, false);
	}
}

/*
 * Calls deleteProfile with no request body. It shows a progress indicator and reports errors, so a
 * 401 response opens the sign-in-again dialog.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.SuccessDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class DeleteProfileRequester extends BaseRequester<SuccessDto> {
	public DeleteProfileRequester() {
		super();

		Call<SuccessDto> call;
		call = RetrofitClient.getApi().deleteProfile();
		this.initRequester(call, MyApplication.context, true, true);
	}
}

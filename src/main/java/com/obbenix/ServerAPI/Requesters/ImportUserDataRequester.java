/*
 * Calls importUserData with no request body. It shows a progress indicator and reports errors, and
 * a non-null ImportDataDto goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.ImportDataDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class ImportUserDataRequester extends BaseRequester<ImportDataDto> {
	public ImportUserDataRequester() {
		super();

		Call<ImportDataDto> call;
		call = RetrofitClient.getApi().importUserData();
		this.initRequester(call, MyApplication.context, true, true);
	}
}

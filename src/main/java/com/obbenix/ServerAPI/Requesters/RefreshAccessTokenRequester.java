/*
 * Sends a refresh value to refreshAccessToken in a Data body. It shows a progress indicator and
 * reports errors, so a 401 here opens the sign-in-again dialog.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.AccessTokenDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import retrofit2.Call;

public abstract class RefreshAccessTokenRequester extends BaseRequester<AccessTokenDto> {

	public RefreshAccessTokenRequester(String refresh) {
		super();

		Call<AccessTokenDto> call;
		call = RetrofitClient.getApi().refreshAccessToken(new Data(refresh));
		this.initRequester(call, MyApplication.context, true, true);
	}

	public class Data{
		public Data(String refresh) {
			this.refresh = refresh;
		}

		public String refresh;
	}
}

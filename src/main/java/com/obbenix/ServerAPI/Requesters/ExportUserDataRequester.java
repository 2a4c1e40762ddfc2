/*
 * Sends favorites and notes, each given as a list of maps, to exportUserData in one Data body. It
 * shows a progress indicator and reports errors, and a successful non-null MessageDto goes to
 * success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public abstract class ExportUserDataRequester extends BaseRequester<MessageDto> {

	public ExportUserDataRequester(ArrayList<Map<String, Object>> favorites,
								   ArrayList<Map<String, Object>> notes) {
		super();

		Call<MessageDto> call;
		call = RetrofitClient.getApi().exportUserData(new Data(favorites, notes));
		this.initRequester(call, MyApplication.context, true, true);
	}

	/**
	 * The body has two list fields, favorites and notes. Each holds the caller's list as passed
	 * in, with no copy, and a null argument stays null.
	 */
	public class Data {
		public Data(ArrayList<Map<String, Object>> favorites,
					ArrayList<Map<String, Object>> notes) {
			this.favorites = favorites;
			this.notes = notes;
		}

		public ArrayList<Map<String, Object>> favorites;
		public ArrayList<Map<String, Object>> notes;
	}
}

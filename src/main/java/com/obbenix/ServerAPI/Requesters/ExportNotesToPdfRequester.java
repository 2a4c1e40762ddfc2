/*
 * Sends a list of note maps to exportNotesToPdf as the notes field of a Data body. It shows a
 * progress indicator and reports errors, and the returned MessageDto goes to success.
 */
package com.obbenix.ServerAPI.Requesters;

import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public abstract class ExportNotesToPdfRequester extends BaseRequester<MessageDto> {

	public ExportNotesToPdfRequester(ArrayList<Map<String, Object>> notes) {
		super();

		Call<MessageDto> call;
		call = RetrofitClient.getApi().exportNotesToPdf(new Data(notes));
		this.initRequester(call, MyApplication.context, true, true);
	}

	public class Data {
		public Data(ArrayList<Map<String, Object>> notes) {
			this.notes = notes;
		}

		/**
		 * This stores the caller's list itself, because the constructor makes no copy of it.
		 */
		public ArrayList<Map<String, Object>> notes;
	}
}

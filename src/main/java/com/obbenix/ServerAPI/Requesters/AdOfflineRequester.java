/*
 * Tells the adOffline endpoint that an ad with the given id was shown, sending it with the device
 * model, OS release, app version and the current date in server format, all in a Data body.
 * Nothing is shown to the user: there is no progress indicator and no error message.
 */
package com.obbenix.ServerAPI.Requesters;

import android.os.Build;

import com.jaredrummler.android.device.DeviceName;
import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.SuccessDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;
import com.obbenix.Utils.Utils;

import retrofit2.Call;

public abstract class AdOfflineRequester extends BaseRequester<SuccessDto> {

	public AdOfflineRequester(String adID) {
		super();

		Call<SuccessDto> call;
		call = RetrofitClient.getApi().adOffline(new Data(adID));
		this.initRequester(call, MyApplication.context, false, false);
	}

	public class Data {
		public Data(String ad_id) {
			this.ad_id = ad_id;
		}

		/**
		 * These initializers run when Data is constructed, so the device and date values are read
		 * at that moment.
		 */
		public String device_model = DeviceName.getDeviceName();
		public String os_version = Build.VERSION.RELEASE;
		public String app_version = Utils.shared().getCurrentVersion();
		public String ad_id;
		public String ad_date = Utils.shared().dateToServer(Utils.shared().getCurrentDate());
	}
}

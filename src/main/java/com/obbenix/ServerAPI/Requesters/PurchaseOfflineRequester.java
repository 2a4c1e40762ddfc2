/*
 * Tells the purchaseOffline endpoint about a purchase id, sending it with the device model, OS
 * release, app version and the current date in server format, all in a Data body. It runs
 * silently, with no indicator and no error messages.
 */
package com.obbenix.ServerAPI.Requesters;

import android.os.Build;

import com.jaredrummler.android.device.DeviceName;
import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.SuccessDto;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;
import com.obbenix.Utils.Utils;

import retrofit2.Call;

public abstract class PurchaseOfflineRequester extends BaseRequester<SuccessDto> {

	public PurchaseOfflineRequester(String purchaseId) {
		super();

		Call<SuccessDto> call;
		call = RetrofitClient.getApi().purchaseOffline(new Data(purchaseId));
		this.initRequester(call, MyApplication.context, false, false);
	}

	public class Data {
		public Data(String purchase_id) {
			this.purchase_id = purchase_id;
		}

		/**
		 * These initializers run when Data is constructed, so purchase_date is the moment the
		 * requester was built.
		 */
		public String device_model = DeviceName.getDeviceName();
		public String os_version = Build.VERSION.RELEASE;
		public String app_version = Utils.shared().getCurrentVersion();
		public String purchase_id;
		public String purchase_date = Utils.shared().dateToServer(Utils.shared().getCurrentDate());
	}
}

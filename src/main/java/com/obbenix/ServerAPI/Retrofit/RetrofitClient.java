package com.obbenix.ServerAPI.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.obbenix.MyApplication;
import com.obbenix.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the RetrofitAPI of the app's backend. The base URL is the setting R.string.server_url.
 * Each request carries the device UUID and, once logged in, the access token, both read when the
 * request is sent. Callbacks run on the main looper.
 */
public class RetrofitClient {

    public static String DEVICE_UUID = "";
    public static String ACCESS_TOKEN = "";

    private static RetrofitAPI api;

    public static RetrofitAPI getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder()
                                .header("Device-Uuid", DEVICE_UUID == null ? "" : DEVICE_UUID);
                        if (ACCESS_TOKEN != null && !ACCESS_TOKEN.isEmpty()) {
                            request.header("Authorization", "Bearer " + ACCESS_TOKEN);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(MyApplication.context.getString(R.string.server_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                    .build()
                    .create(RetrofitAPI.class);
        }
        return api;
    }
}

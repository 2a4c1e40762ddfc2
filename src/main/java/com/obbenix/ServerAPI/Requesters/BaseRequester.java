/*
 * Runs one Retrofit call for a subclass and routes its outcome. A subclass constructor stores the
 * call and two flags through initRequester. doRequest then optionally checks connectivity,
 * optionally shows a cancelable progress indicator and enqueues the call. When the callback fires,
 * the indicator is hidden and the result is sent on: a successful non-null body goes to success,
 * and a problem goes to failure as a message or to the sign-in dialog. Messages and the dialog
 * appear only when isShowError is set.
 */
package com.obbenix.ServerAPI.Requesters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Managers.ActivityIndicatorManager;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.BaseDto;
import com.obbenix.Utils.Utils;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseRequester<T extends BaseDto> {

	private Call<T> call;
	private Context context;
	private boolean isActivityIndicatorNeeded;
	private boolean isShowError;

	/**
	 * This must run before doRequest, because doRequest uses the stored call and context directly.
	 * The subclasses here call it from their constructors with MyApplication.context.
	 */
	protected void initRequester(Call<T> call, Context context, boolean isActivityIndicatorNeeded, boolean isShowError) {
		this.call = call;
		this.context = context;
		this.isActivityIndicatorNeeded = isActivityIndicatorNeeded;
		this.isShowError = isShowError;
	}

	public abstract void success(T data);

	/**
	 * This is called only after the connectivity check passes, just before the indicator is shown
	 * and the call is enqueued. The default does nothing.
	 */
	public void completionTask(Call call){};

	/**
	 * By default the message is shown as a long Toast on the stored context. Subclasses may
	 * override this.
	 */
	public void failure(String message) {
		Toast.makeText(this.context, message,
				Toast.LENGTH_LONG).show();
	}

	public void doRequest() {

		// Connectivity is checked only when errors are shown. A silent requester is enqueued even
		// while offline and ends in onFailure with no message.
		if (isShowError && !this.isInternetConnected()) {
			this.failure(this.context.getString(R.string.no_internet_connection));
			return;
		}

		this.completionTask(this.call);

		final ActivityIndicatorManager activityIndicator = this.isActivityIndicatorNeeded ?
				new ActivityIndicatorManager(new ActivityIndicatorManager.ProgressDialogDelegate() {
					@Override
					public void onCancel() {
						// Cancelling the dialog cancels the call, so onFailure sees isCanceled()
						// and stays silent.
						call.cancel();
					}
				}) : null;
		if (activityIndicator != null) {
			activityIndicator.show();
		}

		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				// activityIndicator is non-null exactly when this flag is set.
				if (isActivityIndicatorNeeded) {
					activityIndicator.hide();
				}

				// Session expired: ask the user to sign in again
				if (response.code() == 401 && isShowError) {
					// When isShowError is false, a 401 skips this branch, is not successful, and
					// reaches the final branch, where nothing is shown. The click handler requires
					// MyApplication.context to be a MainActivity.
					new AlertDialog.Builder(MyApplication.context)
						.setTitle(R.string.warning)
						.setMessage(context.getString(R.string.authorize_again))
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utils.shared().logout();
								((MainActivity)MyApplication.context).showAuthorization();
							}
						})
						.setCancelable(false)
						.show();
				} else if (response.isSuccessful()) {
					// A successful response with a null body never reaches success. It becomes the
					// try_later message only when errors are shown.
					T body = response.body();
					if (body != null) {
						success(body);
					} else {
						if (isShowError) {
							failure(context.getString(R.string.try_later));
						}
					}
				} else {
					if (isShowError) {
						if (response.errorBody() != null) {
							String errorText = getStringifiedErrorBody(response.errorBody());

							if (errorText != null) {
								// An empty error body, like an unreadable one, falls back to
								// try_later.
								if (!errorText.isEmpty()) {
									failure(errorText);
								} else {
									failure(context.getString(R.string.try_later));
								}
							} else {
								failure(context.getString(R.string.try_later));
							}
						} else {
							failure(context.getString(R.string.try_later));
						}
					}
				}
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				if (isActivityIndicatorNeeded) {
					activityIndicator.hide();
				}
				// This is reached on network errors and on cancellation, and cancelled calls show
				// nothing.
				if (isShowError && !call.isCanceled()) {
					failure(context.getString(R.string.try_later));
				}
			}
		});
	}

	private boolean isInternetConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A network that is still connecting counts as connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	private String getStringifiedErrorBody(ResponseBody responseBody) {
		String result = null;
		try {
			// The whole error body is read as text. On an IOException, null is returned after
			// logging, and the caller then shows try_later.
			result = responseBody.string();
		} catch (IOException e) {
			Log.e("ERROR_STRINGIFIER", e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Each call in the list is cancelled in order, and an empty list does nothing.
	 */
	public static void cancelTasks(List<Call> calls) {
		for (final Call call: calls) {
			call.cancel();
		}
	}
}

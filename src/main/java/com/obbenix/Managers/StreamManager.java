/*
 * Streams one audio file from the server into a cache file and tells a delegate when playback can
 * start or has failed. getAudioRequest first cancels any earlier work. It then sends a handshake
 * whose headers give the expected byte count and the duration. Codes 200, 201 and 206 lead to
 * downloadRequest, other codes lead to errorPlay and an info message, and a missing connection
 * starts a 500 ms retry loop. The body is written on a single worker thread while cancelRequest,
 * running elsewhere, can stop it through the shared stream fields and the call's cancelled state.
 * Playback starts early once more than 400 KB are on disk, otherwise when a complete download
 * ends.
 */
package com.obbenix.Managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.obbenix.Activities.MainActivity;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Requesters.BaseRequester;
import com.obbenix.ServerAPI.Requesters.CheckConnectionRequester;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;
import com.obbenix.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StreamManager {
    /**
     * Created lazily by shared() and kept for the process, so the download state and the delegate
     * are shared by every caller.
     */
    private static StreamManager instance;

    public interface StreamManagerDelegate {
        void startPlay(int newDuration);
        void showInfoPopup();
        void errorPlay();
    }

    /**
     * Receives startPlay with the duration in milliseconds, or errorPlay and showInfoPopup; most
     * handshake and download paths call it unguarded, so it must be set before getAudioRequest.
     */
    public StreamManagerDelegate delegate;

    private ActivityIndicatorManager activityIndicator;
    /**
     * Calls made by reconnectRequest's connection checks, kept so cancelRequest can cancel them
     * together.
     */
    private List<Call> requestTasksID;
    private Call handshakeRequest;
    private Call<ResponseBody> requestDownload;
    // One worker for every download, so a cancelled download's loop ends before the next one's
    // starts.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler reconnectHandler = new Handler(Looper.getMainLooper());
    private String fileUuid;
    /**
     * True from downloadRequest until the download answers, fails or cancelRequest runs.
     */
    public boolean isRequestDownloadInProgress;
    /**
     * Becomes true only when the written byte count equals the size the handshake announced;
     * cancelRequest and each new download reset it.
     */
    public boolean isFileDownloadSuccess;
    /**
     * Streams of the current download, shared with the worker loop; cancelRequest sets them to
     * null so the loop stops.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Expected byte count from the handshake's content-length-current header; it is compared with
     * fileSizeDownloaded, which the worker loop adds to, when the download ends.
     */
    private long fileSizeTotal;
    private long fileSizeDownloaded;
    /**
     * Records whether startPlay was already sent early, so it is sent at most once per download.
     */
    private boolean isStartPlay;
    /**
     * Playback length in milliseconds passed to startPlay.
     */
    private int duration;

    public File filePath;

    public static StreamManager shared() {
        if (instance == null) {
            instance = new StreamManager();
        }
        return instance;
    }

    private StreamManager() {
        isRequestDownloadInProgress = false;
        isFileDownloadSuccess = false;
        activityIndicator = new ActivityIndicatorManager(null);
        requestTasksID = new ArrayList<>();
        inputStream = null;
        outputStream = null;
        fileSizeTotal = 0;
        fileSizeDownloaded = 0;
        isStartPlay = false;
        fileUuid = "";
        // Default of 240,000 ms (4 minutes), kept until a handshake carries content-duration;
        // cancelRequest doesn't reset it, so a later handshake without that header reuses the last
        // value.
        duration = 240000;
        // One fixed file in the cache directory, so each download replaces the previous audio.
        filePath = new File(MyApplication.context.getCacheDir(), "playing.mp3");
    }

    /**
     * Drops any earlier handshake, download or reconnect loop first, so only the newest uuid's
     * answers change the state.
     */
    public void getAudioRequest(final String uuid) {
        cancelRequest();

        if (isInternetConnected()) {
            activityIndicator.show();

            fileUuid = uuid;
            handshakeRequest = RetrofitClient.getApi().audioHandshake(fileUuid);
            handshakeRequest.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    activityIndicator.hide();

                    int code = response.code();
                    // Enters for any 2xx code and for 400, 401 and 406; other codes such as 404 or
                    // 500 go to the generic try_later message. Inside, only 200, 201 and 206 start
                    // the download, so for example 202 also ends in try_later.
                    if (response.raw().isSuccessful() || code == 400 || code == 401 || code == 406) {
                        if (code == 200 || code == 201 || code == 206) {
                            // Without this header fileSizeTotal stays at the 0 set by
                            // cancelRequest, and then only an empty body counts as complete; a
                            // non-numeric value makes Long.parseLong throw NumberFormatException.
                            String fileSizeStr = response.raw().header("content-length-current");
                            if (fileSizeStr != null) {
                                fileSizeTotal = Long.parseLong(fileSizeStr);
                            }

                            String durationStr = response.raw().header("content-duration");
                            if (durationStr != null) {
                                // The header is read as whole seconds: a value of 180 gives
                                // 180,000 ms.
                                duration = Integer.parseInt(durationStr) * 1000;
                            }

                            // Counts from zero, because the end-of-download check compares it with
                            // fileSizeTotal.
                            fileSizeDownloaded = 0;
                            downloadRequest();
                        } else if (code == 204) {
                            delegate.errorPlay();
                            delegate.showInfoPopup();
                        } else if (code == 400) {
                            delegate.errorPlay();
                            Utils.shared().showInfo(R.string.information, R.string.cant_open_audio_file);
                        } else if (code == 401) {
                            delegate.errorPlay();
                            Utils.shared().showInfo(R.string.information, R.string.you_need_authorize);
                        } else if (code == 406) {
                            delegate.errorPlay();
                            Utils.shared().showInfo(R.string.information, R.string.audio_was_changed);
                        } else {
                            delegate.errorPlay();
                            Utils.shared().showInfo(R.string.information, R.string.try_later);
                        }
                    } else {
                        delegate.errorPlay();
                        Utils.shared().showInfo(R.string.information, R.string.try_later);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    activityIndicator.hide();
                    // A call cancelled by cancelRequest ends without an error, since whoever
                    // cancelled it has taken over.
                    if (call.isCanceled()) return;
                    delegate.errorPlay();
                    Utils.shared().showInfo(R.string.information, R.string.try_later);
                }
            });
        } else {
            // Nothing is sent while offline; a check is polled every 500 ms, and a successful
            // check calls getAudioRequest again with the same uuid.
            reconnectRequest(uuid);
            Utils.shared().showInfo(R.string.information, R.string.no_internet_connection);
        }
    }

    private void downloadRequest() {
        // These flags are read later by the main-thread completion handler and by the worker
        // loop's early-start check.
        isRequestDownloadInProgress = true;
        isFileDownloadSuccess = false;
        isStartPlay = false;

        // The writer opens the file in append mode, so deleting it first keeps earlier audio out
        // of the new file.
        removeFile();
        activityIndicator.show();

        try {
            requestDownload = RetrofitClient.getApi().audioDownload(fileUuid);
            requestDownload.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // Lets the worker hand its result back to the main thread.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        // Disk writes run off the main thread on the single executor.
                        executor.execute(() -> {
                            boolean isWritten = writeResponseBodyToDisk(response.body(), call);

                            // The result goes back to the main looper, so the flags and the
                            // delegate are touched on the UI thread. A download cancelled since
                            // leaves them to the request that cancelled it.
                            handler.post(() -> {
                                activityIndicator.hide();
                                if (call.isCanceled()) return;
                                isRequestDownloadInProgress = false;
                                try {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                    if (outputStream != null) {
                                        outputStream.close();
                                    }
                                } catch (IOException ignored) {
                                }

                                // A body that broke off ends the play. Otherwise completion means
                                // the byte count matches the handshake size, so a short stream
                                // leaves isFileDownloadSuccess false. startPlay is skipped here if
                                // playback already began early.
                                if (!isWritten) {
                                    delegate.errorPlay();
                                } else if (fileSizeTotal == fileSizeDownloaded) {
                                    isFileDownloadSuccess = true;
                                    if (!isStartPlay && delegate != null) {
                                        delegate.startPlay(duration);
                                    }
                                }
                            });
                        });
                    } else {
                        // A non-2xx download answer ends the play at once, and no body is written.
                        activityIndicator.hide();
                        isRequestDownloadInProgress = false;
                        delegate.errorPlay();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    activityIndicator.hide();
                    // As with the handshake, a cancelled download reports nothing.
                    if (call.isCanceled()) return;
                    isRequestDownloadInProgress = false;
                    delegate.errorPlay();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries every 500 ms with no limit while the check fails. Each check's Call is kept in
     * requestTasksID and the pending retry in reconnectHandler, so cancelRequest can stop both.
     */
    private void reconnectRequest(final String uuid) {
        reconnectHandler.postDelayed(() -> new CheckConnectionRequester(false) {
            @Override
            public void success(MessageDto data) {
                getAudioRequest(uuid);
            }

            @Override
            public void failure(String message) {
                reconnectRequest(uuid);
            }

            @Override
            public void completionTask(Call task) {
                requestTasksID.add(task);
            }
        }.doRequest(), 500);
    }

    /**
     * The streams are nulled rather than closed, so the writer loop on the worker thread sees they
     * are no longer its own, stops and closes them itself. PlayerService also calls this when it is
     * destroyed, so no answer reaches it afterwards.
     */
    public void cancelRequest() {
        if (handshakeRequest != null) {
            handshakeRequest.cancel();
        }

        if (requestDownload != null) {
            requestDownload.cancel();
        }

        BaseRequester.cancelTasks(requestTasksID);
        // A null token removes every pending Runnable on reconnectHandler, and reconnectRequest is
        // the only code that posts to it.
        reconnectHandler.removeCallbacksAndMessages(null);

        // Reset so a caller reading the public flags sees no download in progress or finished
        // after a cancel.
        isRequestDownloadInProgress = false;
        isFileDownloadSuccess = false;
        fileSizeTotal = 0;
        fileSizeDownloaded = 0;

        if (inputStream != null) {
            inputStream = null;
        }

        if (outputStream != null) {
            outputStream = null;
        }
    }

    private void removeFile() {
        if (filePath.exists()) {
            filePath.delete();
        }
    }

    /**
     * Appends the body to filePath in 4096-byte chunks. Returns true at end of stream or once the
     * fields no longer hold this download's streams or its call is cancelled, and false on
     * IOException. It reads and writes only its own streams and closes them in any case.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, Call<ResponseBody> call) {
        inputStream = null;
        outputStream = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] fileReader = new byte[4096];

            // The field and the local point at the same stream, and the loop keeps reading only
            // while that identity holds.
            inputStream = input = body.byteStream();
            // Opened with append set to true; downloadRequest deleted the file beforehand, so
            // writing starts in an empty file.
            outputStream = output = new FileOutputStream(filePath, true);

            while (true) {
                // streams may be reset, and the call cancelled, by cancelRequest() on another thread
                InputStream currentInput = inputStream == input && !call.isCanceled() ? input : null;
                int read;
                if (currentInput != null) {
                    read = currentInput.read(fileReader);
                } else {
                    read = -1;
                }

                if (read == -1) {
                    break;
                }

                // Counted on the worker thread; the main-thread completion handler compares this
                // figure with fileSizeTotal.
                fileSizeDownloaded += read;
                if (output != null) {
                    output.write(fileReader, 0, read);
                }

                // Early start once more than 400 * 1024 = 409,600 bytes are on disk, which with
                // full 4096-byte reads is after the 101st chunk. The flag is set before posting,
                // so this fires only once per download.
                if (!isStartPlay && Utils.shared().sizeOfFile(filePath) > 400 * 1024) {
                    isStartPlay = true;
                    activityIndicator.hide();
                    ((MainActivity) MyApplication.context).runOnUiThread(() -> {
                        // Checked again because the Runnable runs later on the UI thread, and the
                        // download may have been cancelled by then.
                        if (delegate != null && !call.isCanceled()) {
                            delegate.startPlay(duration);
                        }
                    });
                }
            }

            if (output != null) {
                output.flush();
            }

            return true;
        } catch (IOException e) {
            // Any read or write error returns false, and the completion handler turns that into
            // errorPlay.
            activityIndicator.hide();
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private boolean isInternetConnected() {
        // Only the active network is checked: a network that is still connecting counts as
        // connected, and no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}

/*
 * Shows and hides one progress dialog. Both calls post their work to a Handler on the main looper,
 * so the dialog field is only read and written on the main thread. Because both go through the
 * same Handler, a show followed by a hide from one thread run in that order.
 */
package com.obbenix.Managers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.obbenix.MyApplication;

/**
 * A modal progress dialog on MyApplication.context. It can be cancelled only when a delegate is
 * given. show and hide may be called from any thread; hide without show does nothing.
 */
public class ActivityIndicatorManager {

    public interface ProgressDialogDelegate {
        void onCancel();
    }

    private final ProgressDialogDelegate delegate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    public ActivityIndicatorManager(ProgressDialogDelegate delegate) {
        this.delegate = delegate;
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A second show while a dialog is visible is ignored, so repeated calls never
                // stack dialogs.
                if (dialog != null && dialog.isShowing()) return;
                dialog = new ProgressDialog(MyApplication.context);
                // With no delegate, the back key cannot close the dialog, so only hide removes it.
                dialog.setCancelable(delegate != null);
                dialog.setCanceledOnTouchOutside(false);
                if (delegate != null) {
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            delegate.onCancel();
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    public void hide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The field is cleared even when the dialog was not showing, so the next show
                // always builds a fresh dialog.
                dialog = null;
            }
        });
    }
}

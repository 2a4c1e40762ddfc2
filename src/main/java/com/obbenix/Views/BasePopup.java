/*
 * Holds one full-screen overlay window. A subclass or caller first sets viewReporter, then show
 * attaches it to the window manager and close detaches it, so close must follow show on the same
 * view.
 */
package com.obbenix.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.obbenix.MyApplication;

public class BasePopup {

    public View viewReporter;


    /**
     * Resolved when an instance is constructed, so MyApplication.context must already be set by
     * then.
     */
    private WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSPARENT);


    public void show() {

        wm.addView(this.viewReporter, params);
    }

    public void close() {

        wm.removeView(this.viewReporter);
    }

}

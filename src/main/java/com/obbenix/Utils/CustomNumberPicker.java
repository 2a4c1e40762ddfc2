/*
 * Restyles the text entry child of a NumberPicker: each of the three overridden addView overloads
 * lets the superclass attach the child, then passes it to updateView. Only EditText children are
 * changed, getting the font from Utils.initFont at size 17 and a text color resolved from a
 * ThemeAppManager color id against MyApplication.context.
 */
package com.obbenix.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.MyApplication;

public class CustomNumberPicker extends NumberPicker {
    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Children other than EditText, such as the picker's buttons or dividers, pass through
     * unchanged.
     */
    private void updateView(View view) {
        if(view instanceof EditText){
            Utils.shared().initFont(((TextView)view), 17f);
            ((TextView)view).setTextColor(ContextCompat.getColor(MyApplication.context, ThemeAppManager.shared().getColor(null, null, null, null, null, 1, null, null, null, null, null, null, null)));
        }
    }
}

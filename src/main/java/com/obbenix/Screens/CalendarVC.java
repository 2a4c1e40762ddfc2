/*
 * Shows the days returned by DayModel.getAll as entries of a wheel picker and saves the entry the
 * user lands on as the selected day. onCreate loads the days, turns each one into a readable date
 * label and finds the position of the currently selected day. onCreateView then builds the picker
 * from those results. Scrolling writes the chosen day's id back to CommonModel.
 */
package com.obbenix.Screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.Utils.CustomNumberPicker;
import com.obbenix.Utils.Utils;

import io.realm.RealmResults;

import java.util.Arrays;

public class CalendarVC extends BaseVC {

    private View parentView;
    private View coverView;
    private CustomNumberPicker pickerView;

    /**
     * daysDB and daysForPicker share indexes: label i describes result i, and index is a position
     * in both.
     */
    private RealmResults<DayDB> daysDB;
    private String[] daysForPicker;
    /**
     * Stays 0 when no day matches the selected id, so the picker then starts on the first entry.
     */
    private int index = 0;

    public CalendarVC() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start screen was not created in this process: go back to it
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }
        ((MainActivity)getActivity()).setTitle(true, R.string.calendar);
        daysDB = DayModel.shared().getAll(false, null, false, false);
        if (daysDB == null) {
            return;
        }
        // Example: with three days where the second has the selected id, labels fill positions 0
        // to 2 and index becomes 1. If several days matched, the last one would win.
        Integer daySelectedID = CommonModel.shared().getDaySelectedID();
        daysForPicker = new String[daysDB.size()];
        int i = 0;
        for (DayDB dayDB :
                daysDB) {
            daysForPicker[i] = Utils.shared().humanDate(dayDB);
            if (dayDB.getId().equals(daySelectedID)) {
                index = i;
            }
            i++;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_calendar, container, false);
        initViews(view);
        initThemeBG();
        initPickerView();
        return view;
    }

    /**
     * The up arrow is turned on while this screen is visible and turned off again in onPause, so
     * the following screens do not inherit it.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    private void initViews(View view) {
        parentView = view.findViewById(R.id.parentView);
        coverView = view.findViewById(R.id.coverView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        pickerView = view.findViewById(R.id.pickerView);
    }

    private void initThemeApp() {
        ThemeAppManager.shared().applyStyle(
                parentView,
                Arrays.asList(coverView),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    private void initPickerView() {
        // No days: the screen was not loaded (see onCreate) or the day table is empty.
        if (daysDB == null || daysDB.isEmpty()) return;
        // With five days the range is 0 to 4, which matches the five labels. setDisplayedValues
        // needs at least as many labels as there are values in the range.
        pickerView.setMinValue(0);
        pickerView.setMaxValue(daysDB.size() - 1);
        pickerView.setDisplayedValues(daysForPicker);
        // Blocks focus on the picker's inner text field, so the value can only be scrolled, not
        // typed.
        pickerView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerView.setValue(index);
        pickerView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is a position in the same results the labels came from, so the saved id
                // belongs to the label the user sees.
                CommonModel.shared().setDaySelectedID(daysDB.get(newVal).getId());
            }
        });
    }

}

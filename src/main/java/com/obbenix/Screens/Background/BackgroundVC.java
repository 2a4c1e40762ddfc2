/*
 * Lets the user pick a background by swiping through the images from SettingsModel, with a row of
 * radio-button dots marking the current page. onCreate loads the image list and sets index to the
 * position of the saved background. onCreateView then builds one dot per image, attaches
 * BackgroundPageAdapter, moves the pager to index and saves it. Each page change re-checks the
 * dots, updates index and saves it through SettingsModel.setThemeBG, so the setting follows the
 * page on screen.
 */
package com.obbenix.Screens.Background;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.obbenix.Controllers.BaseVC;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.R;

import java.util.List;

public class BackgroundVC extends BaseVC {

    private List<Integer> images;
    /**
     * Current page position. Retained with the instance and persisted by saveThemeBG.
     */
    private int index = 0;
    ViewPager viewPager;
    RadioGroup radioGroup;

    public BackgroundVC() {
        this.setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        ((com.obbenix.Activities.MainActivity) MyApplication.context).setTitle(true, R.string.background);

        images = SettingsModel.shared().getThemeBGImages();

        Integer imageIDBG = SettingsModel.shared().getThemeBG();

        // The loop never breaks, so if an ID appears twice the last position wins. With no match,
        // index keeps its prior value, which is 0 on a fresh instance. Example: images [A, B, C]
        // with saved B gives index 1.
        int i = 0;
        for (Integer imageId : images) {
            if (imageId.equals(imageIDBG)) {
                index = i;
            }
            i++;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_background_page_content, container, false);

        initViews(view);
        // Not loaded (see onCreate): the screen goes to books, so the pager stays empty.
        if (images == null) return view;
        initRadioGroup();
        initViewPager(view);
        // Saves even without a swipe, so the stored value matches the page the pager opens on.
        saveThemeBG();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((com.obbenix.Activities.MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((com.obbenix.Activities.MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((com.obbenix.Activities.MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((com.obbenix.Activities.MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.view4);
        radioGroup = view.findViewById(R.id.rateButton);
    }

    private void initRadioGroup() {

        for (int i = 0; i < images.size(); i++) {
            RadioButton button = new RadioButton(MyApplication.context);

            // setWidth and setHeight take pixels, so dot size does not scale with density. The
            // dots are not clickable, so they only mirror the pager.
            button.setWidth(25);
            button.setHeight(25);
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.flipper_page_view);
            button.setButtonDrawable(R.drawable.notify_panel_notification_icon_bg);

            // setting layout parameters
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            radioGroup.addView(button, params);
            // The params are read back after addView. The cast holds because
            // RadioGroup.LayoutParams extends LinearLayout.LayoutParams. Margins are 6 pixels per
            // side.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams.setMargins(6, 6, 6, 6);
            button.setLayoutParams(layoutParams);

        }

        // Only page 0 is checked here. For any other index, setCurrentItem reports the changed
        // position to onPageSelected, which checks that dot, while staying on page 0 fires no such
        // callback.
        if (index == 0)
            ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
    }

    private void initViewPager(View view) {
        BackgroundPageAdapter backgroundPageAdapter =
                new BackgroundPageAdapter(getChildFragmentManager(), images);

        viewPager.setAdapter(backgroundPageAdapter);

        // The listener is added before setCurrentItem so the first move to a non-zero index
        // reaches onPageSelected.
        setListenerOnChangeFragment(view);
        viewPager.setCurrentItem(index);
    }

    private void setListenerOnChangeFragment(View view) {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears every dot before checking the selected one. position indexes the dots
                // directly because there is one dot per image, in the same order.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    ((RadioButton) radioGroup.getChildAt(i)).setChecked(false);
                }

                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);

                index = position;
                saveThemeBG();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    private void saveThemeBG() {
        SettingsModel.shared().setThemeBG(index);
    }

}

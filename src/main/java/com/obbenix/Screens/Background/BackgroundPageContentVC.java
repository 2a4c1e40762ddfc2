/*
 * Shows one background image as a single page of the pager built by BackgroundPageAdapter.
 * newInstance stores the image resource ID in the arguments bundle. onCreate reads it back unless
 * MyApplication.forDetectAppTerminated is null, in which case it goes to the books screen instead.
 * onCreateView then inflates the layout, finds the image view and sets the image only when an ID
 * was read.
 */
package com.obbenix.Screens.Background;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbenix.Controllers.BaseVC;
import com.obbenix.MyApplication;
import com.obbenix.R;

public class BackgroundPageContentVC extends BaseVC {

    private Integer imageID;

    public BackgroundPageContentVC() {
        this.setRetainInstance(true);
    }

    public static BackgroundPageContentVC newInstance(Integer imageID) {
        BackgroundPageContentVC backgroundPageContentVC = new BackgroundPageContentVC();
        Bundle arguments = new Bundle();
        // imageID must not be null, because putInt unboxes it. Passing it through arguments lets
        // the framework re-create the fragment with the no-argument constructor and still find the
        // ID.
        arguments.putInt("imageID", imageID);
        backgroundPageContentVC.setArguments(arguments);
        return backgroundPageContentVC;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        // Left null when the guard above returns early; onCreateView then shows no image.
        imageID = getArguments().getInt("imageID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_bible, container, false);

        initViews(view);
        if (imageID != null) fillData();

        return view;
    }

    private void initViews(View view) {
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
    }

    private void fillData() {
        // themeBGImageView is the field inherited from BaseVC, assigned in initViews, so initViews
        // must run before this.
        themeBGImageView.setImageResource(imageID);
    }

}

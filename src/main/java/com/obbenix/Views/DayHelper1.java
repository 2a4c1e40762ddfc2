/*
 * Shows the first one-time tutorial overlay in mainView with the main screen dimmed. Tapping it
 * hides it and hands over to DayHelper2, which keeps its own shown-once flag.
 */
package com.obbenix.Views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Models.CommonModel;
import com.obbenix.MyApplication;
import com.obbenix.R;

public class DayHelper1 {

    public static void present(View mainView) {

        if (CommonModel.shared().getShowDayHelper1()) return;
        CommonModel.shared().setShowDayHelper1(true);


        View viewReporter;

        // mainView must be a ViewGroup and MyApplication.context a MainActivity, or the casts
        // below throw.
        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_day_helper_1, null);


        LinearLayout containerView = viewReporter.findViewById(R.id.containerView);

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)MyApplication.context).darkenCovers(false);
                containerView.setVisibility(View.GONE);
                // If DayHelper2 has already been shown, its own flag check ends the chain here.
                DayHelper2.present(mainView);
            }
        });


        ((MainActivity)MyApplication.context).darkenCovers(true);

        ((ViewGroup)mainView).addView(viewReporter);
    }
}

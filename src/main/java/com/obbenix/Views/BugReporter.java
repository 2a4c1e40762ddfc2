/*
 * Shows a one-time tutorial overlay inside mainView and dims the main screen through
 * MainActivity.darkenCovers; a tap on the overlay undims the screen and hides the overlay.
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

public class BugReporter {

    public static void present(View mainView) {

        // The flag is set before anything is added, so every later call returns here.
        if (CommonModel.shared().getShowBugReporter()) return;
        CommonModel.shared().setShowBugReporter(true);


        View viewReporter;

        // mainView must be a ViewGroup and MyApplication.context a MainActivity, or the casts
        // below throw.
        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_bug_reporter, null);


        LinearLayout containerView = viewReporter.findViewById(R.id.containerView);

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)MyApplication.context).darkenCovers(false);
                // Only the container is hidden; the inflated root stays attached to mainView.
                containerView.setVisibility(View.GONE);
            }
        });


        ((MainActivity)MyApplication.context).darkenCovers(true);

        ((ViewGroup)mainView).addView(viewReporter);
    }
}

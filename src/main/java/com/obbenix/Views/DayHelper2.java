/*
 * Shows the second one-time tutorial overlay in mainView, dims the main screen and loops a
 * slide-in-from-right animation on its image. A tap undims the screen and hides the container.
 */
package com.obbenix.Views;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Models.CommonModel;
import com.obbenix.MyApplication;
import com.obbenix.R;

public class DayHelper2 {

    public static void present(View mainView) {

        // Because the flag is set first, both DayHelper1's hand-off and any later call return here
        // after the first show.
        if (CommonModel.shared().getShowDayHelper2()) return;
        CommonModel.shared().setShowDayHelper2(true);


        View viewReporter;

        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_day_helper_2, null);


        LinearLayout containerView = viewReporter.findViewById(R.id.containerView);
        ImageView imageView = viewReporter.findViewById(R.id.imageView);

        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)MyApplication.context).darkenCovers(false);
                containerView.setVisibility(View.GONE);
            }
        });


        ((MainActivity)MyApplication.context).darkenCovers(true);


        // A 10 ms run plays the slide almost instantly, and only when it ends does the looping
        // 2000 ms slide start. That loop has a repeat count of 100, which keeps the image moving
        // for minutes while the overlay is up.
        YoYo.with(Techniques.SlideInRight)
                .duration(10)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {

                        YoYo.with(Techniques.SlideInRight)
                                .duration(2000)
                                .repeat(100)
                                .playOn(imageView);
                    }
                })
                .playOn(imageView);



        ((ViewGroup) mainView).addView(viewReporter);
    }
}

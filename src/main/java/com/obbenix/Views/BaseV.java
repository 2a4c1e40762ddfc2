/*
 * Applies the theme background from SettingsModel to themeBGImageView, which must be assigned
 * before initThemeBG runs.
 */
package com.obbenix.Views;

import android.widget.ImageView;

import com.obbenix.Models.SettingsModel;

public class BaseV {


    public ImageView themeBGImageView;


    // mark - Layout

    public void initThemeBG() {

        themeBGImageView.setImageResource(SettingsModel.shared().getThemeBG());
    }

}

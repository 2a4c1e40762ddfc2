/*
 * Marks the coming main screen as a fresh open, so MainActivity runs its first-open setup, then
 * starts MainActivity and finishes at once, which keeps the splash out of the back stack. The same
 * portrait and light-mode settings as MainActivity are applied first.
 */
package com.obbenix.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.obbenix.Models.CommonModel;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        CommonModel.shared().isFirstOpen = true;

        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}

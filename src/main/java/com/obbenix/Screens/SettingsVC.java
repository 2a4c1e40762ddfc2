/*
 * Shows and edits the app settings: four switches (push, daily reminder, font choice, auto current
 * day) and a font-size slider. Each control is read from SettingsModel when the view is built and
 * written back from its listener. Most controls save locally at once. For a logged-in user,
 * though, the push switch first sends or deletes the device's notification token on the server and
 * saves the setting only after the server accepts; on failure it flips the switch back. Listeners
 * are attached only after fillData has set the starting values, so opening the screen causes no
 * analytics, saves or requests.
 */
package com.obbenix.Screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.NotificationManager;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Requesters.DeleteNotificationTokenRequester;
import com.obbenix.ServerAPI.Requesters.SendNotificationTokenRequester;
import com.obbenix.Services.MyFirebaseMessagingService;
import com.obbenix.Utils.UI;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class SettingsVC extends BaseVC {

    private View parentView;
    private View coverView;
    private SwitchMaterial pushSwitch;
    private SwitchMaterial dailySwitch;
    private SwitchMaterial niceFontSwitch;
    private SwitchMaterial autoCurrentDaySwitch;
    private Slider fontSizeSlider;
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label5;
    private TextView label6;
    private TextView label7;
    private TextView label8;
    private TextView label9;
    private TextView label10;
    private TextView label11;
    private TextView label12;
    /**
     * Fixed-size groups built once in initViews and passed to ThemeAppManager on every resume.
     */
    private List<View> dividerViews;
    private List<TextView> topLabels;
    private List<SwitchMaterial> switches;

    public SettingsVC() {
        super();
        // Keeps this fragment instance across activity re-creation.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Навигация если приложение завершено с свернутым экраном
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(true, R.string.settings);
        View view = inflater.inflate(R.layout.vc_settings, container, false);
        // Order matters: initViews fills the fields every later step reads. fillData must come
        // before the listener methods, because setChecked and setValue would otherwise fire
        // freshly attached listeners and save, log or send requests for values that did not
        // change.
        initViews(view);
        initStyle();
        initThemeBG();
        fillData();
        pushTouch();
        dailyTouch();
        niceFontTouch();
        autoCurrentDayTouch();
        fontSizeValueChanged();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Applied again on every resume, so the screen is restyled each time it returns to the
        // front.
        initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    // MARK: -
    // MARK: Private

    private void initViews(View view) {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        coverView = view.findViewById(R.id.coverView);
        pushSwitch = view.findViewById(R.id.pushSwitch);
        dailySwitch = view.findViewById(R.id.dailySwitch);
        niceFontSwitch = view.findViewById(R.id.niceFontSwitch);
        autoCurrentDaySwitch = view.findViewById(R.id.autoCurrentDaySwitch);
        fontSizeSlider = view.findViewById(R.id.fontSizeSlider);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        view4 = view.findViewById(R.id.view4);
        view5 = view.findViewById(R.id.view5);
        label1 = view.findViewById(R.id.label1);
        label2 = view.findViewById(R.id.label2);
        label3 = view.findViewById(R.id.label3);
        label5 = view.findViewById(R.id.label5);
        label6 = view.findViewById(R.id.label6);
        label7 = view.findViewById(R.id.label7);
        label8 = view.findViewById(R.id.label8);
        label9 = view.findViewById(R.id.label9);
        label10 = view.findViewById(R.id.label10);
        label11 = view.findViewById(R.id.label11);
        label12 = view.findViewById(R.id.label12);
        dividerViews = Arrays.asList(view1, view2, view3, view4, view5);
        topLabels = Arrays.asList(label1, label2, label3, label5, label6, label7, label8, label9, label10, label11, label12);
        switches = Arrays.asList(pushSwitch, dailySwitch, niceFontSwitch, autoCurrentDaySwitch);
    }

    private void initThemeApp() {
        ThemeAppManager.shared().applyStyle(
                parentView,
                Arrays.asList(coverView),
                topLabels,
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
                switches,
                Arrays.asList(fontSizeSlider),
                dividerViews,
                null, null, null, null, null, null
        );
    }

    private void initStyle() {
        // coverView gets this style once at creation. initThemeApp passes it again, in the second
        // argument, on every resume.
        UI.viewStyle(coverView, R.color.whiteOpacity90, 16f);
    }

    private void fillData() {
        pushSwitch.setChecked(SettingsModel.shared().pushNotificationEnabled(null));
        dailySwitch.setChecked(SettingsModel.shared().getDailyNotificationEnabled());
        niceFontSwitch.setChecked(SettingsModel.shared().getNiceFont());
        autoCurrentDaySwitch.setChecked(SettingsModel.shared().getAutoCurrentDay());
        // The stored size is a float and the slider shows it rounded. For example, 17.6 appears as
        // 18, yet SettingsModel keeps 17.6 until the slider is moved, because the listener is
        // attached afterwards.
        fontSizeSlider.setValue(Math.round(SettingsModel.shared().getFontSize()));
    }

    private void pushTouch() {
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_settings_tap_push", null);
                // Two events per toggle, a plain one and one with the new state appended; turning
                // the switch on sends "w_settings_tap_push" and "w_settings_tap_push_true".
                FirebaseModel.shared().sendAnalytics(getContext(), "w_settings_tap_push_" + isOn, null);

                // Without a login there is no server token to manage. The switch only changes the
                // common topic subscription and saves the setting at once, with no revert path.
                if (!CommonModel.shared().authorized()) {
                    if (isOn) FirebaseModel.shared().subscribeOnFirebaseCommonTopic(true);
                    else FirebaseModel.shared().subscribeOnFirebaseCommonTopic(false);
                    SettingsModel.shared().setPushNotificationEnabled(isOn);
                    return;
                }

                if (isOn) {
                    // The token arrives asynchronously; the server request runs inside this
                    // callback, and only after checkToken completes.
                    MyFirebaseMessagingService.getCurrentToken(new MyFirebaseMessagingService.Delegate() {
                        @Override
                        public void completion(String token) {
                            // The inherited checkToken step has to finish before each server call;
                            // both the send and the delete paths wait on it.
                            checkToken(new BaseDelegate.Completion() {
                                @Override
                                public void completion() {
                                    new SendNotificationTokenRequester(token, true, true) {
                                        @Override
                                        public void success(MessageDto dto) {
                                            // The topic subscription and the saved setting change
                                            // only after the server accepts the token. Until then
                                            // the switch shows on while SettingsModel still holds
                                            // off.
                                            FirebaseModel.shared().subscribeOnFirebaseCommonTopic(true);
                                            SettingsModel.shared().setPushNotificationEnabled(true);
                                        }

                                        @Override
                                        public void failure(String message) {
                                            super.failure(message);
                                            // If the server rejects the request, the switch goes
                                            // back to off so it matches the stored setting, which
                                            // was never changed. The listener is detached
                                            // meanwhile, so the flip sends no request of its own.
                                            pushSwitch.setOnCheckedChangeListener(null);
                                            pushSwitch.setChecked(false);
                                            pushTouch();
                                        }

                                        @Override
                                        public void completionTask(Call task) {
                                            // Each open call is recorded in the inherited tasksId
                                            // list.
                                            tasksId.add(task);
                                        }
                                    }.doRequest();
                                }
                            });
                        }
                    });
                } else {
                    // Turning push off needs no token fetch; the delete request is sent as soon as
                    // checkToken completes.
                    checkToken(new BaseDelegate.Completion() {
                        @Override
                        public void completion() {
                            new DeleteNotificationTokenRequester() {
                                @Override
                                public void success(MessageDto dto) {
                                    // Mirrors the send path: unsubscribe and save off only after
                                    // the server has deleted the token.
                                    FirebaseModel.shared().subscribeOnFirebaseCommonTopic(false);
                                    SettingsModel.shared().setPushNotificationEnabled(false);
                                }

                                @Override
                                public void failure(String message) {
                                    super.failure(message);
                                    // The same revert as the send path, this time back to on. The
                                    // listener is detached during setChecked, so the revert sends
                                    // no analytics or delete request; pushTouch then attaches a
                                    // new listener.
                                    pushSwitch.setOnCheckedChangeListener(null);
                                    pushSwitch.setChecked(true);
                                    pushTouch();
                                }

                                @Override
                                public void completionTask(Call task) {
                                    tasksId.add(task);
                                }
                            }.doRequest();
                        }
                    });
                }
            }
        });
    }

    private void dailyTouch() {
        dailySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_settings_tap_daily", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_settings_tap_daily" + isOn, null);
                // Saved before the reminder is enabled or disabled, with no server step, so this
                // switch never flips back on its own.
                SettingsModel.shared().setDailyNotificationEnabled(isOn);

                if (isOn) {
                    // This is the app's own NotificationManager from the Managers package, not
                    // Android's system service.
                    NotificationManager.shared().dailyEnable();
                } else {
                    NotificationManager.shared().dailyDisable();
                }
            }
        });
    }

    private void niceFontTouch() {
        niceFontSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_settings_tap_nice_font", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_settings_tap_nice_font_" + isOn, null);
                // Only stored here; nothing on this screen applies the font.
                SettingsModel.shared().setNiceFont(isOn);
            }
        });
    }

    private void autoCurrentDayTouch() {
        autoCurrentDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_settings_tap_auto_current_day", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_settings_tap_auto_current_day" + isOn, null);
                // Only stored here, with no further action on this screen.
                SettingsModel.shared().setAutoCurrentDay(isOn);
            }
        });
    }

    private void fontSizeValueChanged() {
        fontSizeSlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                // fromUser is ignored, so every change after this listener is attached is saved,
                // whether it comes from a drag or from code. A drag across several steps saves
                // each value in between.
                SettingsModel.shared().setFontSize(value);
            }
        });
    }

}

/*
 * Tests the Settings screen by driving a started MainActivity with simulated clicks. Results are
 * read back from views, from the shared CommonModel and DayModel singletons, and from
 * Robolectric's shadow alarm and notification managers. setUp captures both shadows once, and each
 * test inspects them after its actions. The helpers look views up in the activity's current
 * hierarchy. So a screen must be opened before its views are fetched, and tap and back call
 * Phone.idle(1) after acting so that assertions follow the action.
 */
package com.obbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Activities.SplashActivity;
import com.obbenix.Managers.NotificationManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Realm.DayDB;
import com.obbenix.Receivers.NotificationRebootReceiver;
import com.obbenix.Utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

/** Issue 8: the Settings screen's local switches and slider, and the daily reading notification. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Activity that every helper searches and acts on; replaced for each test by setUp.
     */
    private MainActivity main;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // The phone's "animator duration scale: off": the day pages pulse forever otherwise.
        ValueAnimator.setDurationScale(0);
        main = Phone.start();
        // The shadows record what app code schedules, cancels or posts through the real system
        // services, so the tests can inspect it afterwards.
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((android.app.NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The generic return lets callers assign without a cast; the result is null when the id is not
     * in the currently shown hierarchy.
     */
    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private void tap(View view) {
        view.performClick();
        Phone.idle(1);
    }

    private void back() {
        main.onBackPressed();
        Phone.idle(1);
    }

    /**
     * The second tap only finds settingsButton once the first tap has shown the menu screen.
     */
    private void openSettings() {
        tap(view(R.id.bottom_navigation_menu));
        tap(view(R.id.settingsButton));
    }

    private void openBook(int image) {
        tap(view(R.id.bottom_navigation_books));
        tap(view(image));
    }

    /**
     * Converts the label's pixel text size back to sp by dividing by the pixel size of 1 sp under
     * the current display metrics; with 1 sp = 2.625 px, a 73.5 px label gives 28.
     */
    private float sp(TextView label) {
        return label.getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, main.getResources().getDisplayMetrics());
    }

    /**
     * Fragment currently held in the R.id.content container, whatever screen it is.
     */
    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void switchesAndSliderAreStoredShownOnReturnAndSetTheReadingFont() {
        openSettings();
        // Defaults on a first visit: nice font off, auto current day on, size 24.
        assertFalse(((SwitchMaterial) view(R.id.niceFontSwitch)).isChecked());
        assertTrue(((SwitchMaterial) view(R.id.autoCurrentDaySwitch)).isChecked());
        assertEquals(24f, ((Slider) view(R.id.fontSizeSlider)).getValue(), 0);
        tap(view(R.id.niceFontSwitch));
        tap(view(R.id.autoCurrentDaySwitch));
        ((Slider) view(R.id.fontSizeSlider)).setValue(28);
        // Leaving and reopening from the menu proves the values come from stored state rather than
        // from the views just changed.
        back();
        tap(view(R.id.settingsButton));
        assertTrue(((SwitchMaterial) view(R.id.niceFontSwitch)).isChecked());
        assertFalse(((SwitchMaterial) view(R.id.autoCurrentDaySwitch)).isChecked());
        assertEquals(28f, ((Slider) view(R.id.fontSizeSlider)).getValue(), 0);

        // Auto current day off: the book opens on its stored day; nice font: the font resource at full size.
        openBook(R.id.imageBook1Touch);
        // Each pass re-reads screen() so that the second tap targets the fragment left in place by
        // the first, on the last child of its root.
        for (int mark = 0; mark < 2; mark++) {
            ViewGroup root = (ViewGroup) screen().getView();
            tap(root.getChildAt(root.getChildCount() - 1).findViewById(R.id.containerView));
        }
        // The selected day stays at id 1 because auto current day no longer moves it.
        assertEquals(1, (int) CommonModel.shared().getDaySelectedID());
        TextView title = view(R.id.titleLabel);
        // The 0.01 tolerance absorbs float rounding in the pixel-to-sp conversion.
        assertEquals(28f, sp(title), 0.01);
        assertEquals(ResourcesCompat.getFont(main, R.font.cormorant_infant_regular), title.getTypeface());
        // The message views of both the write and verse screens must also follow the 28 sp slider
        // value.
        tap(view(R.id.writeView));
        assertEquals(28f, sp(view(R.id.messageTextView)), 0.01);
        back();
        tap(view(R.id.verseContainerView));
        assertEquals(28f, sp(view(R.id.messageTextView)), 0.01);
        back();
        // The menu click goes through the activity shadow rather than tap, so it needs its own
        // idle.
        shadowOf(main).clickMenuItem(R.id.search);
        Phone.idle(1);
        ((SearchView) view(R.id.searchView)).setQuery("Стих", false);
        Phone.idle(1);
        ListView list = view(R.id.tableView);
        assertEquals(28f, sp(list.getChildAt(0).findViewById(R.id.verseTextView)), 0.01);

        // Nice font off: the plain font 4 smaller.
        openSettings();
        tap(view(R.id.niceFontSwitch));
        // Reopening the book makes it pick up the changed switch; the slider is still at 28.
        openBook(R.id.imageBook1Touch);
        assertEquals(24f, sp(view(R.id.titleLabel)), 0.01);
    }

    @Test
    public void freshStartAndDailySwitchArmANineOClockAlarmWhoseBroadcastPostsTodaysReading() {
        // Alarm armed during Phone.start on first run, kept as the reference for the re-armed one.
        ShadowAlarmManager.ScheduledAlarm armed = alarms.getNextScheduledAlarm();  // by the first run
        openSettings();
        SwitchMaterial daily = view(R.id.dailySwitch);
        assertTrue(daily.isChecked());
        tap(daily);
        // Turning the switch off leaves no pending alarm at all.
        assertNull(alarms.getNextScheduledAlarm());
        tap(daily);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Allows up to one second between the two computed trigger times.
        assertEquals(armed.getTriggerAtMs(), alarm.getTriggerAtMs(), 1000);
        assertEquals(armed.getIntervalMs(), alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The calendar uses the default time zone, as the app's 9:00 does; at 10:30 the trigger
        // falls on the next day at 9:00, and at 8:00 on the same day.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        // The saved intent of the PendingIntent shows which receiver the alarm would wake.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationRebootReceiver.class.getName(), fired.getComponent().getClassName());

        // Before a book was ever opened there is no reading to tell of.
        new NotificationRebootReceiver().onReceive(main, fired);
        assertTrue(notifications.getAllNotifications().isEmpty());

        // Auto current day is on: the book opens on today, whose reading the alarm then tells of.
        openBook(R.id.imageBook2Touch);
        // Today's DayDB row is found by the current day and month.
        DayDB today = DayModel.shared().getOneBy(Utils.shared().currentDay(), Utils.shared().currentMonth());
        assertEquals(today.getId(), CommonModel.shared().getDaySelectedID());
        new NotificationRebootReceiver().onReceive(main, fired);
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals(today.getTitle(), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(today.getVerse(), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootAndUpdateReArmTheAlarmOnlyWhileTheDailySettingIsOn() {
        new NotificationRebootReceiver().onReceive(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new NotificationRebootReceiver().onReceive(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Two boot broadcasts still leave a single alarm, so re-arming replaces rather than adds.
        assertEquals(1, alarms.getScheduledAlarms().size());
        NotificationManager.shared().dailyDisable();
        updated();
        // The update broadcast keeps exactly one alarm and posts nothing.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(notifications.getAllNotifications().isEmpty());

        openSettings();
        // Turning the setting off in the screen cancels the alarm, and later boot or update
        // broadcasts must not bring it back.
        tap(view(R.id.dailySwitch));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        new NotificationRebootReceiver().onReceive(main, new Intent(Intent.ACTION_BOOT_COMPLETED));
        updated();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    /** The phone tells the app, through its manifest, that the app itself was updated. */
    private void updated() {
        // Unlike direct onReceive calls, this goes through manifest-registered receivers; the idle
        // gives the queued broadcast time to be delivered.
        main.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        Phone.idle(1);
    }
}

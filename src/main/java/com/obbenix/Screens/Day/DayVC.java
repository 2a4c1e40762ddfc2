/*
 * Shows the selected book's days as swipeable pages, keeps the selected day in step between the
 * pager, CommonModel and the static daySelectedID, and drives a listen bar that mirrors an audio
 * player. onCreate resolves the selected day (optionally today's), finds its pager index and
 * registers for notifications; onCreateView builds the views, attaches the pager and reconciles a
 * selection changed since the last save. Page changes, the current-day menu item and the today
 * check store their choice through saveSelectedDayID. The player reports back through the delegate
 * methods at the end, most of which briefly invert isPlaying so listenViewState draws the right
 * icon.
 */
package com.obbenix.Screens.Day;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.IAPManager;
import com.obbenix.Managers.PlayerManager;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.Protocols.ContinueUseAppPopupDelegate;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.Services.NotificationCenter;
import com.obbenix.Services.PlayerService;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;
import com.obbenix.Views.ContinueUseAppPopup;
import com.obbenix.Views.DayHelper1;

import io.realm.RealmResults;

import java.util.Arrays;
import java.util.List;

public class DayVC extends BaseVC implements PlayerService.PlayerManagerForDayDelegate, ContinueUseAppPopupDelegate {
    ViewPager viewPager;

    private View listenView;
    private ImageView playPauseImageView;
    private ImageView closeImageView;
    private TextView listenInfoLabel;

    private List<View> pinkViews;
    private List<TextView> pinkLabels;
    private List<ImageView> pinkImages;

    /**
     * Per-book flags shared by every instance: book 1 uses the first, any other book the second;
     * true tells the next initViewPager to jump to index, which then clears it, and onCreate sets
     * the current book's flag back to true.
     */
    private static boolean isFirstOpenBook1 = true;
    private static boolean isFirstOpenBook2 = true;
    /**
     * Static copy of CommonModel's selected day id; onCreateView compares the two to notice a
     * selection made after this screen last saved one.
     */
    public static int daySelectedID;
    /**
     * Pager position of the selected day; the id searches leave it unchanged when no record
     * matches.
     */
    private int index = 0;
    /**
     * listenViewState draws the play icon while this is true, so callers set it to the opposite
     * value just around that call.
     */
    private boolean isPlaying = false;
    private boolean isShowContinueUseAppPopup = true;
    private RealmResults<DayDB> daysDB;
    /**
     * Set when a changed selection must wait for the next page selection before the pager jumps to
     * it.
     */
    private boolean isShowNewSelected = false;
    /**
     * Kept so onDestroy can check by identity that the player still points at this screen before
     * clearing it.
     */
    private PlayerService.PlayerManagerForDayDelegate playerForDay;

    /**
     * onCreate attaches the delegate only if a player already exists; this receiver attaches it
     * once the player service is created.
     */
    private BroadcastReceiver playerServiceCreated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayerManager.player().forDayDelegate = playerForDay;
        }
    };

    private BroadcastReceiver goToPremiumBuy = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            goTo(MyApplication.Screen.premiumBuy);
        }
    };

    //------------------------------------
    // LifeCycle
    //------------------------------------

    public DayVC() {
        // The fragment instance survives activity recreation, so onCreate and the field values are
        // not redone then; only the view is rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without MyApplication.forDetectAppTerminated the screen redirects to the books screen
        // and returns, skipping observers, day lookup and delegate setup.
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        NotificationCenter.addObserver(MyApplication.context, NotificationCenter.NotificationType.dayVCGgoToPremiumBuy, goToPremiumBuy);
        NotificationCenter.addObserver(MyApplication.context, NotificationCenter.NotificationType.playerServiceCreated, playerServiceCreated);

        setHasOptionsMenu(true);

        daySelectedID = CommonModel.shared().getDaySelectedID();

        // May replace the stored selection with today's day before the index search below reads
        // it.
        checkCurrentDay();

        daysDB = DayModel.shared().getAll(false, null, false, false);
        if (daysDB != null) {
            // Finds the pager position of the selected id; the last match wins and no match leaves
            // index as it was. With ids 5, 7, 9 and a selected id of 7, index becomes 1.
            int i = 0;
            for(DayDB dayDB : daysDB) {
                if (dayDB.getId().equals(daySelectedID)) {
                    index = i;
                }
                i++;
            }
        }

        // checkCurrentDay already read the flag above, so this reset only affects the next
        // initViewPager, which will then jump to index.
        if (CommonModel.shared().getBookSelectedID().equals(1)) {
            isFirstOpenBook1 = true;
        } else {
            isFirstOpenBook2 = true;
        }

        playerForDay = this;
        // With no player yet, the playerServiceCreated receiver attaches the delegate later.
        if (PlayerManager.player() != null) {
            PlayerManager.player().forDayDelegate = playerForDay;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(false, 0);

        View view = inflater.inflate(R.layout.vc_day, container, false);

        initViews(view);
        initViewPager(view);
        initTouches();

        // A stored id different from daySelectedID means the selection was changed through
        // CommonModel after this screen last saved it.
        int currentDaySelectedID = CommonModel.shared().getDaySelectedID();
        if (currentDaySelectedID != daySelectedID) {
            // When the previous id was 1, the pager jumps now. Otherwise the jump waits for the
            // next page selection, and only then is the pending flag set.
            if (daySelectedID == 1) {
                daySelectedID = CommonModel.shared().getDaySelectedID();
                showNewSelected();
            } else {
                isShowNewSelected = true;
            }

            daySelectedID = CommonModel.shared().getDaySelectedID();
        }

        // playPauseImageState draws the play icon while isPlaying is true, so the flag is inverted
        // for drawing and flipped back afterwards, leaving it equal to the player's isPlay. Without
        // a player yet, nothing plays.
        isPlaying = PlayerManager.player() == null || !PlayerManager.player().isPlay;
        // Restores the progress text the player already holds, before any progressPlaying update.
        if (PlayerManager.player() != null) listenInfoLabel.setText(PlayerManager.player().listenedPercent);

        listenViewState();

        isPlaying = !isPlaying;

        DayHelper1.present(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Theme colors are reapplied on every resume to the listen bar views gathered in
        // initViews.
        initThemeApp();

        // The popup is presented on each resume while isShowContinueUseAppPopup is set, with this
        // screen as its delegate.
        continueUseAppPopupPresent();
    }

    @Override
    public void onPause() {
        // Reverses the up button shown in onResume.
        super.onPause();

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receivers added in onCreate before the fragment is torn down.
        NotificationCenter.removeObserver(MyApplication.context, playerServiceCreated);
        NotificationCenter.removeObserver(MyApplication.context, goToPremiumBuy);
        // The player outlives this screen, so it lets go of it as its day delegate.
        if (PlayerManager.player() != null && PlayerManager.player().forDayDelegate == playerForDay) {
            PlayerManager.player().forDayDelegate = null;
        }

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_bar_day, menu);
        super.onCreateOptionsMenu(menu, inflater);

        UI.menuIconColor(menu, ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, 1, null, null, null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the click; other ids fall through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.currentDay:
                currentDayTouch();
                return true;
            case R.id.topics:
                topicsTouch();
                return true;
            case R.id.notes:
                notesTouch();
                return true;
            case R.id.search:
                searchTouch();
                return true;
            case R.id.favorite:
                favoriteTouch();
                return true;
            case R.id.calendar:
                calendarTouch();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //------------------------------------
    // Init views
    //------------------------------------

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        listenView = view.findViewById(R.id.listenView);
        playPauseImageView = view.findViewById(R.id.playPauseImageView);
        closeImageView = view.findViewById(R.id.closeImageView);
        listenInfoLabel = view.findViewById(R.id.listenInfoLabel);

        // These lists are handed to applyStyle on each resume for theming.
        pinkViews = Arrays.asList(listenView);
        pinkLabels = Arrays.asList(listenInfoLabel);
        pinkImages = Arrays.asList(playPauseImageView, closeImageView);
    }

    //------------------------------------
    // Theme app
    //------------------------------------

    private void initThemeApp() {
        // Only the three pink lists are passed; every other style slot is null.
        ThemeAppManager.shared().applyStyle(null, null, null, null, null, null, null,null,null,null, null, null,null, null, null, null, null,null,  null, pinkViews, pinkLabels, pinkImages, null, null, null);
    }

    //------------------------------------
    // ViewPager
    //------------------------------------

    private void initViewPager(View view) {
        // The child fragment manager nests the day pages inside this fragment, so they follow its
        // lifecycle.
        DayPageAdapter pagerAdapter = new DayPageAdapter(getChildFragmentManager(), daysDB);
        viewPager.setAdapter(pagerAdapter);

        // The listener is added before the jump below, so a jump that changes the page already
        // runs onPageSelected and saves that day.
        setListenerOnChangeFragment(view);

        // The flag is cleared here, so a view rebuilt without a new onCreate does not jump again.
        if (CommonModel.shared().getBookSelectedID().equals(1) ? isFirstOpenBook1 : isFirstOpenBook2) {
            if (CommonModel.shared().getBookSelectedID().equals(1)) {
                isFirstOpenBook1 = false;
            } else {
                isFirstOpenBook2 = false;
            }

            viewPager.setCurrentItem(index);
        }
    }

    //------------------------------------
    // Play audio
    //------------------------------------

    private void listenViewState() {
        // The bar is hidden when there is no player or it has finished; the icon is refreshed
        // either way.
        if (PlayerManager.player() == null || PlayerManager.player().isFinished) {
            listenView.setVisibility(View.GONE);
        } else {
            listenView.setVisibility(View.VISIBLE);
        }

        playPauseImageState();
    }

    private void playPauseImageState() {
        // Shows play while isPlaying is true and pause otherwise, then tints the icon with a theme
        // color.
        if (isPlaying) {
            playPauseImageView.setImageResource(R.drawable.play);
        } else {
            playPauseImageView.setImageResource(R.drawable.pause);
        }

        UI.imageColor(playPauseImageView, ThemeAppManager.shared().getColor(null, null, null, null, 1, null, null, null, null, null, null, null, null));
    }

    private void pauseOrPlay() {
        // Dereferences the player directly, so it expects one to exist; the listen bar holding
        // these buttons is visible only when one existed at the last listenViewState.
        PlayerManager.player().pausePlayTouch(isPlaying);
    }

    private void setListenerOnChangeFragment(View view) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;


                // A jump deferred by onCreateView happens on the first page selection after it.
                if (isShowNewSelected) {
                    showNewSelected();
                }

                // Reads the field, not position, because showNewSelected may have moved index to
                // the pending day: swiping to page 2 while the pending day sits at page 5 ends
                // with page 5's id saved.
                saveSelectedDayID(daysDB.get(index).getId());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    //------------------------------------
    // First open
    //------------------------------------

    private void checkCurrentDay() {
        // Today's record is chosen only when the auto current day setting is on and the current
        // book's first-open flag is still true.
        boolean isFirstOpen = CommonModel.shared().getBookSelectedID().equals(1) ? isFirstOpenBook1 : isFirstOpenBook2;
        if (SettingsModel.shared().getAutoCurrentDay() && isFirstOpen) {
            DayDB dayCurrentDB = DayModel.shared().getOneBy(Utils.shared().currentDay(), Utils.shared().currentMonth());
            if (dayCurrentDB != null) {
                saveSelectedDayID(dayCurrentDB.getId());
            } else {
                // With no record for today, id 0 is stored; unless a record has that id, the index
                // searches leave index unchanged.
                saveSelectedDayID(0);
            }
        }
    }

    private void saveSelectedDayID(int id) {
        // The stored and the static id are updated together, which keeps the comparison in
        // onCreateView meaningful.
        NotificationCenter.postNotification(MyApplication.context, NotificationCenter.NotificationType.changeDayContentDelegate, null);

        CommonModel.shared().setDaySelectedID(id);
        daySelectedID = id;
    }

    //------------------------------------
    // Show new selected
    //------------------------------------

    private void showNewSelected() {
        // Cleared before setCurrentItem, because that call can run onPageSelected again, which
        // would otherwise re-enter this method.
        isShowNewSelected = false;

        int i = 0;
        for (DayDB dayDB : daysDB) {
            if (dayDB.getId().equals(daySelectedID)) {
                index = i;
            }
            i++;
        }

        viewPager.setCurrentItem(index);
    }

    //------------------------------------
    // Touch
    //------------------------------------

    private void topicsTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_topics", null);

        // Only book 1 has topics; any other book gets a toast and stays on this screen.
        if (!CommonModel.shared().getBookSelectedID().equals(1)) {
            Toast.makeText(MyApplication.context, R.string.no_topics_for_book_2, Toast.LENGTH_SHORT).show();
            return;
        }

        goTo(MyApplication.Screen.topics);
    }

    private void calendarTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_calendar", null);

        goTo(MyApplication.Screen.calendar);
    }

    private void searchTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_search", null);

        goTo(MyApplication.Screen.search);
    }

    private void favoriteTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_favorites", null);

        goTo(MyApplication.Screen.favorite);
    }

    private void notesTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_notes", null);

        goTo(MyApplication.Screen.notes);
    }

    private void currentDayTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_current_day", null);

        DayDB dayCurrentDB = DayModel.shared().getOneBy(Utils.shared().currentDay(), Utils.shared().currentMonth());
        // Nothing happens when there is no record for today or it is already the selected day.
        if (dayCurrentDB == null || dayCurrentDB.getId().equals(CommonModel.shared().getDaySelectedID())) {
            return;
        }

        // If today's record is not among daysDB, index keeps its previous value, so the pager
        // stays put and that page's id is saved.
        int i = 0;
        for (DayDB dayDB : daysDB) {
            if (dayDB.getId().equals(dayCurrentDB.getId())) {
                index = i;
            }
            i++;
        }

        viewPager.setCurrentItem(index);

        // Saved explicitly because setCurrentItem to the page already shown does not run
        // onPageSelected.
        saveSelectedDayID(daysDB.get(index).getId());
    }

    private void playPauseTouch() {
        UI.click(playPauseImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_audio_pause", null);

                // The icon is drawn from the state before the flip: while isPlaying is true the
                // tap shows the play icon, and the player then receives false.
                listenViewState();

                isPlaying = !isPlaying;

                pauseOrPlay();
            }
        }, true);
    }

    private void stopPlayingTouch() {
        UI.click(closeImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_audio_stop", null);

                // Stops through the player; this handler does not redraw the listen bar itself.
                PlayerManager.player().finishPlaying();
            }
        }, true);
    }

    //------------------------------------
    // Touches
    //------------------------------------

    private void initTouches() {
        // Registers both listen bar button handlers; onCreateView calls this after initViews has
        // found the buttons.
        playPauseTouch();
        stopPlayingTouch();
    }

    //------------------------------------
    // ContinueUseApp
    //------------------------------------

    private void continueUseAppPopupPresent() {
        if (isShowContinueUseAppPopup) {
            ContinueUseAppPopup.present(this);
        }
    }

    //------------------------------------
    // Delegates
    //------------------------------------

    @Override
    public void preparePlaying() {
        // isPlaying false makes listenViewState draw the pause icon, and it is then set to true to
        // match.
        listenInfoLabel.setText(R.string.download_in_progress);

        isPlaying = false;

        listenViewState();

        isPlaying = true;
    }

    @Override
    public void startPlaying() {
        // Draws the pause icon, then passes true to the player.
        isPlaying = false;

        listenViewState();

        isPlaying = true;

        pauseOrPlay();
    }

    @Override
    public void stopPlaying() {
        // Draws the play icon, then passes false to the player.
        isPlaying = true;

        listenViewState();

        isPlaying = false;

        pauseOrPlay();
    }

    @Override
    public void finishPlaying() {
        // Redraws the bar, which listenViewState hides once the player reports isFinished.
        listenViewState();
    }

    @Override
    public void progressPlaying(String percent) {
        // Appends a percent sign, so "42" is shown as 42%.
        listenInfoLabel.setText(percent + "%");
    }

    @Override
    public void purchaseWeek() {
        // Hands the weekly premium product identifier to purchase.
        purchase(IAPManager.IAPProduct.Identifier.premiumWeek);
    }
}

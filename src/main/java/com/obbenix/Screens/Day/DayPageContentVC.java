/*
 * Shows one day's devotional page as a fragment: onCreate loads the day record named by the dayID
 * argument, and onCreateView inflates the layout, fills and styles the texts and icons, and wires
 * the taps for favorite, notes, Bible, share, listen and premium. Listening state is shared with
 * the player. When this page's day is the selected one, the page makes itself the player's
 * forDayContentDelegate, and the player later calls startPlaying or stopPlaying back. Those
 * callbacks update isPlaying and the listen icons. The floating note and listen buttons appear
 * only after the scroll offset passes 450 pixels, and isPlaying decides whether the floating
 * listen button may show.
 */
package com.obbenix.Screens.Day;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.AdMobManager;
import com.obbenix.Managers.PlayerManager;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.Protocols.StopPlayingByPremiumPopupDelegate;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.Screens.InternetLinkVC;
import com.obbenix.Services.NotificationCenter;
import com.obbenix.Services.PlayerService;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;
import com.obbenix.Views.RewardedAdWatchAfterPeriodPopup;
import com.obbenix.Views.StopPlayingByPremiumPopup;

import java.util.Arrays;
import java.util.List;

/**
 * The overridden methods at the end are called from outside: by the player, which holds this
 * fragment as its day-content delegate, and by the premium popup, which listenTouchAction presents
 * with this fragment as delegate.
 */
public class DayPageContentVC extends BaseVC implements PlayerService.PlayerManagerForDayContentDelegate, StopPlayingByPremiumPopupDelegate {

    /**
     * Loaded once in onCreate and read by every fill, share, analytics and player-matching step,
     * so onCreate must finish before onCreateView runs. The favorite toggle also writes through
     * it.
     */
    private DayDB dayDB;
    /**
     * True while the player reports this page's day as playing. initListenStyle, startPlaying and
     * stopPlaying set it, and only setFixedNoteState reads it.
     */
    private boolean isPlaying = false;

    private View parentView;
    private ScrollView scrollView;
    private View currentDayView;
    private View verseContainerView;
    private View fixedNoteView;
    private View verseView;
    private View quoteView;
    private View inBibleView;
    private View inLifeView;
    private View listenView;
    private View shareView;
    private View writeView;
    private View premiumFreeView;
    private View fixedListenView;

    private TextView dateLabel;
    private TextView titleLabel;
    private TextView verseTextView;
    private TextView verseLinkLabel;
    private TextView verseMoreLabel;
    private TextView inBibleTextView;
    private TextView quoteTextView;
    private TextView authorLabel;
    private TextView inLifeTextView;
    private TextView inBibleLabel;
    private TextView inLifeLabel;
    private TextView listenLabel;
    private TextView writeLabel;
    private TextView shareLabel;
    private TextView premiumFreeLabel;

    private ImageView favoriteImageView;
    private ImageView noteImageView;
    private ImageView shareImageView;
    private ImageView listenImageView;
    private ImageView bookThumbImageView;
    private ImageView fixedNoteImageView;
    private ImageView premiumFreeImageView;
    private ImageView fixedListenImageView;
    private ImageView image1;

    /**
     * shareImageView sits in both thirdImages and greenImages, so two styling groups reach it.
     */
    private List<View> topViews;
    private List<TextView> topLabels;
    private List<ImageView> topImages;
    private List<View> secondaryViews;
    private List<TextView> secondaryLabels;
    private List<View> thirdViews;
    private List<TextView> thirdLabels;
    private List<ImageView> thirdImages;
    private List<View> mainViews;
    private List<View> greenViews;
    private List<TextView> greenLabels;
    private List<ImageView> greenImages;

    //  LIFECYCLE
    public DayPageContentVC() {
        // A retained fragment keeps this instance across configuration changes, so dayDB,
        // isPlaying and the registered receivers survive while only the view is rebuilt through
        // onCreateView.
        setRetainInstance(true);
    }

    /**
     * The day ID travels in the arguments bundle so the system can rebuild the fragment with the
     * same day. putInt unboxes the Integer, so a null dayID throws NullPointerException.
     */
    public static DayPageContentVC newInstance(Integer dayID) {
        DayPageContentVC vc = new DayPageContentVC();
        Bundle bundle = new Bundle();
        bundle.putInt("dayID", dayID);
        vc.setArguments(bundle);
        return vc;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Both receivers are registered on the application context here and removed in onDestroy,
        // not onDestroyView, so they live as long as the fragment instance rather than its view.
        NotificationCenter.addObserver(MyApplication.context, NotificationCenter.NotificationType.playerServiceCreated, playerServiceCreated);
        NotificationCenter.addObserver(MyApplication.context, NotificationCenter.NotificationType.changeDayContentDelegate, changeDayContentDelegate);
        // The fragment must be created through newInstance. The public constructor alone sets no
        // arguments, and getArguments() then returns null.
        Integer dayID = getArguments().getInt("dayID");
        dayDB = DayModel.shared().getOneBy(dayID);
        // Tries to take the player delegate at once. If the player does not exist yet, the
        // playerServiceCreated broadcast repeats the attempt later.
        setDayContentDelegate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.vc_day_page_content, container, false);
        // initViews has to come first because every later call reads the fields it assigns.
        // fillData and the icon styling also rely on dayDB from onCreate.
        initViews(view);
        initStyle();
        initThemeBG();
        initScrollViewDidScroll();
        initFavoriteIconStyle();
        initNoteIconStyle();
        initListenStyle();
        fillData();
        initAnimation();
        checkCurrentDay();
        //Touches
        favoriteTouch();
        goToBibleTouch();
        noteTouch();
        fixedNoteTouch();
        shareTouch();
        listenTouch();
        fixedListenTouch();
        premiumFreeTouch();

        // Posted to the view's queue so it runs after the view is attached and laid out, not
        // during inflation. It then sets both floating buttons from the scroll offset the
        // ScrollView has at that moment.
        view.post(new Runnable() {
            @Override
            public void run() {
                setFixedNoteState();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is reapplied on every resume rather than once in onCreateView, so a theme
        // change made on another screen shows when the user comes back.
        initThemeApp();
    }

    @Override
    public void onDestroy() {
        // These are the same receiver field instances registered in onCreate, which is what lets
        // removeObserver find them.
        NotificationCenter.removeObserver(MyApplication.context, changeDayContentDelegate);
        NotificationCenter.removeObserver(MyApplication.context, playerServiceCreated);
        super.onDestroy();
    }

    //  NOTIFICATION (BROADCAST)
    private BroadcastReceiver changeDayContentDelegate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setDayContentDelegate();
        }
    };

    /**
     * Covers the case where onCreate ran while PlayerManager.player() was still null, so the first
     * delegate attempt did nothing.
     */
    private BroadcastReceiver playerServiceCreated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setDayContentDelegate();
        }
    };

    //  DELEGATE
    private void setDayContentDelegate() {
        // The player holds a single forDayContentDelegate. Only the page for the selected day
        // assigns itself, other pages leave the field untouched, and a null player makes the call
        // do nothing.
        if (dayDB.getId().equals(DayVC.daySelectedID)) {
            if (PlayerManager.player() != null) {
                PlayerManager.player().forDayContentDelegate = this;
            }
        }
    }

    //  FUNCTIONS
    private void initViews(View view) {
        //View
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        // themeBGImageView, assigned just above, is not declared in this class and so comes from
        // BaseVC. The inherited initThemeBG runs after this method in onCreateView.
        scrollView = view.findViewById(R.id.scrollView);
        parentView = view.findViewById(R.id.parentView);
        currentDayView = view.findViewById(R.id.currentDayView);
        verseContainerView = view.findViewById(R.id.verseContainerView);
        fixedNoteView = view.findViewById(R.id.fixedNoteView);
        verseView = view.findViewById(R.id.verseView);
        quoteView = view.findViewById(R.id.quoteView);
        inBibleView = view.findViewById(R.id.inBibleView);
        inLifeView = view.findViewById(R.id.inLifeView);
        listenView = view.findViewById(R.id.listenView);
        writeView = view.findViewById(R.id.writeView);
        shareView = view.findViewById(R.id.shareView);
        premiumFreeView = view.findViewById(R.id.premiumFreeView);
        fixedListenView = view.findViewById(R.id.fixedListenView);

        //Label
        dateLabel = view.findViewById(R.id.dateLabel);
        titleLabel = view.findViewById(R.id.titleLabel);
        verseTextView = view.findViewById(R.id.verseTextView);
        verseLinkLabel = view.findViewById(R.id.verseLinkLabel);
        verseMoreLabel = view.findViewById(R.id.verseMoreLabel);
        inBibleTextView = view.findViewById(R.id.inBibleTextView);
        quoteTextView = view.findViewById(R.id.quoteTextView);
        authorLabel = view.findViewById(R.id.authorLabel);
        inLifeTextView = view.findViewById(R.id.inLifeTextView);
        inBibleLabel = view.findViewById(R.id.inBibleLabel);
        inLifeLabel = view.findViewById(R.id.inLifeLabel);
        listenLabel = view.findViewById(R.id.listenLabel);
        writeLabel = view.findViewById(R.id.writeLabel);
        shareLabel = view.findViewById(R.id.shareLabel);
        premiumFreeLabel = view.findViewById(R.id.premiumFreeLabel);

        //Image
        favoriteImageView = view.findViewById(R.id.favoriteImageView);
        noteImageView = view.findViewById(R.id.noteImageView);
        shareImageView = view.findViewById(R.id.shareImageView);
        listenImageView = view.findViewById(R.id.listenImageView);
        // The layout id is spelled bookThumImageView, unlike the field name. Renaming either side
        // breaks this lookup.
        bookThumbImageView = view.findViewById(R.id.bookThumImageView);
        fixedNoteImageView = view.findViewById(R.id.fixedNoteImageView);
        premiumFreeImageView = view.findViewById(R.id.premiumFreeImageView);
        fixedListenImageView = view.findViewById(R.id.fixedListenImageView);
        // image1 is used only as the single member of topImages for theming.
        image1 = view.findViewById(R.id.image1);

        // The lists group views by how the theme styles them. They are built once here and passed
        // to applyStyle on every resume.
        topViews = Arrays.asList(verseContainerView, inBibleView, inLifeView);
        topLabels = Arrays.asList(verseMoreLabel, inBibleTextView, inLifeTextView);
        topImages = Arrays.asList(image1);

        secondaryViews = Arrays.asList(verseView, quoteView);
        secondaryLabels = Arrays.asList(verseLinkLabel, authorLabel, verseTextView, quoteTextView);

        thirdViews = Arrays.asList(currentDayView);
        thirdImages = Arrays.asList(shareImageView);
        thirdLabels = Arrays.asList(dateLabel, titleLabel, inBibleLabel, inLifeLabel);

        mainViews = Arrays.asList(fixedNoteView, fixedListenView);

        greenViews = Arrays.asList(listenView, writeView, shareView, premiumFreeView);
        greenImages = Arrays.asList(shareImageView, premiumFreeImageView);
        greenLabels = Arrays.asList(listenLabel, writeLabel, shareLabel, premiumFreeLabel);
    }

    private void initThemeApp() {
        // Each list must stay at its position in this argument list. The nulls fill the slots for
        // groups this page does not have.
        ThemeAppManager.shared().applyStyle(parentView, topViews, topLabels, null, topImages, null, secondaryViews, secondaryLabels, null, thirdViews, thirdLabels, thirdImages, null, mainViews, null, null, null, null, null, null, null, null, greenViews, greenLabels, greenImages);
    }

    private void initStyle() {
        // dateLabel and the listen, write, share and premium labels are not in this list, so the
        // user's font size setting does not reach them.
        List<TextView> textViews = Arrays.asList(titleLabel, verseTextView, verseLinkLabel, verseMoreLabel, inBibleTextView, quoteTextView, authorLabel, inLifeTextView, inBibleLabel, inLifeLabel);
        Utils.shared().hideKeyboardForFields(textViews);
        Utils.shared().initFont(textViews, SettingsModel.shared().getFontSize());
        // The floating listen icon is tinted once here, with the same getColor argument pattern
        // used for an unfavorited heart and for the floating note icon when there are no notes.
        UI.imageColor(fixedListenImageView, ThemeAppManager.shared().getColor(null, 1, null, null, null, null, null, null, null, null, null, null, null));
    }

    private void fillData() {
        dateLabel.setText(Utils.shared().humanDate(dayDB));
        titleLabel.setText(dayDB.getTitle());
        verseTextView.setText(dayDB.getVerse());
        verseLinkLabel.setText(dayDB.getVerseLink());
        verseMoreLabel.setText(dayDB.getVerseLinkMore());
        quoteTextView.setText(dayDB.getQuoteText());
        authorLabel.setText(dayDB.getQuoteAuthor());
        // The in-Bible and in-life texts go through prepareContentForDay for display.
        // prepareContentForShare only removes '@' characters from the same fields.
        inBibleTextView.setText(Utils.shared().prepareContentForDay(dayDB.getInBible()));
        inLifeTextView.setText(Utils.shared().prepareContentForDay(dayDB.getInLife()));

        // Any selected book ID other than 1 gets the second thumbnail. equals(1) autoboxes the
        // literal, so getBookSelectedID() must not return null here.
        if (CommonModel.shared().getBookSelectedID().equals(1)) {
            bookThumbImageView.setImageResource(R.mipmap.book1_thumb);
        } else {
            bookThumbImageView.setImageResource(R.mipmap.book2_thumb);
        }
    }

    private void setFixedNoteState() {
        // getScrollY is in pixels. At scrollY 451 the note button shows, and the listen button
        // shows too unless isPlaying. At 450 or less both hide, whatever the playback state. This
        // runs on every scroll change and once after layout.
        if (scrollView.getScrollY() > 450) {
            fixedNoteView.setVisibility(View.VISIBLE);
            // Only the showing branch checks isPlaying. When playback state changes,
            // fixedListenState applies the matching rule.
            if (!isPlaying) {
                fixedListenView.setVisibility(View.VISIBLE);
            }
        } else {
            fixedNoteView.setVisibility(View.GONE);
            fixedListenView.setVisibility(View.GONE);
        }
    }

    private void initFavoriteIconStyle() {
        // The heart tint is recomputed from the stored flag, so favoriteTouch calls this again
        // after each toggle.
        if (dayDB.getFavorite()) {
            UI.imageColor(favoriteImageView, ThemeAppManager.shared().getColor(null, null, null, 1, null, null, null, null, null, null, null, null, null));
        } else {
            UI.imageColor(favoriteImageView, ThemeAppManager.shared().getColor(null, 1, null, null, null, null, null, null, null, null, null, null, null));
        }
    }

    private void initNoteIconStyle() {
        // getNotes() is checked with isEmpty, so it must not be null. An empty value picks the
        // no-notes tint for both the inline and the floating note icon.
        if (dayDB.getNotes().isEmpty()) {
            UI.imageColor(noteImageView, ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, null, null, 1, null));
            UI.imageColor(fixedNoteImageView, ThemeAppManager.shared().getColor(null, 1, null, null, null, null, null, null, null, null, null, null, null));
        } else {
            UI.imageColor(noteImageView, ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, null, null, null, 1));
            UI.imageColor(fixedNoteImageView, ThemeAppManager.shared().getColor(null, null, 1, null, null, null, null, null, null, null, null, null, null));
        }
    }

    private void initListenStyle() {
        // The conditions short-circuit: no player, nothing playing, or another day playing all
        // lead to the idle state. Matching uses Utils.dayUUID(dayDB), not dayDB.getId(), and
        // startPlaying and stopPlaying must compare the same way.
        if (PlayerManager.player() != null && PlayerManager.player().isPlay && PlayerManager.player().dayIDPlaying.equals(Utils.shared().dayUUID(dayDB))) {
            isPlaying = true;
            UI.imageColor(listenImageView, ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, null, null, null, 1));
            // On a freshly inflated view the scroll offset is 0, so fixedListenState(false) leaves
            // the button as laid out. The setFixedNoteState call posted in onCreateView settles
            // it.
            fixedListenState(true);
        } else {
            isPlaying = false;
            UI.imageColor(listenImageView, ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, null, null, 1, null));
            fixedListenState(false);
        }
    }

    private void initAnimation() {
        // repeat(9999) at 2000 ms is 19,998 s, about 5.6 hours of animation per icon. The listen
        // icon at 3000 ms runs about 8.3 hours.
        YoYo.with(Techniques.Pulse).duration(2000).repeat(9999).playOn(favoriteImageView);
        YoYo.with(Techniques.Swing).duration(2000).repeat(9999).playOn(noteImageView);
        YoYo.with(Techniques.Pulse).duration(2000).repeat(9999).playOn(shareImageView);
        YoYo.with(Techniques.Swing).duration(3000).repeat(9999).playOn(listenImageView);
        YoYo.with(Techniques.Pulse).duration(2000).repeat(9999).playOn(premiumFreeImageView);
    }

    private void checkCurrentDay() {
        // Only the day and month are compared, so the current-day badge shows on that date in any
        // year.
        if (Utils.shared().currentDay().equals(dayDB.getDay()) && Utils.shared().currentMonth().equals(dayDB.getMonth())) {
            currentDayView.setVisibility(View.VISIBLE);
        } else {
            currentDayView.setVisibility(View.GONE);
        }
    }

    private String prepareContentForShare() {
        CommonModel.shared().getBookSelectedID().intValue();
        // The text is laid out as the date, the upper-cased title, then four sections separated by
        // blank lines: verse with its link, quote with its author, in-Bible and in-life, each
        // under a fixed upper-case heading, and finally a fixed footer line.
        StringBuilder sb = new StringBuilder();
        sb.append(Utils.shared().humanDate(dayDB));
        sb.append("\n");
        // toUpperCase() without a Locale uses the device's default locale.
        sb.append(dayDB.getTitle().toUpperCase());
        sb.append("\n\nСТИХ\n");
        sb.append(dayDB.getVerse());
        sb.append("\n");
        sb.append(dayDB.getVerseLink());
        sb.append("\n\nЦИТАТА\n");
        sb.append(dayDB.getQuoteText());
        sb.append("\n");
        sb.append(dayDB.getQuoteAuthor());
        sb.append("\n\nВ СЛОВЕ\n");
        // replaceAll takes a regular expression. '@' has no special meaning in one, so every '@'
        // is removed.
        sb.append(dayDB.getInBible().replaceAll("@", ""));
        sb.append("\n\nВ ЖИЗНИ\n");
        sb.append(dayDB.getInLife().replaceAll("@", ""));
        sb.append("\n\nВзято с моб. приложения \"С Богом 365\"\nhttps://app.example");
        return sb.toString();
    }

    //  LISTEN MANAGER
    private void listenTouchAction() {
        // Both listen buttons route here after logging their own per-book event, so each tap sends
        // two analytics events.
        FirebaseModel.shared().sendAnalytics(getContext(), "w_tap_listen_book", null);
        // Non-premium users get the popup instead, whose goToPremium and showAds callbacks land
        // back in this fragment. The premium path calls PlayerManager.player() without a null
        // check, so the player must exist by then.
        if (PremiumModel.shared().isPremiumActive()) {
            PlayerManager.player().playDay(dayDB, true);
            // The icon and floating button switch to the playing look straight away. isPlaying
            // itself changes only when the player calls startPlaying.
            UI.imageColor(listenImageView, ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, null, null, null, 1));
            fixedListenState(true);
        } else {
            StopPlayingByPremiumPopup.present(this);
        }
    }

    private void fixedListenState(boolean isListening) {
        // When playback stops at scrollY 600, the floating listen button is shown. At scrollY 100
        // its visibility is left as it is, because setFixedNoteState has already hidden it.
        // Starting playback always hides it.
        if (!isListening) {
            if (scrollView.getScrollY() > 450) {
                fixedListenView.setVisibility(View.VISIBLE);
            }
        }
        if (isListening) {
            fixedListenView.setVisibility(View.GONE);
        }
    }

    //  ACTIONS
    private void listenTouch() {
        UI.click(listenView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // The event name embeds dayDB.getBook(), so each book reports separately.
                FirebaseModel.shared().sendAnalytics(getContext(), "w_tap_listen_book_" + dayDB.getBook(), null);
                listenTouchAction();
            }
        }, true);
    }

    private void fixedListenTouch() {
        UI.click(fixedListenView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_tap_fixed_listen_book_" + dayDB.getBook(), null);
                listenTouchAction();
            }
        }, true);
    }

    private void favoriteTouch() {
        favoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggled value is written through DayDB. The icon and toast then read
                // getFavorite() back, so they show what was actually stored.
                dayDB.setProperty(DayDB.Properties.favorite, !dayDB.getFavorite());

                initFavoriteIconStyle();

                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_favorite", null);

                // Each tap logs the generic favorite event plus exactly one of the true or false
                // events.
                if (dayDB.getFavorite()) {
                    FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_favorite_true", null);
                    Toast.makeText(getContext(), R.string.favorite_add, Toast.LENGTH_LONG).show();
                } else {
                    FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_favorite_false", null);
                    Toast.makeText(getContext(), R.string.favorite_remove, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void goToBibleTouch() {

        // The verse block and the more-link open the Bible screen with the same two events. Keep
        // the two listeners in step.
        verseContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_open_bible", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_open_bible_for_book_" + dayDB.getBook(), null);
                goTo(MyApplication.Screen.bible);
            }
        });

        verseMoreLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_open_bible", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_open_bible_for_book_" + dayDB.getBook(), null);
                goTo(MyApplication.Screen.bible);
            }
        });
    }

    private void noteTouch() {
        UI.click(writeView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // The inline and floating note buttons both log w_day_tap_note, then a second
                // event that tells which of the two was used.
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_note", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_common_note", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_common_note_for_book_" + dayDB.getBook(), null);
                goTo(MyApplication.Screen.note);
            }
        }, true);
    }

    private void fixedNoteTouch() {
        UI.click(fixedNoteView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_note", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_fixed_note", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_fixed_note_for_book_" + dayDB.getBook(), null);
                goTo(MyApplication.Screen.note);
            }
        }, true);
    }

    private void shareTouch() {
        UI.click(shareView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_share", null);
                // The share text is built only when the positive button is tapped. The negative
                // button and cancelling the dialog do nothing.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.warning)
                        .setMessage(R.string.agree_for_share)
                        .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_agree_share", null);
                                String shareText = prepareContentForShare();
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                // createChooser shows the system picker on every share, titled
                                // with the share_current_day string.
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_current_day)));
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int who) {
                            }
                        })
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                            }
                        })
                        .show();
            }
        }, true);
    }

    private void premiumFreeTouch() {
        UI.click(premiumFreeView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_day_tap_premium_free", null);
                premiumFreePopupShow();
            }
        }, true);
    }

    private void initScrollViewDidScroll() {
        // The observer belongs to the view tree, so it fires for scroll changes anywhere in that
        // tree, not only in scrollView. A new listener is added on each fresh view from
        // onCreateView.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                setFixedNoteState();
            }
        });
    }

    //  PLAYER MANAGER DELEGATE
    @Override
    public void startPlaying() {
        // The start event is logged even when another day began playing. The UI changes only when
        // dayIDPlaying matches this page's dayUUID.
        FirebaseModel.shared().sendAnalytics(getContext(), "w_day_audio_start_playing", null);
        if (PlayerManager.player().dayIDPlaying.equals(Utils.shared().dayUUID(dayDB))) {
            isPlaying = true;
            UI.imageColor(listenImageView, ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, null, null, null, 1));
            fixedListenState(true);
        }

    }

    @Override
    public void stopPlaying() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_day_audio_stop_playing", null);
        // Mirrors startPlaying: it restores the idle tint and lets the floating listen button
        // return if the page is scrolled past 450.
        if (PlayerManager.player().dayIDPlaying.equals(Utils.shared().dayUUID(dayDB))) {
            isPlaying = false;
            UI.imageColor(listenImageView, ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, null, null, 1, null));
            fixedListenState(false);
        }
    }

    @Override
    public void showInfoPopup() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.information)
                .setMessage(R.string.no_audio_yet)
                .setPositiveButton(R.string.detail, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The link, which ends with this day's book, is handed to the next screen
                        // through a static field, so it is set before goTo runs.
                        InternetLinkVC.url = "https://app.example/stats/audio?book=" + dayDB.getBook();
                        goTo(MyApplication.Screen.internetLink);
                    }
                })
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int who) {
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .show();
    }

    @Override
    public void goToPremium() {
        // Opens the premium purchase screen, for the popup presented from listenTouchAction.
        goTo(MyApplication.Screen.premiumBuy);
    }

    @Override
    public void showAds() {
        // When the manager reports a rewarded ad ready, that ad is shown. Otherwise
        // RewardedAdWatchAfterPeriodPopup is presented, with no arguments.
        if (AdMobManager.shared().isReadyShowOncePeriodRewardedAd()) {
            AdMobManager.shared().showRewardedAd();
        } else {
            RewardedAdWatchAfterPeriodPopup.present();
        }
    }
}

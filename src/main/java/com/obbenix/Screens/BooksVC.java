/*
 * Builds the book-choice start screen, which shows two book covers, each with an open button and
 * an info button, and runs the setup the app needs when this screen appears. onCreate connects the
 * in-app purchase manager to this screen, fetches the premium expiry date for authorized users and
 * sets MyApplication.forDetectAppTerminated. CalendarVC and MenuVC read that flag and send the
 * user back here when it is null. onCreateView builds and styles the views, then runs the
 * once-per-process version check, the premium popups, a theme reset for non-premium users and the
 * scheduled user-data export. Each requester's Call is added to the inherited tasksId list, and
 * the shared isRequestInProgress flag stops a new export from starting while one is running.
 */
package com.obbenix.Screens;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.PurchaseVC;
import com.obbenix.Managers.IAPManager;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.Protocols.PremiumGoToDelegate;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.CheckAppVersionDto;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Dto.PremiumDateExpirationDto;
import com.obbenix.ServerAPI.Requesters.CheckAppVersionRequester;
import com.obbenix.ServerAPI.Requesters.ExportUserDataRequester;
import com.obbenix.ServerAPI.Requesters.GetPremiumDateExpirationRequester;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;
import com.obbenix.Views.FreePremiumUkrainePopup;
import com.obbenix.Views.PremiumPopup;

import java.util.Arrays;

import retrofit2.Call;

/**
 * Implements PremiumGoToDelegate, so the premium popups and the auto-export warning can send the
 * user to the premium screens through goTo.
 */
public class BooksVC extends PurchaseVC implements PremiumGoToDelegate {

    private View parentView;
    private RoundedImageView imageBook1Touch;
    private RoundedImageView imageBook2Touch;
    private Button book1OpenButton;
    private Button book1InfoButton;
    private Button book2OpenButton;
    private Button book2InfoButton;
    private LinearLayout book1CoverView;
    private LinearLayout book2CoverView;

    /**
     * Static, so it outlives fragment recreation and stays true for the rest of the process once
     * set. The version check therefore runs at most once per process, even when the request fails.
     */
    private static boolean isCheckAppVersion = false;

    /**
     * The fragment is retained across configuration changes, so this instance and its fields
     * survive activity recreation instead of being rebuilt.
     */
    public BooksVC() {
        setRetainInstance(true);
    }

    /**
     * The delegate is assigned before setupPurchases, so the purchase manager already points at
     * this screen when setup begins. The expiry request returns at once for users who are not
     * authorized.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IAPManager.shared().delegate = this;
        IAPManager.shared().setupPurchases();
        getPremiumDateExpirationRequest();
        // Marks that the start screen has been created in this process
        MyApplication.forDetectAppTerminated = "ok";
    }

    /**
     * Order matters: initViews must fill the fields before the styling and click-wiring steps read
     * them. The steps after that run on every view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(true, R.string.choose_books);
        View view = inflater.inflate(R.layout.vc_books, container, false);
        initViews(view);
        initStyle();
        initThemeBG();
        initTouch();
        checkAppVersionRequest();
        PremiumPopup.present(view, this);
        FreePremiumUkrainePopup.present(this);
        // Premium themes are kept only while premium is active. Otherwise the stored theme is set
        // back to the default and the common style is applied again.
        if (!PremiumModel.shared().isPremiumActive()) {
            PremiumModel.shared().setThemeAppDefault();
            ThemeAppManager.shared().commonStyle();
        }
        // Runs last, after the theme is settled. It may show a blocking dialog when export is
        // enabled but premium is not active.
        autoExportUserData();
        return view;
    }

    /**
     * Theme styling is applied again on every resume, so a theme changed on another screen shows
     * when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        initThemeApp();
    }

    private void initViews(View view) {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        book1CoverView = view.findViewById(R.id.book1CoverView);
        book2CoverView = view.findViewById(R.id.book2CoverView);
        imageBook1Touch = view.findViewById(R.id.imageBook1Touch);
        imageBook2Touch = view.findViewById(R.id.imageBook2Touch);
        book1OpenButton = view.findViewById(R.id.book1OpenButton);
        book1InfoButton = view.findViewById(R.id.book1InfoButton);
        book2OpenButton = view.findViewById(R.id.book2OpenButton);
        book2InfoButton = view.findViewById(R.id.book2InfoButton);
    }

    /**
     * Only the root view is styled. Every other positional slot of applyStyle is null because this
     * screen has nothing to pass for it.
     */
    private void initThemeApp() {
        ThemeAppManager.shared().applyStyle(
                parentView,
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
                null
        );
    }

    /**
     * The two covers get different background colors. All four buttons share one color pair and
     * the same 11F value.
     */
    private void initStyle() {
        UI.viewStyle(book1CoverView, R.color.cEAE7C4, 16F);
        UI.viewStyle(book2CoverView, R.color.c034A5D, 16F);
        UI.buttonsStyle(Arrays.asList(
                book1OpenButton,
                book1InfoButton,
                book2OpenButton,
                book2InfoButton
        ), R.color.white, R.color.c424242,11F);
    }

    /**
     * The flag is set before the request is sent, not on success. A failed check is therefore not
     * retried until the process restarts.
     */
    private void checkAppVersionRequest() {
        if (!isCheckAppVersion) {
            isCheckAppVersion = true;
            new CheckAppVersionRequester() {
                @Override
                public void success(CheckAppVersionDto data) {
                    // Nothing is shown when no update is available. The dialog cannot be dismissed
                    // with back or an outside tap, so the user must pick No thanks, which only
                    // closes it, or Update.
                    if (data.available) {
                        new AlertDialog.Builder(MyApplication.context)
                                .setTitle(data.title)
                                .setMessage(data.message)
                                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Builds a market: URI from the package name to open this
                                        // app's store page. If no installed app handles that
                                        // scheme, startActivity throws ActivityNotFoundException
                                        // and a short toast is shown instead.
                                        Uri uri = Uri.parse("market://details?id=" + MyApplication.context.getPackageName());
                                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            MyApplication.context.startActivity(myAppLinkToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(MyApplication.context, R.string.please_try_later, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }

                // Version-check failures are ignored: the user sees nothing, and because the flag
                // is already set, no retry happens.
                @Override
                public void failure(String message) {

                }

                // The Call is stored in the inherited tasksId list, as with the other two
                // requesters on this screen.
                @Override
                public void completionTask(Call task) {
                    tasksId.add(task);
                }
            }.doRequest();
        }
    }

    /**
     * Skipped for users who are not authorized. Otherwise the token is checked first, and the
     * request is sent only from checkToken's completion callback.
     */
    private void getPremiumDateExpirationRequest() {
        if (!CommonModel.shared().authorized()) {
            return;
        }
        checkToken(new BaseDelegate.Completion() {
            @Override
            public void completion() {
                new GetPremiumDateExpirationRequester() {
                    @Override
                    public void success(PremiumDateExpirationDto data) {
                        // The shared in-progress flag is cleared on both success and failure, so
                        // this request never leaves it set.
                        isRequestInProgress = false;
                        PremiumModel.shared().updatePremiumDateExpiration(data.date);
                    }

                    @Override
                    public void failure(String message) {
                        // The base failure handling runs first, and the flag is cleared after it.
                        super.failure(message);
                        isRequestInProgress = false;
                    }

                    @Override
                    public void completionTask(Call task) {
                        tasksId.add(task);
                    }
                }.doRequest();
            }
        });
    }

    /**
     * Three guards come first: the export must be enabled, the user must be authorized and premium
     * must be active. If the first two hold but premium is inactive, a non-cancelable warning
     * offers the premium purchase screen and no export is sent.
     */
    private void autoExportUserData() {
        if (!PremiumModel.shared().autoExportUserData()) {
            return;
        }
        if (!CommonModel.shared().authorized()) {
            return;
        }
        if (!PremiumModel.shared().isPremiumActive()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.warning)
                    .setMessage(R.string.auto_export_data_stop_by_premium)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            goToPremiumBuyScreen();
                        }
                    })
                    .setCancelable(false)
                    .show();
            return;
        }
        // compareDate receives the current date and the scheduled next-export date. A result of 0
        // or more starts the export; a negative result skips it for this view creation.
        Integer compareDate = Utils.shared().compareDate(
                Utils.shared().getCurrentDate(),
                PremiumModel.shared().autoExportUserDataWillSend()
        );
        if (compareDate >= 0) {
            checkToken(new BaseDelegate.Completion() {
                @Override
                public void completion() {
                    // The check happens inside the token callback, so an export that reaches this
                    // point while another is still running returns without sending.
                    if (isRequestInProgress) {
                        return;
                    }
                    isRequestInProgress = true;

                    // Two payloads are prepared from DayModel, one with the flag pair (true,
                    // false) and one with (false, true), and both are sent in a single export
                    // request.
                    FirebaseModel.shared().sendAnalytics(getContext(), "w_auto_export_user_data", null);
                    new ExportUserDataRequester(
                            DayModel.shared().exportPrepare(true, false),
                            DayModel.shared().exportPrepare(false, true)
                    ) {
                        @Override
                        public void success(MessageDto data) {
                            // Only a successful export moves the schedule forward and records
                            // today as the last export date. After a failure the schedule stays
                            // unchanged, so the export is due again the next time the view is
                            // built.
                            isRequestInProgress = false;
                            PremiumModel.shared().addDaysToAutoExportUserDataWillSend();
                            PremiumModel.shared().setLastDateExportUserData(Utils.shared().getCurrentDate());
                        }

                        @Override
                        public void failure(String message) {
                            super.failure(message);
                            isRequestInProgress = false;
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

    /**
     * Each book has three touch targets. The cover image and the open button both call bookTouch,
     * and the info button calls infoTouch. The images pass false as the last UI.click argument and
     * the buttons pass true.
     */
    private void initTouch() {
        UI.click(imageBook1Touch, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                bookTouch(1);
            }
        }, false);
        UI.click(book1OpenButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                bookTouch(1);
            }
        }, true);
        UI.click(book1InfoButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                infoTouch(1);
            }
        }, true);
        UI.click(imageBook2Touch, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                bookTouch(2);
            }
        }, false);
        UI.click(book2OpenButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                bookTouch(2);
            }
        }, true);
        UI.click(book2InfoButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                infoTouch(2);
            }
        }, true);
    }

    /**
     * The book number is stored in CommonModel before goTo, so it is already set when the day
     * screen opens. The number is also part of the event name: book 2 logs w_read_book_2.
     */
    private void bookTouch(Integer bookNumber) {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_read_book_" + bookNumber, null);
        CommonModel.shared().setBookSelectedID(bookNumber);
        FirebaseModel.shared().checkCountNotesAndFavorite();
        goTo(MyApplication.Screen.day);
    }

    /**
     * Logs one general and one per-book info event, then hands the link to InternetLinkVC through
     * its static url field before navigating. The url is cleared first, so a number other than 1
     * or 2 cannot reuse a link left by an earlier screen.
     */
    private void infoTouch(Integer bookNumber) {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_books_tap_info", null);
        FirebaseModel.shared().sendAnalytics(getContext(), "w_book_"+bookNumber+"_tap_info", null);
        InternetLinkVC.url = "";
        switch (bookNumber) {
            case 1: {
                InternetLinkVC.url = "https://bookstore.example/p1147948933-bogom-kazhdyj-den.html";
                break;
            }
            case 2: {
                InternetLinkVC.url = "https://bookstore.example/p1155236240-zemle-kak-nebe.html";
                break;
            }
        }
        goTo(MyApplication.Screen.internetLink);
    }

    /**
     * PremiumGoToDelegate method. The OK button of the auto-export warning also calls it directly.
     */
    @Override
    public void goToPremiumBuyScreen() {
        goTo(MyApplication.Screen.premiumBuy);
    }

    @Override
    public void goToPremiumGiftUkrainianScreen() {
        goTo(MyApplication.Screen.premiumGiftUkrainian);
    }

}

/*
 * Runs the premium purchase screen: it shows store prices on four subscription buttons and asks
 * the server whether a gift or a Ukrainian gift offer applies to the signed-in user. It routes
 * each tap to a purchase, a gift redemption or another screen, and logs an analytics event first.
 * onCreateView builds PremiumBuyV, fills prices, starts the gift check and wires clicks, and
 * onResume repeats the Ukrainian gift check and reapplies the theme. Every server call first goes
 * through checkToken and registers its Call in the inherited tasksId. The premiumGift field links
 * the check to redemption: it is set only when the check returns a non-empty key, and redemption
 * reads its key.
 */
package com.obbenix.Screens.PremiumBuy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.IAPManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.PremiumGiftDto;
import com.obbenix.ServerAPI.Dto.PurchaseDto;
import com.obbenix.ServerAPI.Requesters.IsPremiumGiftRequester;
import com.obbenix.ServerAPI.Requesters.IsPremiumGiftUkrainianRequester;
import com.obbenix.ServerAPI.Requesters.TakePremiumGiftRequester;
import com.obbenix.Services.NotificationCenter;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import retrofit2.Call;

public class PremiumBuyVC extends BaseVC {

    // MARK: - ***** Properties

    // MARK: Views
    private PremiumBuyV viewManager;

    // MARK: Other
    private PremiumGiftDto premiumGift;

    // MARK: - ***** Life cycle

    public PremiumBuyVC() {
        // A retained fragment instance survives activity recreation, so fields such as premiumGift
        // keep their values while the view itself is rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When MyApplication.forDetectAppTerminated is null the screen navigates to the books
        // screen and returns before the open event is logged.
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_buy_open", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(true, R.string.premium);

        // Inflate view
        View view = inflater.inflate(R.layout.vc_premium_buy, container, false);
        // Must come before fillData, isPremiumGiftRequest and initTouch, which all dereference
        // viewManager fields, including from asynchronous callbacks.
        viewManager = new PremiumBuyV(view);

        // Make initial settings
        fillData();

        // Check connection
        Utils.shared().checkInternetConnection();

        // Request
        isPremiumGiftRequest();

        // Init touch manager
        initTouch();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Unlike the regular gift check, this one runs on every resume, including the first
        // display after onCreateView. It only ever shows the row; a later empty-key response
        // leaves an already visible row as it was.
        isPremiumGiftUkrainianRequest();
        // The theme is reapplied on each resume, so a change made on another screen shows up when
        // the user returns here.
        viewManager.initThemeApp();
    }

    @Override
    public void onPause() {
        // Undoes the two up-button flags that onResume set, so they are enabled only while this
        // screen is in the foreground.
        super.onPause();

        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    // MARK: - ***** Data

    private void fillData() {
        // Each label is built as price, " - ", then the localized period. For example, if getPrice
        // returns "$1.99" for premiumWeek, the week button reads "$1.99 - " followed by the
        // premium_week string.
        viewManager.premiumWeekButton.setText(IAPManager.shared().getPrice(IAPManager.IAPProduct.Identifier.premiumWeek) + " - "
                + getString(R.string.premium_week));
        viewManager.premiumMonthButton.setText(IAPManager.shared().getPrice(IAPManager.IAPProduct.Identifier.premiumMonth) + " - "
                + getString(R.string.premium_month));
        viewManager.premiumHalfYearButton.setText(IAPManager.shared().getPrice(IAPManager.IAPProduct.Identifier.premiumHalfYear) + " - "
                + getString(R.string.premium_half_year));
        viewManager.premiumYearButton.setText(IAPManager.shared().getPrice(IAPManager.IAPProduct.Identifier.premiumYear) + " - "
                + getString(R.string.premium_year));
    }

    // MARK: - ***** Requests

    private void isPremiumGiftRequest() {
        // Unauthorized users skip the request, so premiumGift stays null and the gift row is never
        // made visible by this class.
        if (CommonModel.shared().authorized()) {
            checkToken(new BaseDelegate.Completion() {
                @Override
                public void completion() {
                    new IsPremiumGiftRequester() {
                        @Override
                        public void success(PremiumGiftDto data) {
                            // An empty key means no gift is available, and nothing changes. A
                            // non-empty key stores the DTO and shows the row with its text and
                            // title.
                            if (!data.key.isEmpty()) {
                                // Stored before the row is shown, because tapping the row leads to
                                // takePremiumGiftRequest, which reads premiumGift.key.
                                premiumGift = data;

                                viewManager.premiumGiftView.setVisibility(View.VISIBLE);
                                viewManager.premiumGiftLabel.setText(data.text);
                                viewManager.premiumGiftSecondLabel.setText(data.title);
                            }
                        }

                        @Override
                        public void failure(String error) {
                            super.failure(error);
                        }

                        @Override
                        public void completionTask(Call task) {
                            // Each request hands its Call to tasksId, the collection inherited
                            // from BaseVC.
                            tasksId.add(task);
                        }
                    }.doRequest();
                }
            });
        }
    }

    private void isPremiumGiftUkrainianRequest() {
        if (CommonModel.shared().authorized()) {
            checkToken(new BaseDelegate.Completion() {
                @Override
                public void completion() {
                    new IsPremiumGiftUkrainianRequester() {
                        @Override
                        public void success(PremiumGiftDto data) {
                            // No DTO is kept for this offer, because tapping its row only
                            // navigates to another screen.
                            if (!data.key.isEmpty()) {
                                viewManager.premiumGiftUkrainianView.setVisibility(View.VISIBLE);
                                viewManager.premiumGiftUkrainianLabel.setText(data.text);
                                viewManager.premiumGiftUkrainianSecondLabel.setText(data.title);
                            }
                        }

                        @Override
                        public void failure(String error) {
                            super.failure(error);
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
     * There is no authorization check here; the method relies on premiumGift, which this class
     * sets only inside an authorized check before making the row visible.
     */
    private void takePremiumGiftRequest() {
        checkToken(new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // The guard sits inside the token callback. With two fast taps, the first sets the
                // flag and the second returns here, so at most one redemption is pending at a
                // time.
                if (isRequestInProgress)
                    return;
                isRequestInProgress = true;

                new TakePremiumGiftRequester(premiumGift.key) {
                    @Override
                    public void success(PurchaseDto data) {
                        isRequestInProgress = false;
                        // On success the purchase is saved and purchaseSuccess is posted before
                        // the row is hidden. Hiding the row removes the way to redeem the same
                        // gift again.
                        PremiumModel.shared().savePurchase(data);
                        NotificationCenter.postNotification(MyApplication.context, NotificationCenter.NotificationType.purchaseSuccess, null);

                        viewManager.premiumGiftView.setVisibility(View.GONE);

                        Toast.makeText(MyApplication.context, R.string.you_got_gift, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void failure(String error) {
                        super.failure(error);
                        // The flag is cleared after failure so a later tap can retry the
                        // redemption.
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

    // MARK: - ***** Actions

    private void premiumFreeTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_buy_tap_free", null);
        // premiumFreePopupShow is inherited; this screen only logs the tap before calling it.
        premiumFreePopupShow();
    }

    private void premiumGiftTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_buy_tap_gift", null);
        takePremiumGiftRequest();
    }

    private void premiumGiftUkrainianTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_buy_tap_ukrainian", null);
        // The Ukrainian offer is handled on its own screen; this screen only navigates there.
        goTo(MyApplication.Screen.premiumGiftUkrainian);
    }

    private void premiumWeekTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_buy_tap_purchase_week", null);
        // The weekly and the other three purchase handlers differ only in their event name and
        // product identifier, which must match the identifier used for that button's price in
        // fillData.
        purchase(IAPManager.IAPProduct.Identifier.premiumWeek);
    }

    private void premiumMonthTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_buy_tap_purchase_month", null);
        purchase(IAPManager.IAPProduct.Identifier.premiumMonth);
    }

    private void premiumHalfYearTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_buy_tap_purchase_half_year", null);
        purchase(IAPManager.IAPProduct.Identifier.premiumHalfYear);
    }

    private void premiumYearTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_buy_tap_purchase_year", null);
        purchase(IAPManager.IAPProduct.Identifier.premiumYear);
    }

    private void feedbackTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_buy_tap_feedback", null);
        // Feedback gets no server call here; the tap only logs and navigates.
        goTo(MyApplication.Screen.feedback);
    }

    // MARK: - ***** Helpers

    // MARK: Init

    private void initTouch() {
        // Each tappable widget is tied to one touch method. The wiring runs once per onCreateView,
        // on the fresh widgets from the new PremiumBuyV.
        UI.click(viewManager.premiumFreeView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                premiumFreeTouch();
            }
        }, true);
        UI.click(viewManager.premiumGiftView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                premiumGiftTouch();
            }
        }, true);
        UI.click(viewManager.premiumGiftUkrainianView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                premiumGiftUkrainianTouch();
            }
        }, true);
        UI.click(viewManager.premiumWeekButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                premiumWeekTouch();
            }
        }, true);
        UI.click(viewManager.premiumMonthButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                premiumMonthTouch();
            }
        }, true);
        UI.click(viewManager.premiumHalfYearButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                premiumHalfYearTouch();
            }
        }, true);
        UI.click(viewManager.premiumYearButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                premiumYearTouch();
            }
        }, true);
        UI.click(viewManager.feedbackView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                feedbackTouch();
            }
        }, true);
    }
}

/*
 * Runs the gift offer flow. When the view is built it fetches the offer and fills the title and
 * text labels. When the take button is pressed with both questions answered, it sends the two
 * answers and stores the new premium expiry date. Both requests go through checkToken first, and
 * each Call is added to tasksId. On success it posts purchaseSuccess, shows a toast and goes back.
 */
package com.obbenix.Screens.PremiumGiftUkrainian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.PremiumDateExpirationDto;
import com.obbenix.ServerAPI.Dto.PremiumGiftDto;
import com.obbenix.ServerAPI.Requesters.IsPremiumGiftUkrainianRequester;
import com.obbenix.ServerAPI.Requesters.TakeGiftUkrainianRequester;
import com.obbenix.Services.NotificationCenter;
import com.obbenix.Utils.UI;

import retrofit2.Call;

/**
 * Ukrainian gift screen, opened only for a logged-in user (PremiumBuyVC's row, BooksVC through
 * FreePremiumUkrainePopup). The offer is fetched again here, since neither caller hands it on.
 */
public class PremiumGiftUkrainianVC extends BaseVC {

    public PremiumGiftUkrainianVC() {
        this.setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(true, R.string.premium);

        View view = inflater.inflate(R.layout.vc_premium_gift_ukrainian, container, false);
        // The view manager must exist before initTouch and the request, because both read its
        // fields.
        viewManager = new PremiumGiftUkrainianV(view);
        initTouch();
        // The offer is requested each time the view is created; until success arrives, the labels
        // show whatever the layout gives them.
        isPremiumGiftUkrainianRequest();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The theme is applied on resume rather than in onCreateView, so it is refreshed after
        // returning from other screens.
        viewManager.initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        hideKeyboard();
    }

    private void isPremiumGiftUkrainianRequest() {
        checkToken(new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // There is no failure override here, so a failed fetch gets the requester's
                // default handling and the labels stay as they were.
                new IsPremiumGiftUkrainianRequester() {
                    @Override
                    public void success(PremiumGiftDto data) {
                        viewManager.titleLabel.setText(data.title);
                        viewManager.textLabel.setText(data.text);
                    }

                    @Override
                    public void completionTask(Call task) {
                        tasksId.add(task);
                    }
                }.doRequest();
            }
        });
    }

    private void takeGiftRequest() {
        checkToken(new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // The flag guards only the take request, and it is read after the token check
                // rather than at the tap; a tap while a request is pending sends nothing.
                if (isRequestInProgress)
                    return;
                isRequestInProgress = true;

                // Only the yes buttons are read: true means yes and false means no, which holds
                // because takeTouch has already checked that one button of each pair is selected.
                new TakeGiftUkrainianRequester(viewManager.answer1YesRadioButton.isChecked(),
                        viewManager.answer2YesRadioButton.isChecked()) {
                    @Override
                    public void success(PremiumDateExpirationDto dto) {
                        // The flag is cleared before anything else, so it is reset even though the
                        // screen leaves right after.
                        isRequestInProgress = false;
                        PremiumModel.shared().updatePremiumDateExpiration(dto.date);
                        // This posts the same notification a purchase uses, so the gift reaches
                        // the same listeners.
                        NotificationCenter.postNotification(MyApplication.context, NotificationCenter.NotificationType.purchaseSuccess, null);

                        Toast.makeText(MyApplication.context, R.string.you_got_gift, Toast.LENGTH_LONG).show();
                        goBack();
                    }

                    @Override
                    public void failure(String error) {
                        // super.failure runs the base error handling first, then the flag is
                        // cleared so the user can try again.
                        super.failure(error);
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

    private void initTouch() {
        UI.click(viewManager.takeButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                takeTouch();
            }
        }, true);
    }

    private void takeTouch() {
        // The event is sent on every tap, before validation, so taps that fail the answer check
        // are counted too.
        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_gift_ukrainian_tap_take", null);

        // Both questions need an answer; which one is the server's decision.
        if (!(viewManager.answer1YesRadioButton.isChecked() || viewManager.answer1NoRadioButton.isChecked())
                || !(viewManager.answer2YesRadioButton.isChecked() || viewManager.answer2NoRadioButton.isChecked())) {
            // For example, with question 1 answered yes and question 2 untouched, the second
            // clause is true, so the toast shows and no request is sent.
            Toast.makeText(MyApplication.context, R.string.gift_ukrainian_answer_all, Toast.LENGTH_SHORT).show();
            return;
        }

        takeGiftRequest();
    }

    private PremiumGiftUkrainianV viewManager;
}

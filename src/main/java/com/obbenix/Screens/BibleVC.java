/*
 * Shows the full text of the selected day's verses as one styled block. onCreate loads the
 * selected day and sets the title from it. onCreateView builds the views, theme and font, then
 * fillData splits the day's references on semicolons, looks each up in BibleModel and joins green
 * headings and passage text into HTML for one TextView. onResume and onPause turn the action bar's
 * up button on and off for this screen.
 */
package com.obbenix.Screens;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.BibleModel;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Realm.BibleDB;
import com.obbenix.Realm.DayDB;
import com.obbenix.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BibleVC extends BaseVC {

    private View parentView;
    private View coverView;
    private TextView messageTextView;

    private DayDB dayDB;

    public BibleVC() {
        // A retained fragment survives configuration changes without a new onCreate, so dayDB
        // stays loaded after rotation.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The early return leaves dayDB null, which onCreateView checks before filling data.
        if (MyApplication.forDetectAppTerminated == null) { goTo(MyApplication.Screen.books); return; }

        dayDB = DayModel.shared().getOneBy(CommonModel.shared().getDaySelectedID());
        ((MainActivity) getActivity()).setTitle(true, dayDB.verseLinkMore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_bible, container, false);
        initViews(view);
        initThemeBG();
        initStyle();
        // Not loaded (see onCreate): the screen goes to books.
        if (dayDB != null) fillData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Runs on every resume, not only at creation.
        initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    // ** INIT

    private void initViews(View view) {
        parentView = view.findViewById(R.id.parentView);
        // This field is not declared in this class, so it comes from the base class.
        themeBGImageView = view.findViewById(R.id.themeBGImageView);

        coverView = view.findViewById(R.id.coverView);

        messageTextView = view.findViewById(R.id.messageTextView);
    }

    private void initThemeApp() {
        ThemeAppManager.shared().applyStyle(
                parentView,
                Arrays.asList(coverView),
                Arrays.asList(messageTextView),
                null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null
        );
    }

    private void initStyle() {
        // keyboard
        Utils.shared().hideKeyboardForFields(messageTextView);
        // font
        Utils.shared().initFont(messageTextView, SettingsModel.shared().getFontSize());
    }

    // ** DATA

    private void fillData() {
        List<String> list = new ArrayList<>();
        String[] verses = dayDB.verseFull.split(";");
        int verseNumber = 1;
        // getColor returns ARGB; the mask drops alpha so only RGB is written, e.g. 0xFF4CAF50
        // becomes 4caf50 and the tag color "#4caf50".
        String textColor = "#" + Integer.toHexString(ContextCompat.getColor(MyApplication.context, R.color.green) & 0x00ffffff);
        // With several references the first heading has no leading breaks and later ones get two,
        // e.g. "A;B" gives headingA, textA, breaks, headingB, textB. With one reference no heading
        // is shown, only the passage.
        if (verses.length > 1)
            list.add("<font color=\"" + textColor + "\">" + verses[0] + "</font><br/>");
        for (String verse : verses) {
            if (verseNumber > 1) list.add("<br/><br/><font color=\"" + textColor + "\">" + verse + "</font><br/>");
            verseNumber++;
            // A reference missing from BibleModel keeps its heading but adds no text.
            BibleDB bible = BibleModel.shared().getOneBy(verse);
            if (bible != null) list.add(Utils.shared().prepareContent("\t" + bible.content));
        }

        String text = "";
        for (String string : list) {
            text += string;
        }

        // fromHtml turns the font and br tags into styled text and line breaks.
        messageTextView.setText(Html.fromHtml(text));
    }


}

/*
 * Shows and edits the note of the currently selected day: onCreate loads that day's DayDB record
 * by the id held in CommonModel, onCreateView fills the date, title and note views from it, and a
 * text watcher writes each edit of the note back into the record. A remove icon, visible only
 * while the note is non-empty, clears the note, and the action bar share item sends the date,
 * upper-cased title and note as plain text through the system chooser. When
 * MyApplication.forDetectAppTerminated is null the screen navigates to books instead and leaves
 * dayDB null, which onCreateView checks before touching any data. The up arrow is shown in
 * onResume and hidden again in onPause.
 */
package com.obbenix.Screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import java.util.Arrays;
import java.util.List;

public class NoteVC extends BaseVC {
    
    // layout
    private View parentView;
    private View coverView;
    private TextView dateLabel;
    private TextView titleLabel;
    private TextView messageTextView;
    private ImageView removeImageView;

    // data
    private DayDB dayDB;

    
    
    /**
     * Retaining the instance keeps dayDB and the view fields on the same fragment object when the
     * activity is recreated.
     */
    public NoteVC() {
        super();
        setRetainInstance(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // When the marker is null the screen goes to books and returns early, so the options menu,
        // title and dayDB stay unset; onCreateView depends on dayDB being null in exactly this
        // case.
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }
        
        // Without this flag onCreateOptionsMenu is never called and the share item does not
        // appear.
        setHasOptionsMenu(true);
        ((MainActivity)this.getActivity()).setTitle(true, R.string.note);

        // init var
        dayDB = DayModel.shared().getOneBy(CommonModel.shared().getDaySelectedID());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_note, container, false);
        
        initViews(view);
        initThemeBG();
        initStyle();
        // Not loaded (see onCreate): the screen goes to books.
        if (dayDB == null) return view;
        // Data is filled before the text watcher is attached, so loading the stored note into
        // messageTextView does not write it straight back to the record.
        fillData();
        // The initial icon state comes from the loaded note; afterwards the watcher and the remove
        // handler keep it in step.
        setRemoveButtonState();
        initTextChangedListener();
        removeTouch();
        
        return view;
    }
    
    @Override public void onResume() {
        super.onResume();
        
        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        initThemeApp();
    }
    
    @Override public void onPause() {
        super.onPause();

        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        
        // The keyboard is closed on leaving, since the note field can still hold focus.
        hideKeyboard();
    }
    
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.action_bar_note, menu);

        super.onCreateOptionsMenu(menu, inflater);
        
        // init change color for item
        final int id_for_color = ThemeAppManager.shared().getColor(null, null, null, null, null, null, null, null, null, 1, null, null, null);
        // The value from getColor is handed to UI.menuIconColor together with the whole inflated
        // menu.
        UI.menuIconColor(menu, id_for_color);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the share id is handled here; every other item id falls through to BaseVC.
        switch (item.getItemId()) {
        case R.id.share:
            shareTouch();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    // MARK: - Private methods
    
    private void initViews(View view) {
        // layout
        parentView = view.findViewById(R.id.parentView);
        // themeBGImageView is a BaseVC field; it is assigned here, before onCreateView calls
        // initThemeBG().
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        coverView = view.findViewById(R.id.coverView);
        dateLabel = view.findViewById(R.id.dateLabel);
        titleLabel = view.findViewById(R.id.titleLabel);
        messageTextView = view.findViewById(R.id.messageTextView);
        removeImageView = view.findViewById(R.id.removeImageView);
    }
    
    private void initThemeApp() {
        // Only five views are passed: the cover view, the note field, the two labels in one later
        // slot and the remove icon in the slot after it; every other argument of applyStyle is
        // null.
        ThemeAppManager.shared().applyStyle(
                parentView,
                Arrays.asList(coverView),               // без текста
                Arrays.asList(messageTextView),     // цвет в зависимости от темы: с текстом
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Arrays.asList(titleLabel, dateLabel),
                Arrays.asList(removeImageView),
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
                null,null);
    }
    
    private void initStyle() {
        List<TextView> allViews = Arrays.asList(dateLabel, titleLabel, messageTextView);
        List<TextView> labels = Arrays.asList(dateLabel, titleLabel);
        Utils.shared().hideKeyboardForFields(labels);
        
        // init font
        Utils.shared().initFont(allViews, SettingsModel.shared().getFontSize());
        
        SettingsModel.shared().getThemeBGID();
        // The labels get white text here; initThemeApp runs later, in onResume, and receives the
        // same two labels, so its styling is applied on top of this.
        for (TextView view : labels) {
            view.setTextColor(getResources().getColor(R.color.white));
        }

        // change color for removeImageView
        UI.imageColor(removeImageView, R.color.cECF4E8);
    }
    
    private void setRemoveButtonState() {
        // GONE removes the icon from layout entirely; for example, deleting the last character of
        // the note hides it at once through the watcher.
        if (messageTextView.getText().toString().isEmpty()) {
            removeImageView.setVisibility(View.GONE);
        }
        else {
            removeImageView.setVisibility(View.VISIBLE);
        }
    }
    
    private void fillData() {
        // The date label is built by humanDate from the whole record, while title and note are
        // copied straight from its fields.
        dateLabel.setText(Utils.shared().humanDate(dayDB));
        titleLabel.setText(dayDB.title);
        messageTextView.setText(dayDB.notes);
    }
    
    private void initTextChangedListener() {
        messageTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The full current text is stored on every change, so there is no separate save
                // step and the record always matches the field.
                String notes = s.toString();
                setRemoveButtonState();
                dayDB.setProperty(DayDB.Properties.notes, notes);
            }
            
        });
    }
    
    /**
     * The result is a fixed heading line, a blank line, the date, the upper-cased day title, a
     * blank line, a note heading, the note, a blank line and two fixed closing lines; the note is
     * read from the view, which the watcher keeps equal to the stored value.
     */
    private String prepareContentForShare() {
        String taken = "Взято с моб. приложения \"С Богом 365\"";
        String developingStr = "Разработано Sample Apps Team https://sampleapps.example";
        String installationStr = "Установить приложение можно по ссылке https://app.sampleapps.example";
        
        String dateStr = Utils.shared().humanDate(dayDB);
        String verseStr = dayDB.title.toUpperCase();
        String notesStr = messageTextView.getText().toString();
        
        return taken + "\n\n" + dateStr + "\n" + verseStr + "\n\nЗАМЕТКА\n" + notesStr + "\n\n" + developingStr + "\n" + installationStr;
    }
    
    private void shareTouch() {
        // The analytics event is sent before the chooser is opened.
        FirebaseModel.shared().sendAnalytics(getContext(), "w_note_tap_share", null);

        String text = prepareContentForShare();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the app list each time instead of a remembered default, titled with
        // the share_current_day string.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_current_day)));
    }
    
    private void removeTouch() {
        UI.click(removeImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_note_tap_remove", null);
                messageTextView.setText("");
                // The record is cleared with an empty string rather than null, the same value the
                // watcher stores for an empty field.
                dayDB.setProperty(DayDB.Properties.notes, "");
                setRemoveButtonState();
            }
        }, true);
    }

}

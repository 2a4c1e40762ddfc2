/*
 * Builds a list screen over a Realm query of days, which onCreateView chooses from the isNotes
 * flag. A subclass must therefore set that flag in its constructor, before the fragment's views
 * exist. The query result feeds SimpleDayAdapter, and a tap writes the chosen day's id into
 * CommonModel and pops back. The action bar's up button is turned on in onResume and off in
 * onPause, and the theme colours are applied again on every resume.
 */
package com.obbenix.Screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Adapters.SimpleDayAdapter;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.Utils.Utils;

import io.realm.RealmResults;

import java.util.Arrays;

/**
 * Lists the favourite days of the selected book, or with isNotes (NotesVC) the days that have a
 * note. A tap selects the day and goes back to it.
 */
public class FavoriteVC extends BaseVC {

    // layout
    private View parentView;
    private ListView tableView;
    private View emptyView;
    private TextView emptyTextView;

    // data
    private SimpleDayAdapter listViewAdapter;
    private RealmResults<DayDB> daysDB;
    /**
     * Read when the layout, the query and the adapter's content type are picked; NotesVC sets it
     * in its constructor, so it is fixed before onCreate runs.
     */
    protected boolean isNotes = false;

    public FavoriteVC() {
        super();
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When MyApplication.forDetectAppTerminated is null, the screen redirects to books and
        // returns early, so the title is never set.
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        ((MainActivity)this.getActivity()).setTitle(true, isNotes ? R.string.notes_title : R.string.favorite_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(isNotes ? R.layout.vc_notes : R.layout.vc_favorite, container, false);

        // initViews must run first, because initThemeBG uses themeBGImageView and initListView
        // uses tableView and emptyView.
        initViews(view);
        initThemeBG();
        Utils.shared().initFont(emptyTextView, 22.0F);
        initListView();

        return view;
    }

    @Override public void onResume() {
        super.onResume();

        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Styling runs again on each resume, so a theme chosen on another screen shows here on
        // return.
        initThemeApp();
    }

    @Override public void onPause() {
        super.onPause();

        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity)this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    // MARK: - Private methods

    private void initViews(View view) {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        tableView = view.findViewById(R.id.tableView);
        emptyView = view.findViewById(R.id.emptyView);
        emptyTextView = view.findViewById(R.id.emptyTextView);
    }

    private void initThemeApp() {
        ThemeAppManager.shared().applyStyle(
                parentView,
                Arrays.asList(emptyView),
                Arrays.asList(emptyTextView),
                null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null);
    }

    private void initListView() {
        // favourites, or days with a note, of the selected book only
        daysDB = DayModel.shared().getAll(!isNotes, null, isNotes, false);

        listViewAdapter = new SimpleDayAdapter(MyApplication.context, daysDB,
                isNotes ? SimpleDayAdapter.ContentType.note : SimpleDayAdapter.ContentType.verse);
        tableView.setAdapter(listViewAdapter);
        tableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id from the adapter, not the position, is cast to int and used as the
                // index into daysDB.
                DayDB selectedDay = daysDB.get((int) id);
                // The day id is stored before goBack, so it is already set by the time the
                // previous screen shows.
                CommonModel.shared().setDaySelectedID(selectedDay.getId());

                goBack();
            }
        });

        // The empty state is decided once, from the query size when the view is built; for
        // example, a book with 0 favourites shows emptyView, and 1 or more hides it.
        emptyView.setVisibility(daysDB.size() == 0 ? View.VISIBLE : View.GONE);
    }

}

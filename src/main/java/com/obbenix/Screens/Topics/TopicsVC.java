/*
 * Shows the topics as a list of section headers, each followed by its rows. The data is loaded
 * once in onCreate from ContentManager and turned into a TopicsAdapter whenever the view is built.
 * If MyApplication.forDetectAppTerminated is null, onCreate sends the user to the books screen
 * without loading, so topics stays null and the list stays empty. The up button shows in the
 * action bar only between onResume and onPause.
 */
package com.obbenix.Screens.Topics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ContentManager;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.TopicsDto;

/**
 * Topics of book 1: section headers and rows, each row with its days. A day cell's tap
 * (TopicsCollectionAdapter) selects that day and goes back.
 */
public class TopicsVC extends BaseVC {

    private View parentView;
    private ListView tableView;

    private TopicsAdapter listViewAdapter;
    private TopicsDto.Data topics;

    /**
     * A retained fragment skips onCreate when its activity is recreated, so topics loaded there
     * survives, while onCreateView rebuilds the views and the adapter from it.
     */
    public TopicsVC() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null marker is taken to mean the app was restarted. The screen redirects instead of
        // loading, and the early return also skips setting the title.
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        ((MainActivity) getActivity()).setTitle(true, R.string.topics_title);
        topics = new ContentManager().getTopics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_topics, container, false);
        // This must run first, because initThemeBG and initListView use the views it looks up.
        initViews(view);
        initThemeBG();
        initListView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The style is applied again on every resume, not only when the view is built, so it
        // reflects whatever theme is current when the screen returns.
        initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    private void initViews(View view) {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        tableView = view.findViewById(R.id.tableView);
    }

    private void initThemeApp() {
        ThemeAppManager.shared().applyStyle(
                parentView,
                null, null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null);
    }

    private void initListView() {
        // The activity, not the application context: the day cells cast it to reach the fragment
        // manager.
        listViewAdapter = new TopicsAdapter(getActivity());
        // Topics is null when onCreate redirected before loading or when the content manager
        // returned nothing; the adapter is then set with no items.
        if (topics != null) {
            // Each section goes in before its rows, since positions follow insertion order.
            for (TopicsDto.Data.Section section : topics.section) {
                listViewAdapter.addSection(section);
                for (TopicsDto.Data.Section.Content content : section.content) {
                    listViewAdapter.addRow(content);
                }
            }
        }
        tableView.setAdapter(listViewAdapter);
    }

}

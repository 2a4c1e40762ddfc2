/*
 * Feeds a ListView with a flat sequence of section headers and rows for the topics screen. Callers
 * append items in display order through addSection and addRow. Each item's key is the running
 * total of items added so far, so both maps share one position space, and sectionHeader records
 * which positions are headers. getItemViewType checks that set, and getView inflates and styles
 * either a header cell or a row cell. A row cell holds a horizontal RecyclerView that
 * TopicsCollectionAdapter fills with the row's date items.
 */
package com.obbenix.Screens.Topics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.TopicsDto;
import com.obbenix.Utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class TopicsAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, that is 0 and 1.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ROW = 1;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Headers and rows keyed by list position; the two maps never share a key because each new
     * item takes the current total count as its key.
     */
    private Map<Integer, TopicsDto.Data.Section> dataSections;
    private Map<Integer, TopicsDto.Data.Section.Content> dataRows;
    /**
     * Positions that hold a section header, used to choose the view type for each position.
     */
    private TreeSet<Integer> sectionHeader;

    public TopicsAdapter(Context context) {
        this.dataSections = new HashMap<Integer, TopicsDto.Data.Section>();
        this.dataRows = new HashMap<Integer, TopicsDto.Data.Section.Content>();
        this.sectionHeader = new TreeSet<Integer>();

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds a header at the next position. After the put the total has grown by one, so
     * getDataSize() - 1 is the key just used: with two items already added, the header goes in at
     * key 2 and 2 is added to sectionHeader.
     */
    public void addSection(TopicsDto.Data.Section item) {
        dataSections.put(getDataSize(), item);
        sectionHeader.add(getDataSize() - 1);
    }

    /**
     * Adds a row at the next position; it counts as a row because its position is never added to
     * sectionHeader.
     */
    public void addRow(TopicsDto.Data.Section.Content item) {
        dataRows.put(getDataSize(), item);
    }

    private int getDataSize() {
        return dataSections.size() + dataRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return !sectionHeader.contains(position) ? TYPE_ROW : TYPE_SECTION;
    }

    @Override
    public int getCount() {
        return getDataSize();
    }

    /**
     * Returns the Section for header positions and the Content for row positions, so callers must
     * cast according to getItemViewType.
     */
    @Override
    public Object getItem(int position) {
        int type = getItemViewType(position);
        Object item = new Object();
        switch (type) {
            case TYPE_SECTION: {
                item = dataSections.get(position);
                break;
            }
            case TYPE_ROW: {
                item = dataRows.get(position);
                break;
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, header and row; with this count ListView only hands back a recycled
        // convertView for a position of the same type, so the ViewHolder found on a reused view
        // matches the current type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        int type = getItemViewType(position);

        // The title is read before inflating, so position must be a key in the map that matches
        // its type.
        String titleText = "";
        switch (type) {
            case TYPE_SECTION: {
                titleText = dataSections.get(position).title;
                break;
            }
            case TYPE_ROW: {
                titleText = dataRows.get(position).title;
                break;
            }
        }

        // A new view is inflated once and its child lookups are cached in a ViewHolder tag;
        // listView is only looked up for row cells, so it stays null in header holders.
        if (view == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_SECTION: {
                    view = inflater.inflate(R.layout.topics_section_cell, parent, false);
                    break;
                }
                case TYPE_ROW: {
                    view = inflater.inflate(R.layout.topics_row_cell, parent, false);
                    viewHolder.listView = view.findViewById(R.id.listView);
                    break;
                }
            }
            // Both layouts must contain coverView and titleTextView, because these lookups run for
            // either type.
            viewHolder.coverView = view.findViewById(R.id.coverView);
            viewHolder.titleTextView = view.findViewById(R.id.titleTextView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Title

        viewHolder.titleTextView.setText(titleText);

        // UI

        switch (type) {
            case TYPE_SECTION: {
                // Headers use a 17 size font and a themed background on coverView;
                // ContextCompat.getColor takes a color resource id, so the value from
                // ThemeAppManager.getColor serves as one.
                Utils.shared().initFont(viewHolder.titleTextView, 17.0F);
                ThemeAppManager.shared().applyStyle(null, null, Arrays.asList(viewHolder.titleTextView), null, null, null, null,
                        null, null, null, null,
                        null, null, null, null,
                        null, null, null, null, null, null,
                        null, null, null, null);
                viewHolder.coverView.setBackgroundColor(ContextCompat.getColor(MyApplication.context, ThemeAppManager.shared().getColor(1, null, null, null, null, null, null, null, null,
                        null, null, null, null)));
                break;
            }
            case TYPE_ROW: {
                // Rows use a 20 size font, and the title view goes into a different argument slot
                // of applyStyle than it does for headers.
                Utils.shared().initFont(viewHolder.titleTextView, 20.0F);
                ThemeAppManager.shared().applyStyle(null, null, null, null,
                        null, null, null, null,
                        null, null, Arrays.asList(viewHolder.titleTextView),
                        null, null, null, null,
                        null, null, null, null, null, null,
                        null, null, null, null);

                // Row

                TopicsDto.Data.Section.Content row = dataRows.get(position);

                // Each bind gives the row's RecyclerView a new horizontal layout manager and a new
                // TopicsCollectionAdapter over row.date.item, replacing whatever a recycled view
                // showed before.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                viewHolder.listView.setLayoutManager(layoutManager);

                viewHolder.listViewAdapter = new TopicsCollectionAdapter(context, row.date.item);
                viewHolder.listView.setAdapter(viewHolder.listViewAdapter);
                break;
            }
        }

        return view;
    }

    /**
     * Child views cached in each cell's tag; listViewAdapter keeps the adapter last set on
     * listView.
     */
    private static class ViewHolder {
        public RecyclerView listView;
        public TopicsCollectionAdapter listViewAdapter;
        public TextView titleTextView;
        public View coverView;
    }
}

/*
 * Feeds a list view with rows built from Realm day records, each row showing a title, a formatted
 * date and either the day's verse or a shortened copy of its notes, as chosen once by the content
 * type passed in. Rows are inflated only when the list hands over no recycled view. A holder
 * stored in the view's tag keeps the child views, and every bind restyles fonts and theme before
 * it sets the text. setData swaps the result set and asks the list to redraw.
 */
package com.obbenix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.SettingsModel;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.Utils.Utils;

import io.realm.RealmResults;

import java.util.Arrays;
import java.util.List;

public class SimpleDayAdapter extends BaseAdapter {

    /**
     * Picks what the third text view of each row shows, and since the class has no setter for it,
     * it stays fixed for the adapter's lifetime.
     */
    public enum ContentType {
        verse,
        note
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private RealmResults<DayDB> dataRows;
    private ContentType contentType;

    public SimpleDayAdapter(Context context, RealmResults<DayDB> dataRows, ContentType contentType) {
        super();
        this.context = context;
        this.dataRows = dataRows;
        this.inflater = LayoutInflater.from(context);
        this.contentType = contentType;
    }

    @Override
    public int getCount() {
        if (dataRows == null) {
            return 0;
        } else {
            return dataRows.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return dataRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so an id follows the position rather than the
        // record when setData swaps the results.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DayDB rowDay = dataRows.get(position);

        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When view is not null, we can reuse it directly, there is no need to re-inflate it.
        // We only inflate a new View when the view supplied by ListView is null.
        if (view == null) {
            view = inflater.inflate(R.layout.simple_day_cell, parent, false);

            // Creates a ViewHolder and stores references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.coverView = view.findViewById(R.id.coverView);
            holder.titleLabel = view.findViewById(R.id.titleLabel);
            holder.dateLabel = view.findViewById(R.id.dateLabel);
            holder.verseTextView = view.findViewById(R.id.verseTextView);

            view.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (ViewHolder) view.getTag();
        }

        // Bind the data efficiently with the holder.
        initStyle(holder);
        holder.titleLabel.setText(rowDay.getTitle());
        holder.dateLabel.setText(Utils.shared().humanDate(rowDay));

        switch (contentType) {
            case verse:
                holder.verseTextView.setText(rowDay.getVerse());
                break;
            case note:
                // Notes longer than 200 characters are cut and marked: a 250-character note shows
                // its first 200 characters plus "...", while a 150-character note is shown whole
                // because substring keeps its full length and the length check below fails.
                int maxLength = 200;
                String notes = rowDay.getNotes().substring(0, Math.min(rowDay.getNotes().length(), maxLength));
                if (notes.length() < rowDay.getNotes().length()) {
                    notes = notes + "...";
                }
                holder.verseTextView.setText(notes);
                break;
        }

        return view;
    }

    public void setData(RealmResults<DayDB> filterData) {
        this.dataRows = filterData;
        // Without this call the list would keep drawing from the old row count and the old rows.
        this.notifyDataSetChanged();
    }

    private static class ViewHolder {
        public View coverView;
        public TextView titleLabel;
        public TextView dateLabel;
        public TextView verseTextView;
    }

    /**
     * Runs on every bind, so recycled rows pick up the current font size and theme. All three
     * labels first get the settings font size, then the date label is set again four points
     * smaller, so 18 becomes 14 for the date; the later call wins, so the order of the two calls
     * matters. The cover view, the verse and date labels, and the title label go into separate
     * argument slots of applyStyle, and every other slot is left null.
     */
    private void initStyle(final SimpleDayAdapter.ViewHolder viewHolder) {
        List<TextView> fontTextViews = Arrays.asList(
                viewHolder.titleLabel,
                viewHolder.verseTextView,
                viewHolder.dateLabel
        );
        Utils.shared().initFont(fontTextViews, SettingsModel.shared().getFontSize());
        Utils.shared().initFont(viewHolder.dateLabel, SettingsModel.shared().getFontSize() - 4.0f);

        ThemeAppManager.shared().applyStyle(null,
                Arrays.asList(
                        viewHolder.coverView
                ),
                Arrays.asList(
                        viewHolder.verseTextView,
                        viewHolder.dateLabel
                ), null, null, null, null, null, null, null,
                Arrays.asList(
                        viewHolder.titleLabel
                ), null, null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null);
    }
}

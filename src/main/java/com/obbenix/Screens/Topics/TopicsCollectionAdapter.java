/*
 * Shows a topic row's dates as a horizontal list of day-and-month cells and turns a tap into a day
 * selection. Each cell binds the item's day number and the month label from Utils.getMonthName,
 * then is styled through ThemeAppManager. A tap looks up the stored day for that day and month
 * through DayModel, records its id in CommonModel, and then pops the activity's fragment back
 * stack.
 */
package com.obbenix.Screens.Topics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Realm.DayDB;
import com.obbenix.ServerAPI.Dto.TopicsDto;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import java.util.Arrays;
import java.util.List;

public class TopicsCollectionAdapter extends RecyclerView.Adapter<TopicsCollectionAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<TopicsDto.Data.Section.Content.Date.Item> dataRows;

    /**
     * Keeps a reference to the given list, not a copy, so getItemCount and onBindViewHolder read
     * the caller's list directly.
     */
    public TopicsCollectionAdapter(Context context, List<TopicsDto.Data.Section.Content.Date.Item> dataRows) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataRows = dataRows;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.topics_row_collection_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Declared final so the click callback below can read this item.
        final TopicsDto.Data.Section.Content.Date.Item data = dataRows.get(position);

        // Values

        viewHolder.dayLabel.setText(String.valueOf(data.day));
        viewHolder.monthLabel.setText(Utils.shared().getMonthName(data.month));

        // UI

        initStyle(viewHolder);

        // Actions

        UI.click(viewHolder.containerView, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // getOneBy must return a day for this day and month, since its id is read straight
                // away.
                DayDB day = DayModel.shared().getOneBy(data.day, data.month);
                // The id is stored before the back stack is popped; context must be an
                // AppCompatActivity, or the cast on the next line throws ClassCastException.
                CommonModel.shared().setDaySelectedID(day.getId());
                ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
            }
        }, true);
    }

    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    /**
     * Holds the three child views, found once per inflated cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dayLabel;
        private TextView monthLabel;
        private View containerView;

        public ViewHolder(View itemView) {
            super(itemView);

            dayLabel = itemView.findViewById(R.id.dayLabel);
            monthLabel = itemView.findViewById(R.id.monthLabel);
            containerView = itemView.findViewById(R.id.containerView);
        }
    }

    /**
     * Passes the container and both labels to ThemeAppManager.applyStyle in separate argument
     * slots; it runs again on every bind.
     */
    private void initStyle(ViewHolder viewHolder) {
        ThemeAppManager.shared().applyStyle(null, Arrays.asList(viewHolder.containerView), Arrays.asList(viewHolder.dayLabel, viewHolder.monthLabel), null,
                null, null, null,
                null, null, null, null,
                null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, null);
    }
}

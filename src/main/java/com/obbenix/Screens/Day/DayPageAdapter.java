/*
 * Supplies a pager with one page fragment per day record, each built from that record's id, and as
 * many pages as the result set holds.
 */
package com.obbenix.Screens.Day;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obbenix.Realm.DayDB;

import io.realm.RealmResults;

public class DayPageAdapter extends FragmentPagerAdapter {
    private RealmResults<DayDB> daysDB;

    public DayPageAdapter(FragmentManager fragmentManager, RealmResults<DayDB> daysDB) {
        super(fragmentManager);
        this.daysDB = daysDB;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes straight into the result set, so page order follows the query's order.
        return DayPageContentVC.newInstance(daysDB.get(position).getId());
    }

    @Override
    public int getCount() {
        return daysDB.size();
    }
}

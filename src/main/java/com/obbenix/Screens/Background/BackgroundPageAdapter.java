/*
 * Supplies a ViewPager with one page per image resource ID in the given list. getCount is the list
 * size, and getItem builds a BackgroundPageContentVC for the ID at that position.
 */
package com.obbenix.Screens.Background;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BackgroundPageAdapter extends FragmentPagerAdapter {
    private List<Integer> images;

    public BackgroundPageAdapter(FragmentManager fm, List<Integer> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        return BackgroundPageContentVC.newInstance(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }

}

/*
 * Fragment pager behind action-bar tabs. Each addTab records the fragment class, its arguments and
 * a keep flag, tags the tab with that record, adds the tab to the action bar and refreshes the
 * pager. Pages are created by class name through Fragment.instantiate. Pages of tabs marked keep
 * are not destroyed when they leave the pager's range, and getPositionByClass finds the first tab
 * for a class.
 */
package com.lanrono.prodealer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.nornelio.android.app.BaseActivity;
import com.nornelio.utils.When;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    private final Context context;
    private final ActionBar actionBar;

    public MainPagerAdapter(BaseActivity activity) {
        super(activity.getSupportFragmentManager());
        this.context = activity.getBaseContext();
        this.actionBar = activity.getSupportActionBar();
    }

    @Override
    public Fragment getItem(int position) {
        final TabInfo info = tabs.get(position);
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the
        // position, so args apply on first creation.
        return Fragment.instantiate(context, info.clss.getName(), info.args);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final TabInfo info = tabs.get(position);
        // Skipping super leaves the fragment attached, so a kept tab retains its view and state
        // while off screen.
        if (When.not(info.keep)) {
            super.destroyItem(container, position, object);
        }
    }

    public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args, boolean isKeepInstance) {
        final TabInfo info = new TabInfo(clss, args, isKeepInstance);
        tab.setTag(info);
        tabs.add(info);
        actionBar.addTab(tab);
        notifyDataSetChanged();
    }

    public int getPositionByClass(Class<?> clss) {
        // Stays -1 when no tab has the class; with tabs A, B, A, a lookup for A gives 0.
        int position = -1;
        for (final TabInfo info : tabs) {
            if (info.clss.equals(clss)) {
                // TabInfo does not override equals, so indexOf finds this same record, which is
                // the loop's current index.
                position = tabs.indexOf(info);
                break;
            }
        }
        return position;
    }

    private final static class TabInfo {
        private final Class<?> clss;
        private final Bundle args;
        private final boolean keep;

        public TabInfo(Class<?> clss, Bundle args, boolean keep) {
            this.clss = clss;
            this.args = args;
            this.keep = keep;
        }
    }
}

/*
 * Base for tabbed screens: onCreate puts the action bar into tab navigation and attaches the
 * subclass's adapter to its ManageableViewPager. Picking a tab moves the pager, and swiping to a
 * page selects the matching tab, which keeps the two in step through the listener methods here.
 * disablePager hides the tabs and stops swiping, and enablePager restores both.
 */
package com.nornelio.android.app;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.nornelio.android.view.ManageableViewPager;
import com.nornelio.utils.When;

public abstract class PagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

    protected abstract void setUpPagerAdapter(Bundle savedInstanceState);

    protected abstract ManageableViewPager getViewPager();

    protected abstract FragmentPagerAdapter getFragmentAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        setUpPager(savedInstanceState);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Passing false jumps straight to the page without the scroll animation.
        getViewPager().setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        getSupportActionBar().setSelectedNavigationItem(position);
    }

    private void setUpPager(Bundle savedInstanceState) {
        // The subclass builds its adapter only when getFragmentAdapter returns null, so an adapter
        // that already exists is reused rather than rebuilt.
        if (When.isNull(getFragmentAdapter())) {
            setUpPagerAdapter(savedInstanceState);
        }
        getViewPager().setAdapter(getFragmentAdapter());
        getViewPager().setOnPageChangeListener(this);
    }

    /**
     * A resource id of zero or less counts as absent, so createTab(0, someString) gives a
     * text-only tab and createTab(0, 0) returns null.
     */
    protected ActionBar.Tab createTab(int imgRes, int strRes) {
        boolean hasIcon = imgRes > 0;
        boolean hasText = strRes > 0;
        boolean createTab = hasIcon || hasText;
        ActionBar.Tab tab = null;

        if (createTab) {
            tab = getSupportActionBar().newTab();
            tab.setTabListener(this);

            if (hasIcon) {
                tab.setIcon(imgRes);
            }

            if (hasText) {
                tab.setText(strRes);
            }
        }

        return tab;
    }

    public void enablePager(){
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        getViewPager().enablePaging();
    }

    public void disablePager(){
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getViewPager().disablePaging();
    }
}

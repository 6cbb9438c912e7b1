/*
 * The main screen: a pager with two tabs, Inventory at index 0 and Add vehicle at index 1, in the
 * order they are added. PagerActivity gets the pager and adapter through the two getters.
 * getFragmentAdapter returns null until setUpPagerAdapter has run.
 */
package com.lanrono.prodealer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanrono.prodealer.R;
import com.lanrono.prodealer.adapter.MainPagerAdapter;
import com.lanrono.prodealer.fragment.AddVehicleFragment;
import com.lanrono.prodealer.fragment.InventoryListFragment;
import com.nornelio.android.app.PagerActivity;
import com.nornelio.android.view.ManageableViewPager;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The main screen: the Inventory and Add vehicle tabs over a pager.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends PagerActivity {

	@InjectView(R.id.main_pager)
	private ManageableViewPager viewPager;

	private MainPagerAdapter pagerAdapter;

	@Override
	protected void setUpPagerAdapter(Bundle savedInstanceState) {
		pagerAdapter = new MainPagerAdapter(this);
		pagerAdapter.addTab(createTab(0, R.string.tab_inventory), InventoryListFragment.class, null, true);
		pagerAdapter.addTab(createTab(0, R.string.tab_add_vehicle), AddVehicleFragment.class, null, true);
	}

	@Override
	protected ManageableViewPager getViewPager() {
		return viewPager;
	}

	@Override
	protected FragmentPagerAdapter getFragmentAdapter() {
		return pagerAdapter;
	}
}

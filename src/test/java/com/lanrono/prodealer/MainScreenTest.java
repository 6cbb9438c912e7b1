/*
 * Checks that the main screen has the Inventory and Add vehicle tabs in that order. Choosing a tab
 * moves the pager, and moving the pager selects the tab. The inventory list then receives two
 * rows.
 */
package com.lanrono.prodealer;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrono.prodealer.activity.MainActivity;
import com.nornelio.android.view.ManageableViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestCase {

	@Test
	public void tabsAndPagerStayInStepAndTheInventoryIsListed() throws Exception {
		signedIn();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ActionBar bar = main.getSupportActionBar();
		final ManageableViewPager pager = (ManageableViewPager) main.findViewById(R.id.main_pager);

		assertEquals(2, bar.getTabCount());
		assertEquals("Inventory", bar.getTabAt(0).getText());
		assertEquals("Add vehicle", bar.getTabAt(1).getText());

		bar.selectTab(bar.getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, bar.getSelectedNavigationIndex());

		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.inventory_list)).getRefreshableView();
		// The wrapped adapter's count leaves out the header, so 2 is the two vehicles.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
	}
}

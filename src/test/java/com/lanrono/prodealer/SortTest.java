package com.lanrono.prodealer;

import static com.lanrono.prodealer.InventoryTest.FOCUS;
import static com.lanrono.prodealer.InventoryTest.SILVERADO;
import static com.lanrono.prodealer.InventoryTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import com.lanrono.prodealer.activity.MainActivity;
import com.lanrono.prodealer.sort.VehicleSortOrder;
import com.lanrono.prodealer.sort.VehicleSortType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SortTest extends AppTestCase {

	private void assertSortedBy(MainActivity main, int itemId, int iconId, List<String> rows) {
		assertEquals(rows, rows(list(main)));
		final MenuItem item = optionsMenu(main).findItem(itemId);
		assertTrue(item.isChecked());
		assertEquals(iconId, shadowOf(item.getIcon()).getCreatedFromResId());
	}

	@Test
	public void eachChoiceSortsAndTheSameChoiceAgainFlipsTheOrder() throws Exception {
		final MainActivity main = InventoryTest.mainScreenLoaded();
		final List<String> focusFirst = Arrays.asList(FOCUS, SILVERADO);
		final List<String> silveradoFirst = Arrays.asList(SILVERADO, FOCUS);
		assertSortedBy(main, R.id.action_sort_by_year, R.drawable.ic_action_sort_ascendent, focusFirst);

		final int[][] choices = { {R.id.action_sort_by_make, 1}, {R.id.action_sort_by_price, 0},
				{R.id.action_sort_by_stock, 0}, {R.id.action_sort_by_year, 0}};
		for (int[] choice : choices) {
			selectMenuItem(main, choice[0]);
			assertSortedBy(main, choice[0], R.drawable.ic_action_sort_ascendent,
					choice[1] == 0 ? focusFirst : silveradoFirst);
			selectMenuItem(main, choice[0]);
			assertSortedBy(main, choice[0], R.drawable.ic_action_sort_descendent,
					choice[1] == 0 ? silveradoFirst : focusFirst);
		}
		assertEquals(VehicleSortType.SORT_BY_YEAR, settings().readSortWrapper().getSortType());
		assertEquals(VehicleSortOrder.DESCENDING, settings().readSortWrapper().getSortOrder());
	}
}

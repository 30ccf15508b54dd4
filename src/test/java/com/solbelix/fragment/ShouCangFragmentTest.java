package com.solbelix.fragment;

import static com.solbelix.Screens.follow;
import static com.solbelix.Screens.idle;
import static com.solbelix.Screens.row;
import static com.solbelix.Screens.rows;
import static com.solbelix.Screens.shown;
import static com.solbelix.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.shipu.R;
import com.solbelix.activity.KindActivity;
import com.solbelix.activity.KindActivityTest;
import com.solbelix.activity.MainActivity;
import com.solbelix.activity.SingleMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShouCangFragmentTest {

	/**
	 * Reads the title label of one collection row, so the test can compare rows by name.
	 */
	static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.shoucang_temp_TextV)).getText().toString();
	}

	@Test
	public void collectedRecipesAreListedOpenAndLeaveTheCollection() {
		// Starts with the recipes that collect(0, 0, 2) marks as collected.
		MainActivity main = KindActivityTest.collect(0, 0, 2);
		// Opening the collection tab needs an idle pass before its list can be read.
		main.findViewById(R.id.main_shoucang).performClick();
		idle();
		ListView list = (ListView) main.findViewById(R.id.shoucang_LV);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("红烧肉", title(list, 0));
		assertEquals("土豆炖牛肉", title(list, 1));
		// Collection thumbnails are checked at 280 pixels wide, not the grid's 380.
		assertEquals(280, shown((ImageView) row(list, 1).findViewById(R.id.shoucang_temp_headIV)).getWidth());

		row(list, 0).findViewById(R.id.shoucang_temp_delectIV).performClick();
		// No idle step runs before these checks, so removing the first entry must update the table
		// and the static id array at once, leaving only id 3.
		assertEquals("3", rows("select id from collection"));
		assertArrayEquals(new int[] {3}, KindActivity.shoucangId);
		assertEquals(1, list.getAdapter().getCount());
		tap(list, 0);
		SingleMenuActivity recipe = follow(main, SingleMenuActivity.class);
		assertEquals("土豆炖牛肉", ((TextView) recipe.findViewById(R.id.single_menu_titleTV)).getText());

		row(list, 0).findViewById(R.id.shoucang_temp_delectIV).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Removing the last entry leaves the static array null rather than empty.
		assertNull(KindActivity.shoucangId);
	}
}

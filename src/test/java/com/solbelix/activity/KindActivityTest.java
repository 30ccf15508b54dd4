/*
 * Robolectric tests of the category screen KindActivity, reached the way a user reaches it: by
 * tapping the main screen's grid and following the intent that starts. The public helpers
 * category, star and collect are reused by the search, recipe and edit tests to open a category's
 * list, find a row's collect star and fill the collection table. The tests check the rows and
 * their picture size, the extras a tap sends, the ways back, and that the star's background and
 * the collection table change together.
 */
package com.solbelix.activity;

import static com.solbelix.Screens.follow;
import static com.solbelix.Screens.main;
import static com.solbelix.Screens.resourceOf;
import static com.solbelix.Screens.row;
import static com.solbelix.Screens.rows;
import static com.solbelix.Screens.shown;
import static com.solbelix.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.shipu.R;
import com.solbelix.adapter.KindActivityAdapter;
import com.solbelix.dao.GetDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KindActivityTest {

	/** The recipes of category {@code position}, opened from the main screen's grid. */
	public static KindActivity category(int position) {
		MainActivity main = main();
		tap((GridView) main.findViewById(R.id.host_gridView), position);
		return follow(main, KindActivity.class);
	}

	/** The collect star of a row; search results use the same row. */
	public static View star(ListView list, int position) {
		return row(list, position).findViewById(R.id.kind_activity_temp_ImagB);
	}

	/** Taps the stars of {@code rows} in category {@code position}, then returns to the main screen. */
	public static MainActivity collect(int position, int... rows) {
		KindActivity kind = category(position);
		// Every star tap below goes to this list's freshly drawn rows, each of which writes to the
		// shared database.
		ListView list = (ListView) kind.findViewById(R.id.kind_activity_LV);
		for (int row : rows) {
			star(list, row).performClick();
		}
		// The return button finishes KindActivity and starts a new MainActivity, which follow
		// picks up for the caller.
		kind.findViewById(R.id.kind_activity_returnBT).performClick();
		return follow(kind, MainActivity.class);
	}

	@Test
	public void listsTheCategorysRecipesAndATapOpensOne() {
		KindActivity kind = category(0);
		ListView list = (ListView) kind.findViewById(R.id.kind_activity_LV);
		// Category 0 holds three recipes in the bundled data. Rows 0, 1 and 2 have ids 1, 2 and 3,
		// as the collection checks further down confirm.
		assertEquals(3, list.getAdapter().getCount());
		// The row's picture is drawn scaled to a width of 280.
		assertEquals(280, shown((ImageView) row(list, 1).findViewById(R.id.kind_activity_temp_IV)).getWidth());
		// Drawing rows opens no connection of its own.
		assertSame(new GetDataBase(kind).openDatabase(), ReflectionHelpers.getField(kind, "db"));

		tap(list, 1);
		Intent recipe = shadowOf(kind).getNextStartedActivity();
		assertEquals(SingleMenuActivity.class.getName(), recipe.getComponent().getClassName());
		// Row 1 is 番茄炒蛋 with id 2. Its content is sent with HTML tags that the recipe page parses.
		assertEquals(2, recipe.getIntExtra("id", 0));
		assertEquals("番茄炒蛋", recipe.getStringExtra("title"));
		assertTrue(recipe.getStringExtra("content").contains("<strong>番茄炒蛋的原料：</strong>"));
	}

	@Test
	public void returnAndAnyKeyGoBackToTheMainScreen() {
		KindActivity kind = category(3);
		kind.findViewById(R.id.kind_activity_returnBT).performClick();
		assertTrue(kind.isFinishing());
		follow(kind, MainActivity.class);

		kind = category(3);
		// A volume key is used here rather than Back, to show that any key press finishes the
		// screen and reopens the main screen.
		kind.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(kind.isFinishing());
		follow(kind, MainActivity.class);
	}

	@Test
	public void starTogglesTheRecipeInTheCollection() {
		ListView list = (ListView) category(0).findViewById(R.id.kind_activity_LV);
		// add_no2 is the empty star and add_yes the filled one.
		assertEquals(R.drawable.add_no2, resourceOf(star(list, 0).getBackground()));

		// first is kept as one view object, so later taps go through its own listener. star(list,
		// n), by contrast, draws a new row each time.
		View first = star(list, 0);
		first.performClick();
		assertEquals(R.drawable.add_yes, resourceOf(first.getBackground()));
		star(list, 2).performClick();
		// Collecting rows 0 and 2 stores ids 1 and 3.
		assertEquals("1,3", rows("select id from collection"));
		assertEquals(R.drawable.add_yes, resourceOf(star(list, 2).getBackground()));
		// Row 1 was never tapped, so it stays empty.
		assertEquals(R.drawable.add_no2, resourceOf(star(list, 1).getBackground()));

		// A second tap on the same view removes id 1 and clears the star. A freshly drawn row 0
		// agrees, so the drawn state follows the table.
		first.performClick();
		assertEquals(R.drawable.add_no2, resourceOf(first.getBackground()));
		assertEquals("3", rows("select id from collection"));
		assertEquals(R.drawable.add_no2, resourceOf(star(list, 0).getBackground()));

		// A new screen reads the collection again.
		list = (ListView) category(0).findViewById(R.id.kind_activity_LV);
		assertEquals(R.drawable.add_yes, resourceOf(star(list, 2).getBackground()));
	}

	@Test
	public void adapterRowsShowTheirTitleAndTheStarAsTheLastTapLeftIt() {
		KindActivity kind = category(0);
		ListView list = new ListView(kind);
		// An adapter built directly for category 0, outside the activity's list, must behave the
		// same way.
		list.setAdapter(new KindActivityAdapter(kind, 0));
		assertEquals("红烧肉", ((TextView) row(list, 0).findViewById(R.id.kind_activity_temp_TextV)).getText());

		star(list, 0).performClick();
		star(list, 1).performClick();
		// Rows 0 and 1 store ids 1 and 2.
		assertEquals("1,2", rows("select id from collection"));
		assertEquals(R.drawable.add_yes, resourceOf(star(list, 1).getBackground()));
		// Tapping row 0 again removes it, and the star shows the state this last tap left.
		star(list, 0).performClick();
		assertEquals(R.drawable.add_no2, resourceOf(star(list, 0).getBackground()));
	}
}

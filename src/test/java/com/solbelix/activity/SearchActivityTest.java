/*
 * Robolectric tests of SearchActivity, opened from the main screen's search box. The results list
 * titles that start with the typed text, the screen's own box keeps that text and offers every
 * title, a new search there replaces the list, and a tapped result opens its recipe. The second
 * test checks that the collect star on search rows reads and writes the same collection table as
 * the category list.
 */
package com.solbelix.activity;

import static com.solbelix.Screens.follow;
import static com.solbelix.Screens.main;
import static com.solbelix.Screens.resourceOf;
import static com.solbelix.Screens.row;
import static com.solbelix.Screens.rows;
import static com.solbelix.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.shipu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Joins each row's title with commas in list order, drawing every row fresh.
	 */
	static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.append(i == 0 ? "" : ",").append(
					((TextView) row(list, i).findViewById(R.id.kind_activity_temp_TextV)).getText());
		}
		return titles.toString();
	}

	/** Searches from the main screen's box. */
	static SearchActivity search(MainActivity main, String text) {
		((AutoCompleteTextView) main.findViewById(R.id.main_editSearch)).setText(text);
		main.findViewById(R.id.main_search_imageButton).performClick();
		return follow(main, SearchActivity.class);
	}

	static int star(ListView list, int position) {
		// Returns the star's background resource, add_yes or add_no2, for a freshly drawn row.
		return resourceOf(KindActivityTest.star(list, position).getBackground());
	}

	@Test
	public void findsTitlesByTheirStartAndATapOpensTheRecipe() {
		SearchActivity search = search(main(), "烤");
		ListView list = (ListView) search.findViewById(R.id.search_activity_ListView);
		// The three titles that start with 烤, in the order the list shows them.
		assertEquals("烤羊肉串,烤鸡翅,烤茄子", titles(list));
		AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.search_activity_editSearch);
		assertEquals("烤", box.getText().toString());
		// The box's suggestions are MainActivity's full static title list, not just the results.
		assertEquals(MainActivity.textData.length, box.getAdapter().getCount());

		box.setText("番茄");
		search.findViewById(R.id.search_activity_imageButton).performClick();
		assertEquals("番茄炒蛋,番茄火锅", titles(list));
		tap(list, 1);
		SingleMenuActivity recipe = follow(search, SingleMenuActivity.class);
		assertEquals("番茄火锅", ((TextView) recipe.findViewById(R.id.single_menu_titleTV)).getText());
	}

	@Test
	public void starInTheResultsTogglesTheCollection() {
		// Collects row 0 of category 0, recipe id 1 红烧肉, before any search.
		MainActivity main = KindActivityTest.collect(0, 0);

		// 番茄炒 matches only 番茄炒蛋, id 2, which has not been collected yet.
		ListView list = (ListView) search(main, "番茄炒").findViewById(R.id.search_activity_ListView);
		assertEquals(R.drawable.add_no2, star(list, 0));
		KindActivityTest.star(list, 0).performClick();
		assertEquals("1,2", rows("select id from collection"));
		assertEquals(R.drawable.add_yes, star(list, 0));
		KindActivityTest.star(list, 0).performClick();
		assertEquals("1", rows("select id from collection"));
		assertEquals(R.drawable.add_no2, star(list, 0));

		// 红烧 finds 红烧肉 with a filled star, because id 1 was collected from the category list.
		// Untapping and then retapping empties the table and refills it.
		list = (ListView) search(main, "红烧").findViewById(R.id.search_activity_ListView);
		assertEquals(R.drawable.add_yes, star(list, 0));
		KindActivityTest.star(list, 0).performClick();
		assertEquals("", rows("select id from collection"));
		KindActivityTest.star(list, 0).performClick();
		assertEquals("1", rows("select id from collection"));
		assertEquals(R.drawable.add_yes, star(list, 0));
	}
}

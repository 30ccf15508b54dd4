/*
 * Robolectric tests of the main screen. Tapping the tabs moves the pager to pages 2, 1 and 0 and
 * brings in each page's list or grid, and the search box is given every title of the bundled data.
 * A second test builds each screen type directly and checks that its options menu inflates with
 * the settings item.
 */
package com.solbelix.activity;

import static com.solbelix.Screens.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;

import com.easy.shipu.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tabsShowTheThreePagesAndTheSearchBoxKnowsEveryTitle() {
		MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpage);
		assertNotNull(main.findViewById(R.id.host_gridView));

		main.findViewById(R.id.main_myMenu).performClick();
		// The main looper is idled so the pager has created the my-menu page's view before it is
		// looked up.
		com.solbelix.Screens.idle();
		assertEquals(2, pager.getCurrentItem());
		assertNotNull(main.findViewById(R.id.my_menu_LV));
		main.findViewById(R.id.main_shoucang).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(main.findViewById(R.id.shoucang_LV));
		main.findViewById(R.id.main_host).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The bundled data holds 48 recipes, the same count that the edit test expects to remain
		// after an update.
		assertEquals(48, MainActivity.textData.length);
		assertTrue(Arrays.asList(MainActivity.textData).contains("红烧肉"));
		AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.main_editSearch);
		assertEquals(1, search.getThreshold());
		assertEquals(48, search.getAdapter().getCount());
	}

	@Test
	public void everyScreenInflatesTheMainMenu() {
		// The main screen is opened first so that the static title list, which SearchActivity also
		// reads, is filled.
		main();
		for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, KindActivity.class,
				SearchActivity.class, SingleMenuActivity.class, MyEditActivity.class)) {
			Activity screen = Robolectric.buildActivity(type).setup().get();
			RoboMenu menu = new RoboMenu(screen);
			assertTrue(screen.onCreateOptionsMenu(menu));
			assertNotNull(type.getName(), menu.findItem(R.id.action_settings));
		}
	}
}

/*
 * Checks the home screen's category grid against its data: each of the 16 cells must show a
 * decoded picture 380 pixels wide, and the second cell's label must match the title of the screen
 * that tapping it opens. The tap is followed from MainActivity to a KindActivity, whose recipe
 * list must hold three rows with a known first title.
 */
package com.solbelix.fragment;

import static com.solbelix.Screens.follow;
import static com.solbelix.Screens.main;
import static com.solbelix.Screens.row;
import static com.solbelix.Screens.shown;
import static com.solbelix.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.shipu.R;
import com.solbelix.activity.KindActivity;
import com.solbelix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: as on a device, a stream that was read to its end decodes to nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostFragmentTest {

	@Test
	public void gridShowsEachCategoryWithItsPictureAndATapOpensItsRecipes() {
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.host_gridView);
		// The loop below is bound to this count, so a change in the number of categories must
		// change both.
		assertEquals(16, grid.getAdapter().getCount());
		for (int i = 0; i < 16; i++) {
			Bitmap picture = shown((ImageView) row(grid, i).findViewById(R.id.host_gridview_ItemImage));
			// The message counts from one, so a missing picture at position 3 is reported as type
			// 4.
			assertNotNull("type " + (i + 1), picture);
			assertEquals(380, picture.getWidth());
		}
		assertEquals("川菜", ((TextView) row(grid, 1).findViewById(R.id.host_gridview_ItemText)).getText());

		// Position 1 is the cell whose label was just checked, so the opened screen's title must
		// repeat that text.
		tap(grid, 1);
		KindActivity kind = follow(main, KindActivity.class);
		assertEquals("川菜", ((TextView) kind.findViewById(R.id.kind_activity_typeTV)).getText());
		ListView list = (ListView) kind.findViewById(R.id.kind_activity_LV);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("麻婆豆腐",
				((TextView) row(list, 0).findViewById(R.id.kind_activity_temp_TextV)).getText());
	}
}

/*
 * Builds and saves a user-made recipe through MyEditActivityTest helpers, then follows it through
 * storage and screens. It must be stored in the content table under type_id 17 and open with its
 * title, ingredients, method and the logo1 drawable. It must then be the single row of the my-menu
 * list, whose delete icon removes it from both the list and the table.
 */
package com.solbelix.fragment;

import static com.solbelix.Screens.idle;
import static com.solbelix.Screens.resourceOf;
import static com.solbelix.Screens.row;
import static com.solbelix.Screens.rows;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.shipu.R;
import com.solbelix.activity.MainActivity;
import com.solbelix.activity.MyEditActivity;
import com.solbelix.activity.MyEditActivityTest;
import com.solbelix.activity.SingleMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMenuFragmentTest {

	@Test
	public void savedOwnRecipeIsListedOpensAndIsDeleted() {
		// Storage is reported as mounted before the recipe is built, so the save runs in that
		// state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyEditActivity edit = MyEditActivityTest.newRecipe("我的炒饭");
		MainActivity main = MyEditActivityTest.save(edit);
		// The new recipe must be the only row of type 17 and carry id 1628; the same query
		// returning an empty string at the end proves the row was removed.
		assertEquals("1628", rows("select id from content where type_id = 17"));

		SingleMenuActivity page = MyEditActivityTest.firstOwnRecipe(main);
		assertEquals("我的炒饭", ((TextView) page.findViewById(R.id.single_menu_titleTV)).getText());
		// The match is exact, so the two leading spaces are part of the expected ingredient text.
		assertEquals("  米饭，鸡蛋", ((TextView) page.findViewById(R.id.single_menu_contentYuanliaoDatilTV)).getText());
		assertEquals("炒匀", ((TextView) page.findViewById(R.id.single_menu_contentZuofaDatilTV)).getText());
		assertEquals(R.drawable.logo1, resourceOf(((ImageView) page.findViewById(R.id.single_menu_ImgV)).getDrawable()));

		ListView list = (ListView) main.findViewById(R.id.my_menu_LV);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(R.drawable.logo1,
				resourceOf(((ImageView) row(list, 0).findViewById(R.id.my_menu_temp_headIV)).getDrawable()));
		row(list, 0).findViewById(R.id.my_menu_temp_delectIV).performClick();
		// Pending main-thread work runs before the list is counted again, so the refresh caused by
		// the delete is seen.
		idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", rows("select id from content where type_id = 17"));
	}
}

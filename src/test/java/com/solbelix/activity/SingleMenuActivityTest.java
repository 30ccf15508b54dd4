/*
 * Robolectric tests of the recipe page, opened from a category list. The first test checks how the
 * stored content is split into a headline, an ingredients heading and text, and a method heading
 * and steps, with the indents the page adds, and that the picture is shown at a height of 200. The
 * second checks that a tap on the title shares the ingredients and method as plain text through a
 * chooser.
 */
package com.solbelix.activity;

import static com.solbelix.Screens.follow;
import static com.solbelix.Screens.shown;
import static com.solbelix.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.shipu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleMenuActivityTest {

	/** The recipe page of row {@code row} of category {@code category}, as the list opens it. */
	static SingleMenuActivity recipe(int category, int row) {
		// The edit test reuses recipe to reach a page with its edit button.
		KindActivity kind = KindActivityTest.category(category);
		tap((ListView) kind.findViewById(R.id.kind_activity_LV), row);
		return follow(kind, SingleMenuActivity.class);
	}

	static String text(SingleMenuActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheBundledRecipeParsedWithItsPicture() {
		SingleMenuActivity page = recipe(0, 0);
		assertEquals("红烧肉", text(page, R.id.single_menu_titleTV));
		// The headline gets four leading spaces and the ingredients two, and both headings end in
		// a full-width colon.
		assertEquals("    肥瘦相间，酱香浓郁。", text(page, R.id.single_menu_contentHeadTV));
		assertEquals("红烧肉的原料：", text(page, R.id.single_menu_contentYuanliaoTV));
		assertEquals("  五花肉500克，冰糖30克，生抽，老抽，姜，葱", text(page, R.id.single_menu_contentYuanliaoDatilTV));
		assertEquals("红烧肉的做法：", text(page, R.id.single_menu_contentZuofaTV));
		assertEquals("1. 五花肉切块焯水\n2. 小火炒化冰糖，下肉翻炒上色\n3. 加生抽、老抽和热水，小火炖一小时收汁",
				text(page, R.id.single_menu_contentZuofaDatilTV));
		// As in the list, the bundled picture is shown scaled to 280×200.
		assertEquals(200, shown((ImageView) page.findViewById(R.id.single_menu_ImgV)).getHeight());
	}

	@Test
	public void tapOnTheTitleSharesTheRecipeText() {
		SingleMenuActivity page = recipe(1, 0);
		page.findViewById(R.id.single_menu_titleTV).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text starts with the ingredients heading, a newline and three spaces, and it
		// ends with the last step.
		assertTrue(text, text.startsWith("麻婆豆腐的原料：\n   豆腐1块"));
		assertTrue(text, text.endsWith("3. 下豆腐烧五分钟，勾芡，撒花椒粉"));
	}
}

package com.solbelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solbelix.activity.KindActivity;
import com.solbelix.activity.MainActivity;
import com.solbelix.dao.GetDataBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the app's screens the way the app opens them, and reads what they show. */
public final class Screens {

	private Screens() {
	}

	/** The main screen, as the launcher opens it, with its pages built. */
	public static MainActivity main() {
		// A static of the app, kept between tests while the database is new for each.
		KindActivity.shoucangId = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** The screen that {@code from} started last, created with the intent it was given. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row {@code position} of a list, as its adapter draws it. */
	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** A tap on row {@code position} of a list. */
	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** The bitmap that an image view shows, or null. */
	public static Bitmap shown(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** The resource that a drawable was made from. */
	public static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The first column of each row that {@code sql} selects from the app's database. */
	public static String rows(String sql, String... args) {
		Cursor cursor = new GetDataBase(RuntimeEnvironment.getApplication()).openDatabase()
				.rawQuery(sql, args);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(rows.length() == 0 ? "" : ",").append(cursor.getString(0));
		}
		cursor.close();
		return rows.toString();
	}
}

/*
 * Builds the main screen: a window without a title bar, a search box that suggests every title in
 * the content table, a button that opens SearchActivity with the typed text as its "title" extra,
 * an entry that opens MyEditActivity, and a pager of three fragments switched by three tab views.
 * getTitles runs before the box's adapter is built, because that adapter is given the array that
 * getTitles stores in the static textData.
 */
package com.solbelix.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.easy.shipu.R;
import com.solbelix.dao.GetDataBase;
import com.solbelix.fragment.HostFragment;
import com.solbelix.fragment.MyMenuFragment;
import com.solbelix.fragment.ShouCangFragment;

/**
 * The main screen: a search box over three pages, the categories, the collection and my own
 * recipes, each shown by a tap on its tab.
 */
public class MainActivity extends FragmentActivity {

	/** Every recipe title, for the autocompletion here and in SearchActivity. */
	public static String[] textData;
	private AutoCompleteTextView search;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, since Android rejects it once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		textData = getTitles();

		search = findViewById(R.id.main_editSearch);
		// With a threshold of 1, suggestions drop down after the first typed character, so typing
		// 烤 already lists matching titles.
		search.setThreshold(1);
		search.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, textData));
		findViewById(R.id.main_search_imageButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				intent.putExtra("title", search.getText().toString());
				startActivity(intent);
			}
		});
		//写一道自己的菜
		findViewById(R.id.main_addLinear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MyEditActivity.class));
			}
		});

		// The fragments are made once here and handed out by index. The tab ids below are in the
		// same order, so tab i shows pages[i].
		final Fragment[] pages = {new HostFragment(), new ShouCangFragment(), new MyMenuFragment()};
		viewPager = findViewById(R.id.main_viewpage);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		int[] tabs = {R.id.main_host, R.id.main_shoucang, R.id.main_myMenu};
		for (int i = 0; i < tabs.length; i++) {
			// The listener captures this final copy of i, so each listener keeps its own page
			// index.
			final int page = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
		}
	}

	//所有菜名，用于自动补全
	private String[] getTitles() {
		// Reads the title of each content row in the order the table returns them. The array is
		// sized from the cursor's count, so it needs no resizing, and an empty table gives an
		// empty array.
		Cursor cursor = new GetDataBase(this).openDatabase().rawQuery("select title from content", null);
		String[] titles = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			titles[i] = cursor.getString(0);
		}
		cursor.close();
		return titles;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}

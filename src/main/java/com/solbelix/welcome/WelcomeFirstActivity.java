/*
 * Runs a three-page guide in a pager over views that are inflated once, up front. The third page's
 * button is the only way out: it starts MainActivity and finishes this screen, so Back does not
 * return to the guide. The adapter adds the stored view for a position in instantiateItem and
 * returns that same view as the page key, then removes it in destroyItem, which is why
 * isViewFromObject compares by identity.
 */
package com.solbelix.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.easy.shipu.R;
import com.solbelix.activity.MainActivity;

/**
 * The first run's guide: three pages; the last one's button enters the app.
 */
public class WelcomeFirstActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_first_activity);

		// The pages are inflated without a parent, so the pager can add and remove each view as
		// pages scroll in and out.
		final View[] pages = {
				getLayoutInflater().inflate(R.layout.welcome01, null),
				getLayoutInflater().inflate(R.layout.welcome02, null),
				getLayoutInflater().inflate(R.layout.welcome03, null)};
		pages[2].findViewById(R.id.wlcome03_enterIB).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeFirstActivity.this, MainActivity.class));
				finish();
			}
		});

		ViewPager viewPager = findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}

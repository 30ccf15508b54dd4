/*
 * Lists the user's own recipes, and a tap on a row opens SingleMenuActivity with that row's id,
 * title and content as extras. onCreateView sets up the list view, and onResume then gives it a
 * new adapter each time the page comes back, so a recipe saved elsewhere shows on return. The
 * click listener reads the adapter field when the tap happens, so it uses whichever adapter the
 * latest onResume made.
 */
package com.solbelix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easy.shipu.R;
import com.solbelix.activity.SingleMenuActivity;
import com.solbelix.adapter.MyMenuActivityAdapter;

import java.util.HashMap;

/**
 * 我的菜谱: the recipes written in MyEditActivity (type_id 17).
 */
public class MyMenuFragment extends Fragment {

	private MyMenuActivityAdapter adapter;
	private ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.my_menu_activity, container, false);
		lv = view.findViewById(R.id.my_menu_LV);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's own rows, which it reloads after a delete.
				HashMap<?, ?> row = (HashMap<?, ?>) adapter.getItem(position);
				Intent intent = new Intent(getActivity(), SingleMenuActivity.class);
				// The id goes through toString before parsing, so it parses whether the row map
				// holds it as a number or as text.
				intent.putExtra("id", Integer.parseInt(row.get("id").toString()));
				intent.putExtra("title", row.get("title").toString());
				intent.putExtra("content", row.get("content").toString());
				startActivity(intent);
			}
		});
		return view;
	}

	//每次回到这一页都重新读取
	@Override
	public void onResume() {
		super.onResume();
		adapter = new MyMenuActivityAdapter(getActivity());
		lv.setAdapter(adapter);
	}
}

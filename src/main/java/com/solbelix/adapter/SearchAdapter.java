/*
 * Lists recipes from the content table whose titles start with the search text, each row showing
 * an asset image and a favourite toggle. The constructor runs the query once and then decodes
 * every image up front, so the row list, its bitmaps and its positions stay aligned for the
 * adapter's lifetime. getView binds a row by position and colours the toggle from
 * KindActivity.shoucangId, a static array of favourite ids shared with other screens. A click on
 * the toggle inserts into or deletes from the collection table, then refills shoucangId from that
 * table so the shared array matches it.
 */
package com.solbelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.shipu.R;
import com.solbelix.activity.KindActivity;
import com.solbelix.dao.GetDataBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/*搜索模块的数据源适配器*/
public class SearchAdapter extends BaseAdapter {
	private Cursor cursor;
	private SQLiteDatabase db;
	private HashMap<String, Object> map;
	private ArrayList<HashMap<String, Object>> list;
	private String title;
	private Context context;
	private ImageView img;
	private ImageView[] imageViews;
	private Bitmap[] myBitmap;
	private ImageView imageSave;
	private Boolean flag = true;

	/**
	 * getData must run before getImage, because the image array's size and each asset path come
	 * from the rows in list.
	 */
	public SearchAdapter(Context context, String title) {
		this.context = context;
		this.title = title;
		list = getData(title);
		myBitmap = getImage();
	}

	/* 获取搜索后的数据 */
	private ArrayList<HashMap<String, Object>> getData(String title) {
		db = new GetDataBase(context).openDatabase();
		// The bound argument gets a trailing wildcard, so a search for "soup" becomes "soup%" and
		// matches only titles that begin with it.
		String sql = "select * from content where title  like ?";
		// This local cursor is the one read and closed here; the cursor field is left untouched.
		Cursor cursor = db.rawQuery(sql, new String[] { title + "%" });
		list = new ArrayList<HashMap<String, Object>>();
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
			map.put("type_id", cursor.getInt(cursor.getColumnIndex("type_id")));
			map.put("title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("content",
					cursor.getString(cursor.getColumnIndex("content")));
			map.put("comment",
					cursor.getString(cursor.getColumnIndex("comment")));
			list.add(map);
		}
		cursor.close();
		// One slot per result row, matching the size of list.
		imageViews = new ImageView[list.size()];
		return list;
	}

	/* 获取搜索后的图片 */
	private Bitmap[] getImage() {
		myBitmap = new Bitmap[list.size()];
		for (int i = 0; i < list.size(); i++) {
			try {
				Log.d("image", "数组长度:" + list.size());
				Log.d("image", "读取图片");
				// Each row's image lives at content/<id>/1.jpg in the assets, so id 12 reads
				// content/12/1.jpg.
				InputStream is = context.getResources().getAssets()
						.open("content/" + list.get(i).get("id") + "/1.jpg");
				Log.d("image", list.get(i).get("id") + " id");
				// The buffer is sized from available() and filled by a single read before
				// decoding.
				int length = is.available();
				Log.d("image", length + "长度");
				byte[] buffer = new byte[length];
				is.read(buffer);
				is.close();
				myBitmap[i] = BitmapFactory.decodeByteArray(buffer, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return myBitmap;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click listener below runs its queries on this db field.
		db = new GetDataBase(context).openDatabase();
		LinearLayout linear;
		ViewHolder vHolder;
		// A recycled row already carries the ViewHolder that was tagged when it was first
		// inflated.
		if (convertView != null) {
			linear = (LinearLayout) convertView;
		} else {
			linear = (LinearLayout) LinearLayout.inflate(context,
					R.layout.kind_activity_temp, null);
			vHolder = new ViewHolder();
			vHolder.image = linear
					.findViewById(R.id.kind_activity_temp_IV);
			vHolder.tvName = linear
					.findViewById(R.id.kind_activity_temp_TextV);
			vHolder.shoucang = linear
					.findViewById(R.id.kind_activity_temp_ImagB);
			linear.setTag(vHolder);
		}
		final ViewHolder currHolder = (ViewHolder) linear.getTag();
		currHolder.image.setImageBitmap(myBitmap[position]);
		currHolder.tvName.setText(list.get(position).get("title").toString());
		// When no favourites have been loaded yet, the button keeps whatever background it already
		// has.
		if (KindActivity.shoucangId != null) {
			Boolean flags = true;
			// Linear scan of the shared ids; a match shows add_yes, and no match shows add_no2.
			for (int j = 0; j < KindActivity.shoucangId.length; j++) {
				if (KindActivity.shoucangId[j] == Integer.parseInt(list.get(
						position).get("id").toString())) {
					currHolder.shoucang.setBackgroundResource(R.drawable.add_yes);
					flags = false;
					break;
				}
			}
			if (flags) {
				currHolder.shoucang.setBackgroundResource(R.drawable.add_no2);
			}
		}
		// The listener is replaced on every bind, so a recycled row's button always acts on the
		// position of its latest bind.
		currHolder.shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// True until this row's id is found in the table; it then decides between insert
				// and delete.
				Boolean flag = true;
				String select = "select * from collection";
				Cursor cursor = db.rawQuery(select, null);
				Log.d("收藏", "数据有：" + cursor.getCount() + "条");
				// The ids are reloaded from the table before deciding, so the toggle acts on the
				// stored state and not on an older copy of shoucangId.
				if (cursor.getCount() != 0) {
					int i = 0;
					KindActivity.shoucangId = new int[cursor.getCount()];
					while (cursor.moveToNext()) {
						KindActivity.shoucangId[i] = cursor.getInt(cursor
								.getColumnIndex("id"));
						Log.d("shoucangId", KindActivity.shoucangId[i] + "");
						i++;
					}
					for (int j = 0; j < KindActivity.shoucangId.length; j++) {
						if (KindActivity.shoucangId[j] == Integer.parseInt(list
								.get(position).get("id").toString())) {
							// The row is already a favourite, so this click removes it, flips the
							// icon to add_no2 and rebuilds the shared array from what remains.
							String delete = "delete  from collection where id = "
									+ Integer.parseInt(list.get(position).get("id")
											.toString());
							db.execSQL(delete);
							Log.d("收藏", "删除第" + position + "条");
							currHolder.shoucang
									.setBackgroundResource(R.drawable.add_no2);
							cursor.close();
							cursor = db.rawQuery(select, null);
							Log.d("收藏", "数据有：" + cursor.getCount() + "条");
							KindActivity.shoucangId = new int[cursor.getCount()];
							int b = 0;
							while (cursor.moveToNext()) {
								KindActivity.shoucangId[b] = cursor
										.getInt(cursor.getColumnIndex("id"));
								Log.d("shoucangId",
										KindActivity.shoucangId[b] + "");
								b++;
							}
							flag = false;
							break;
						}
					}
					// The id was not in a non-empty table, so it is added and the shared array is
					// rebuilt to include it.
					if (flag) {
						String sql = "insert into collection (id) values("
								+ Integer.parseInt(list.get(position).get("id")
										.toString()) + ")";
						db.execSQL(sql);
						Log.d("收藏", "非空数据库收藏成功");
						currHolder.shoucang
								.setBackgroundResource(R.drawable.add_yes);
						cursor.close();
						cursor = db.rawQuery(select, null);
						Log.d("收藏", "数据有：" + cursor.getCount() + "条");
						if (cursor.getCount() != 0) {
							int a = 0;
							KindActivity.shoucangId = new int[cursor.getCount()];
							while (cursor.moveToNext()) {
								KindActivity.shoucangId[a] = cursor
										.getInt(cursor.getColumnIndex("id"));
								Log.d("shoucangId",
										KindActivity.shoucangId[a] + "");
								a++;
							}
						}
						Log.d("收藏", "非空数据库修改背景成功");
					}
				} else {
					String sql = "insert into collection (id) values("
							+ Integer.parseInt(list.get(position).get("id")
									.toString()) + ")";
					db.execSQL(sql);
					Log.d("收藏", "空数据库收藏成功");
					currHolder.shoucang
							.setBackgroundResource(R.drawable.add_yes);
					cursor.close();
					cursor = db.rawQuery(select, null);
					Log.d("收藏", "数据有：" + cursor.getCount() + "条");
					if (cursor.getCount() != 0) {
						int a = 0;
						KindActivity.shoucangId = new int[cursor.getCount()];
						while (cursor.moveToNext()) {
							KindActivity.shoucangId[a] = cursor.getInt(cursor
									.getColumnIndex("id"));
							Log.d("shoucangId", KindActivity.shoucangId[a]
									+ "");

							a++;
						}
					}
					Log.d("收藏", "空数据库修改背景成功");
				}
				// This closes the cursor most recently assigned in whichever branch ran.
				cursor.close();
			}
		});
		return linear;
	}

	/**
	 * Caches the row's three views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView image;
		TextView tvName;
		ImageView shoucang;
	}

}

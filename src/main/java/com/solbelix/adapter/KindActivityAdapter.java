/*
 * Backs a list of content rows for one type. The constructor queries rows whose type_id is one
 * more than the value passed, decodes each row's asset picture up front, and records the ids in
 * the collection table in the static shoucangId. getView draws a row's picture and title and picks
 * the star background by looking the row id up in shoucangId. Tapping the star adds the id to the
 * collection table or removes it, then reloads shoucangId.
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
import com.solbelix.dao.GetDataBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class KindActivityAdapter extends BaseAdapter
{
	/**
	 * Holds one bitmap per list entry at the same index; an entry stays null when its asset cannot
	 * be read.
	 */
	private Bitmap[] myBitmap;
	private ImageView img;
	private ArrayList<HashMap<String, Object>> list;
	private Context context;
	private HashMap<String, Object> map;
	/**
	 * Reassigned by getData and again on each getView call; the star listeners use whatever this
	 * field holds when they are tapped.
	 */
	private SQLiteDatabase db;
	private Cursor cursor;
	private int type_id;
	/**
	 * Static, so all instances share it. Holds the ids in the collection table. It stays null
	 * until a non-empty collection is read, and keeps its previous contents when the constructor
	 * finds the table empty; each star tap reads it again after its change.
	 */
	private static int[] shoucangId = null;
	/**
	 * Reset to true before each lookup, and cleared when the row id is found.
	 */
	private Boolean flag = true;
	
	
	/**
	 * Stored on the inflated row with setTag, so a recycled row skips its findViewById calls.
	 */
	static class ViewHolder 
	{
		ImageView image;
		ImageView shoucang;
		TextView tvName;
	}

	public KindActivityAdapter(Context context, int type_id)
	{
		super();
		this.context = context;
		this.type_id = type_id;
		// type_id 0 lists rows whose type_id is 1, while the field keeps the value as given.
		// getImage must come after this call, because it sizes its array from list.
		this.list = getData(type_id + 1);
		this.myBitmap = getImage();

	}

	private ArrayList<HashMap<String, Object>> getData(int type_id)
	{

		GetDataBase getDb = new GetDataBase(context);
		db = getDb.openDatabase();
		String sql = "select * from content where type_id = " + type_id;
		Cursor cursor = db.rawQuery(sql, null);

		this.list = new ArrayList<HashMap<String, Object>>();
		while (cursor.moveToNext())
		{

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
		
		String select = "select * from collection";
		cursor = db.rawQuery(select, null);
		Log.d("收藏", "点击之前：查询完毕");
		
		if(cursor.getCount()!= 0){
			shoucangId = new int[cursor.getCount()];
			int i=0;
			while(cursor.moveToNext()){
				shoucangId[i] = cursor.getInt(cursor.getColumnIndex("id"));
				i++;
			}
		}
		cursor.close();
		return list;
	}

	/*
	 * 读取图片
	 */
	private Bitmap[] getImage()
	{
		// Indexes follow list, so getView finds the bitmap for position i at myBitmap[i].
		myBitmap = new Bitmap[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			try
			{
				Log.d("image", "数组长度:" + list.size());
				Log.d("image", "读取图片");
				InputStream is = context
						.getResources()
						.getAssets()
						.open("content/" + list.get(i).get("id") + "/1.jpg");
				Log.d("image", list.get(i).get("id") + " id");

				int length = is.available();
				Log.d("image", length + "长度");
				byte[] buffer = new byte[length];
				is.read(buffer);
				is.close();

				// the stream has already been read into buffer
				myBitmap[i] = BitmapFactory.decodeByteArray(buffer, 0, length);
			}
			catch (IOException e)
			{

				// Leaves myBitmap[i] null, so getView sets a null bitmap for that row.
				e.printStackTrace();
			}
		}
		return myBitmap;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are positions, so they shift when rows change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder currHolder;
		LinearLayout linear;
		
		// Opens a database on each call and stores it in db for the star listener below.
		GetDataBase getDb = new GetDataBase(context);
		db = getDb.openDatabase();
		/* KindActivityTemp 为指定的XML布局 */
		if (convertView != null)
		{
			linear = (LinearLayout) convertView;
		}
		else
		{
			linear = (LinearLayout) LinearLayout.inflate(context,
					R.layout.kind_activity_temp, null);
			ViewHolder vHolder = new ViewHolder();

			vHolder.image = linear
					.findViewById(R.id.kind_activity_temp_IV);
			vHolder.tvName = linear
					.findViewById(R.id.kind_activity_temp_TextV);
			vHolder.shoucang = linear
					.findViewById(R.id.kind_activity_temp_ImagB);
			linear.setTag(vHolder);

		}
		// Fresh rows and recycled rows both carry a ViewHolder tag.
		currHolder = (ViewHolder) linear.getTag();
		currHolder.image.setImageBitmap(myBitmap[position]);
		currHolder.tvName.setText(list.get(position).get("title").toString());

		// Compares against the row id parsed as an int: a match shows add_yes, no match shows
		// add_no2.
		if(shoucangId != null){
		flag = true;
		for(int j=0;j<shoucangId.length;j++){
			if(shoucangId[j] == Integer.parseInt(list.get(position).get("id").toString())){
				currHolder.shoucang.setBackgroundResource(R.drawable.add_yes);
				flag = false;
				break;
			}					
		}
		if(flag){
			currHolder.shoucang.setBackgroundResource(R.drawable.add_no2);
		}
		}
			
		
		currHolder.shoucang.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// This local flag shadows the field; it stays true when the id is not found, which
				// means insert. Example: the table holds 5 and 9; tapping row 9 deletes 9 and
				// shows add_no2, tapping row 7 inserts 7 and shows add_yes.
				Boolean flag = true;
				String select = "select * from collection";
				Cursor cursor = db.rawQuery(select, null);
				Log.d("收藏", "数据有："+cursor.getCount()+"条");
				// With an empty table the id cannot be present, so it is inserted without a scan.
				if(cursor.getCount()== 0){
					String sql = "insert into collection (id) values("
							+ Integer.parseInt(list.get(position).get("id")
									.toString()) + ")";
					db.execSQL(sql);
					Log.d("收藏", "空数据库收藏成功");
					currHolder.shoucang.setBackgroundResource(R.drawable.add_yes);
					Log.d("收藏", "空数据库修改背景成功");
				}else{	
					shoucangId = new int[cursor.getCount()];
					int i=0;
				while(cursor.moveToNext()){
				shoucangId[i] = cursor.getInt(cursor.getColumnIndex("id"));	
				Log.d("shoucangId", shoucangId[i]+"");
				i++;
			}
				for (int j = 0; j < shoucangId.length; j++)
				{
					if(shoucangId[j] == Integer.parseInt(list.get(position).get("id")
							.toString())){
						String delete = "delete  from collection where id = "
								+ Integer.parseInt(list.get(position).get("id")
										.toString());
						db.execSQL(delete);
						Log.d("收藏", "删除第" + position + "条");
						currHolder.shoucang.setBackgroundResource(R.drawable.add_no2);
						flag = false;
						break;
					}	
				}
				
				if(flag){
					String sql = "insert into collection (id) values("
							+ Integer.parseInt(list.get(position).get("id")
									.toString()) + ")";
					db.execSQL(sql);
					Log.d("收藏", "非空数据库收藏成功");
					currHolder.shoucang.setBackgroundResource(R.drawable.add_yes);
					Log.d("收藏", "非空数据库修改背景成功");
				}
			}
				// Read again after the change, so rows drawn later show the new state.
				cursor.close();
				cursor = db.rawQuery(select, null);
				// After the last id is removed this leaves a zero-length array rather than null,
				// so getView still runs its lookup and shows add_no2.
				shoucangId = new int[cursor.getCount()];
				for (int k = 0; cursor.moveToNext(); k++)
				{
					shoucangId[k] = cursor.getInt(cursor.getColumnIndex("id"));
				}
				cursor.close();
			}
		});
		return linear;

	}

}

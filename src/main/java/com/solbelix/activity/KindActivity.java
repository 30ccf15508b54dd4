/*
 * Shows the entries of one category, read from a bundled SQLite database with a picture for each
 * from the assets, and lets the user open an entry or toggle it in the collection table. onCreate
 * reads the category index from the launching intent. It then calls getData, which fills list and
 * the static shoucangId array, and getImage, which builds myBitmap in the same order as list.
 * KindAdapter reads all three to draw rows. Each row's icon handler rereads the collection table,
 * deletes or inserts the entry's id, and rebuilds shoucangId so rows drawn later show the matching
 * icon.
 */
package com.solbelix.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.shipu.R;
import com.solbelix.dao.GetDataBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class KindActivity extends Activity {
	private Button btReturn;   //返回按键
	private TextView typeTV;		//分类标题
	private SQLiteDatabase db;	
	/**
	 * Each map holds one content row under the keys id, type_id, title, content and comment; its
	 * index is the ListView position and the myBitmap index.
	 */
	private ArrayList<HashMap<String, Object>> list;	//ListView的类
   private HashMap<String, Object> map;				//map
   private ListView lv;								//listView;
   /**
    * myBitmap[i] is the picture for list entry i; it stays null when that entry's asset could not
    * be read.
    */
   private Bitmap[] myBitmap;							//图片位图数组
   private KindAdapter adapter;						
   /**
    * Holds every id found in the collection table and is shared statically; it stays null until a
    * query finds at least one row.
    */
   public static int shoucangId[] = null;			//收藏的id；
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kind_activity);
		
		findView();
		
		//接收分类按钮点击的id，分别显示各个分类的信息
		Intent intent = getIntent();
		int type_id = intent.getIntExtra("type_id", 0);
		String type = intent.getStringExtra("type");
		typeTV.setText(type);
		
		// Returning starts MainActivity and finishes this activity.
		btReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KindActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		Log.d("类型", type_id+"");
		// getData must run before getImage, because getImage sizes its array from list and indexes
		// it by position.
		list = getData(type_id +1);	//获取数据库内的数据，返回list
		myBitmap = getImage();		//获取图片，返回位图数组
		adapter = new KindAdapter();
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent(KindActivity.this,SingleMenuActivity.class);
				// The id is stored in the map as an Integer, so toString followed by parseInt
				// turns it back into an int for the extra.
				intent.putExtra("id", Integer.parseInt((list.get(position).get("id")).toString()));
				intent.putExtra("title", list.get(position).get("title").toString());
				intent.putExtra("content", list.get(position).get("content").toString());
				startActivity(intent);
				
			}
		});
		
	}
	private void findView(){
		btReturn = findViewById(R.id.kind_activity_returnBT);
		typeTV = findViewById(R.id.kind_activity_typeTV);
		lv = findViewById(R.id.kind_activity_LV);
		
	}

	//获取数据库内的数据
	private ArrayList<HashMap<String, Object>> getData(int type_id) {
		// The opened database is kept in the field db, which the adapter reassigns on every
		// getView call.
		db = new GetDataBase(this).openDatabase();
		String sql = "select * from content where type_id = " + type_id;
		Cursor cursor = db.rawQuery(sql, null);
		
		list = new ArrayList<HashMap<String,Object>>();
		// Columns are looked up by name, so the table's column order does not matter.
		while(cursor.moveToNext()){
			map = new HashMap<String, Object>();
			map.put("id",cursor.getInt(cursor.getColumnIndex("id")));
			map.put("type_id",cursor.getInt(cursor.getColumnIndex("type_id")));
			map.put("title",cursor.getString(cursor.getColumnIndex("title")));
			map.put("content",cursor.getString(cursor.getColumnIndex("content")));
			map.put("comment",cursor.getString(cursor.getColumnIndex("comment")));			
			list.add(map);
		}
		cursor.close();
		
		// The second query loads every collected id into shoucangId; when the table is empty,
		// shoucangId keeps whatever value it held before.
		String select = "select * from collection";
		cursor = db.rawQuery(select, null);
		Log.d("收藏", "点击之前：查询完毕");
		if(cursor.getCount() != 0){
			shoucangId = new int[cursor.getCount()];
			int  i = 0;
			while(cursor.moveToNext()){
				shoucangId[i] = cursor.getInt(cursor.getColumnIndex("id"));
				i++;
			}
		}
		cursor.close();
		return list;
	}
	
	//获取图片
	private Bitmap[] getImage() {
		// The array has the same length as list, so slot i always belongs to row i.
		myBitmap= new Bitmap[list.size()];
		InputStream is;
		for(int i = 0 ; i<list.size(); i++){
			try {
				Log.d("image", "数组长度:" + list.size());
				Log.d("image", "读取图片");
				is = getResources().getAssets().open("content/" + list.get(i).get("id")+ "/1.jpg");
				Log.d("image", list.get(i).get("id")+ " id");
				int length = is.available();
				Log.d("image", length +"长度");
				// The buffer is sized from available(), and the bytes are decoded from a single
				// read call.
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
	
	//重写了按键处理，任意按键都返回MainActivity
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				Intent intent = new Intent(KindActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				// The key event is still passed on to the superclass, and its result is returned.
				return super.onKeyDown(keyCode, event);
			}

			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
				getMenuInflater().inflate(R.menu.main, menu);
				return true;
			}

			//静态类ViewHolder，简单的缓存，防止多次调用findViewById
	static class ViewHolder{
		ImageView image;
		TextView tvName;
		ImageView shoucang;
	}
	
	
	//繁琐的Adapter
	public class KindAdapter extends BaseAdapter{
	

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
			return position-1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call reopens the database into db, and the click listener below uses whatever
			// db holds when it is clicked.
			db = new GetDataBase(KindActivity.this).openDatabase();
			LinearLayout linear;
			//View的缓存
			if(convertView != null){
				linear = (LinearLayout)convertView;
			}
			else{
				linear = (LinearLayout)LinearLayout.inflate(KindActivity.this,R.layout.kind_activity_temp, null);
				ViewHolder vHolder = new ViewHolder();
				//findViewById每一项只调用一次
				vHolder.image = linear.findViewById(R.id.kind_activity_temp_IV);
				vHolder.tvName = linear.findViewById(R.id.kind_activity_temp_TextV);
				vHolder.shoucang = linear.findViewById(R.id.kind_activity_temp_ImagB);
				linear.setTag(vHolder);
				
			}
			ViewHolder currHolder = (ViewHolder)linear.getTag();
			currHolder.image.setImageBitmap(myBitmap[position]);
			currHolder.tvName.setText(list.get(position).get("title").toString());
			// When shoucangId is null this block is skipped, and the icon background is not set
			// here.
			if(shoucangId != null){
				
				Log.d("收藏的条数", shoucangId.length+"");
				Boolean flags = true;
				if(flags ==true){
					currHolder.shoucang.setBackgroundResource(R.drawable.add_no2);
				}
				// Scans for this row's id, e.g. shoucangId {3, 7} and row id 7 give add_yes and
				// stop the loop; with no match flags stays true and add_no2 is kept.
				for(int j =0; j < shoucangId.length; j++){
					if(shoucangId[j] == Integer.parseInt(list.get(position).get("id").toString())){
						currHolder.shoucang.setBackgroundResource(R.drawable.add_yes);
						flags = false;
						break;
					}
				}
				if(flags == true){
					currHolder.shoucang.setBackgroundResource(R.drawable.add_no2);
				}
				
				
			}

			

			// 点击收藏带你的处理事件
			
			currHolder.shoucang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// flag stays true unless the id is found and deleted; while it is true, the id
					// is inserted further down.
					Boolean flag = true;
					String select = "select * from collection";
					Cursor cursor = db.rawQuery(select, null);
					Log.d("收藏", "数据有："+ cursor.getCount() + "条");
					if(cursor.getCount() != 0){
						shoucangId = new int[cursor.getCount()];
						int i = 0;
						while(cursor.moveToNext()){
							shoucangId[i] = cursor.getInt(cursor.getColumnIndex("id"));
							Log.d("shoucangId", shoucangId[i]+"");
							i++;
						}
						for(int i1 = 0; i1 < shoucangId.length; i1++){
						
							if(shoucangId[i1] == Integer.parseInt(list.get(position).get("id").toString())){
								
								// The entry is already collected, so this click removes it; the
								// table is then reread and shoucangId rebuilt, and it becomes
								// length 0 when no rows remain.
								String delete = "delete  from collection where id = " + Integer.parseInt(list.get(position).get("id").toString());
								db.execSQL(delete);
								Log.d("收藏", "删除第"+ position +"条");
								
								currHolder.shoucang.setBackgroundResource(R.drawable.add_no2);
								cursor.close();
								cursor = db.rawQuery(select, null);
								Log.d("收藏", "数据有："+ cursor.getCount() + "条");
								int b = 0;
								shoucangId = new int[cursor.getCount()];
								while(cursor.moveToNext()){
									shoucangId[b] = cursor.getInt(cursor.getColumnIndex("id"));
									Log.d("shoucangId", shoucangId[b]+"");
									b++;
								}
								flag = false;
								break;
							}
						}
						// The id was not found among the collected rows, so it is inserted, the
						// icon shows add_yes and shoucangId is reloaded.
						if(flag == true){
							String sql = "insert into collection (id) values(" +  Integer.parseInt(list.get(position).get("id").toString()) +")" ;
							db.execSQL(sql);
							Log.d("收藏", "非空数据库收藏成功");
							
							currHolder.shoucang.setBackgroundResource(R.drawable.add_yes);
							cursor.close();

							cursor = db.rawQuery(select, null);
							Log.d("收藏", "数据有："+ cursor.getCount() + "条");
							if(cursor.getCount() != 0){
								shoucangId = new int[cursor.getCount()];
								int a = 0;
								while(cursor.moveToNext()){
									shoucangId[a] = cursor.getInt(cursor.getColumnIndex("id"));
									Log.d("shoucangId", shoucangId[a]+"");
									a++;
								}
							}
							Log.d("收藏", "非空数据库修改背景成功");
						}
						
					}
					
					
					else{
						// The table was empty, so the id is inserted without searching, and
						// shoucangId is filled from the new query.
						String sql = "insert into collection (id) values(" +  Integer.parseInt(list.get(position).get("id").toString()) +")" ;
						db.execSQL(sql);
						Log.d("收藏", "空数据库收藏成功");
						currHolder.shoucang.setBackgroundResource(R.drawable.add_yes);
						cursor.close();
						cursor = db.rawQuery(select, null);
						Log.d("收藏", "数据有："+ cursor.getCount() + "条");
						if(cursor.getCount() != 0){
							shoucangId = new int[cursor.getCount()];
							int a = 0;
							while(cursor.moveToNext()){
								shoucangId[a] = cursor.getInt(cursor.getColumnIndex("id"));
								Log.d("shoucangId", shoucangId[a]+"");
								a++;
							}
						}

						Log.d("收藏", "空数据库修改背景成功");
						
					}
					// This closes the cursor left open by whichever branch ran.
					cursor.close();
				}
			});
			
			
			
			return linear;
		}
		
	}

	
	
	
	
}

/*
 * Shows the favourited recipes by joining the collection table with content, and each row has a
 * delete icon. The constructor loads the rows and then their asset images, so list and myBitmap
 * share positions. A delete removes the id from collection, reruns getData and getImage to replace
 * both fields, and refills the static KindActivity.shoucangId. That array is set to null when no
 * favourites remain. notifyDataSetChanged then redraws from the refreshed list.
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

/*收藏模块的适配器*/
public class ShouCangActivityAdapter extends BaseAdapter {
	private SQLiteDatabase db;
	private HashMap<String, Object> map;
	private ArrayList<HashMap<String, Object>> list;
	private Context context;
	private Bitmap[] myBitmap;
	
	public ShouCangActivityAdapter(Context context) {
		this.context=context;
		list=getData();
		myBitmap = getImage();
	}
	 /*获取收藏后的数据*/
	private ArrayList<HashMap<String, Object>> getData(){
        list=new ArrayList<HashMap<String,Object>>();
        db=new GetDataBase(context).openDatabase();
        // The join keeps only ids present in both tables, and each row carries the recipe's title
        // and text.
        String select="select * from collection,content where collection.id = content.id";
		Cursor cursor=db.rawQuery(select, null);
		// An empty result leaves list empty, so getCount returns zero.
		if(cursor.getCount()!=0){
			while (cursor.moveToNext()) {
	            map=new HashMap<String, Object>();
	            map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
	            map.put("type_id", cursor.getInt(cursor.getColumnIndex("type_id")));
	            map.put("title", cursor.getString(cursor.getColumnIndex("title")));
	            map.put("content", cursor.getString(cursor.getColumnIndex("content")));
	            map.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
	            list.add(map);
	            Log.d("save", list.size()+"条");
	        }
		}
		cursor.close();
        return list;
    }
	/*获取收藏后的图片*/
	private Bitmap[] getImage() {
		// When list is empty the array is not replaced, so myBitmap keeps its previous value,
		// which is null on first construction.
		if(list.size()!=0){
			myBitmap = new Bitmap[list.size()];
			for (int i = 0; i < list.size(); i++) {
				try {
					Log.d("image", "数组长度:" + list.size());
					Log.d("image", "读取图片");
					// Images are read from content/<id>/1.jpg in the assets.
					InputStream is = context.getResources().getAssets()
							.open("content/" + list.get(i).get("id") + "/1.jpg");
					Log.d("image", list.get(i).get("id") + " id");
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		LinearLayout linear;
		if (convertView != null) {
			linear = (LinearLayout) convertView;
		} else {
			linear = (LinearLayout) LinearLayout.inflate(context,R.layout.shoucang_temp,null);
		}
		// There is no view holder, so the three views are looked up again on every bind.
		ImageView image=linear.findViewById(R.id.shoucang_temp_headIV);
		TextView tvName=linear.findViewById(R.id.shoucang_temp_TextV);
		ImageView ib=linear.findViewById(R.id.shoucang_temp_delectIV);
		// Ids below 1628 show the decoded asset bitmap, and all others show the logo1 drawable.
		if(Integer.parseInt(list.get(position).get("id").toString())<1628){
			image.setImageBitmap(myBitmap[position]);
		}else if(Integer.parseInt(list.get(position).get("id").toString())>=1628){
			image.setImageResource(R.drawable.logo1);
		}
		
		Log.d("adapter", position+"");
		tvName.setText(list.get(position).get("title").toString());
		Log.d("adapter", list.get(position).get("title").toString());
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh handle is opened on each click before the delete runs.
				db=new GetDataBase(context).openDatabase();
				String sql="delete  from collection where id = "+Integer.parseInt(list.get(position).get("id").toString());
				db.execSQL(sql);
				// getData reassigns the list field and getImage reassigns myBitmap, so the redraw
				// below sees the row already gone.
				getData();
				getImage();
				String select="select * from collection";
				Cursor cursors = db.rawQuery(select, null);
				Log.d("收藏","数据有："+cursors.getCount()+"条");
				if(cursors.getCount()!=0){
					Log.d("收藏了多少条数据", cursors.getCount()+"");
					int a=0;
					KindActivity.shoucangId=new int[cursors.getCount()];
					while (cursors.moveToNext()) {
						KindActivity.shoucangId[a]=cursors.getInt(cursors.getColumnIndex("id"));
						Log.d("shoucangId", KindActivity.shoucangId[a]+"");
						a++;
					}
				}else{
					// null marks an empty collection, and readers of shoucangId check for null
					// before scanning it.
					KindActivity.shoucangId=null;
				}
				cursors.close();
				
				// This must follow the reload, or the ListView would redraw with the old
				// positions.
				notifyDataSetChanged();
			}
		});
		return linear;
	}
}

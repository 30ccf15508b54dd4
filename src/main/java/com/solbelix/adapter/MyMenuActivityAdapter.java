/*
 * Lists the content rows whose type_id is 17 and lets each one be deleted. getData loads them into
 * list and keeps the comment column under the key uri. getView shows each title with a picture
 * from that URI, or shows logo1 when the value is "1" or external storage is not mounted. The
 * delete icon removes the row, then getData reloads list and notifyDataSetChanged redraws the
 * list.
 */
package com.solbelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.shipu.R;
import com.solbelix.dao.GetDataBase;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMenuActivityAdapter extends BaseAdapter
{

	private Context context;
	private SQLiteDatabase db;
	private ArrayList<HashMap<String , Object>>list;
	private HashMap<String, Object> map;
	
	public MyMenuActivityAdapter(Context context)
	{
		super();
		this.context = context;
		this.list = getData();
	}

	/**
	 * Assigns this.list as well as returning it, so the delete listener can ignore the return
	 * value.
	 */
	private ArrayList<HashMap<String , Object>>getData(){
		this.list = new ArrayList<HashMap<String,Object>>();
		GetDataBase getDb = new GetDataBase(context);
	 	db = getDb.openDatabase();
	 	String select = "select * from content where type_id = 17";
		Cursor cursor = db.rawQuery(select, null);
		if(cursor.getCount()!= 0){
			while(cursor.moveToNext()){
				map = new HashMap<String, Object>();
				map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
				map.put("type_id", cursor.getInt(cursor.getColumnIndex("type_id")));
				map.put("title", cursor.getString(cursor.getColumnIndex("title")));
				map.put("content", cursor.getString(cursor.getColumnIndex("content")));
				map.put("uri", cursor.getString(cursor.getColumnIndex("comment")));
				list.add(map);
				Log.d("save", list.size()+"条");
			}
		}	
		cursor.close();
		return list;	
	}
	@Override
	public int getCount()
	{
		
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
	
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
	
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LinearLayout linear;
		// No holder is tagged on the row, so the three views are looked up again on every call.
		if(convertView != null){
			linear = (LinearLayout)convertView;
		}else{
			
			linear = (LinearLayout)LinearLayout.inflate(context, R.layout.my_menu_temp, null);
			
		}
		ImageView image = linear.findViewById(R.id.my_menu_temp_headIV);
		TextView tvName = linear.findViewById(R.id.my_menu_temp_TextV);
		ImageView iv = linear.findViewById(R.id.my_menu_temp_delectIV);
		
			// Checked for each row, so with storage unmounted every drawn row raises a toast.
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
			{
				image.setImageResource(R.drawable.logo1);
				Toast.makeText(context, "没有找到SD卡", Toast.LENGTH_SHORT).show();
			}
			else
			{
			String path = list.get(position).get("uri").toString();
			Uri uri = Uri.parse(list.get(position).get("uri").toString());
			// The value "1" selects logo1 instead of a URI.
			if(path.equals("1")){
				
				image.setImageResource(R.drawable.logo1);
			}else{
			image.setImageURI(uri);		
			}
		} 
		tvName.setText(list.get(position).get("title").toString());
		
		iv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{			
				GetDataBase getDb = new GetDataBase(context);
			 	db = getDb.openDatabase();
				// position is the one captured when this row was drawn; the reload and
				// notifyDataSetChanged redraw the rows, so the listeners are bound again to the
				// new list.
				String sql = "delete  from content where id = "+Integer.parseInt(list.get(position).get("id").toString());
				db.execSQL(sql);	
				getData();
				notifyDataSetChanged(); 
			}
		});
		
		return linear;
	}

}

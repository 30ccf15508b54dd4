/*
 * Lists favourites, meaning the collection rows whose id matches a content row. onCreateView and
 * onResume both reload the rows with getData and then the images with getImage, which needs the
 * list that getData has just set. Each then puts a new ShouCangActivityAdapter on the ListView.
 * The adapter gets only the activity, not list or myBitmap. Tapping a row reads the rows again and
 * sends that position's id, title and content to SingleMenuActivity.
 */
package com.solbelix.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easy.shipu.R;
import com.solbelix.activity.SingleMenuActivity;
import com.solbelix.adapter.ShouCangActivityAdapter;
import com.solbelix.dao.GetDataBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ShouCangFragment extends Fragment {

	private SQLiteDatabase db;
	private HashMap<String,Object> map;
	private ArrayList<HashMap<String,Object>> list;
	/**
	 * Holds one bitmap per list row. When the list is empty, getImage returns whatever this field
	 * already holds, which is null on the first load.
	 */
	private Bitmap[] myBitmap;
	private ShouCangActivityAdapter adapter;
	private ListView lv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.shoucang_activity,container,false);
		// getData has to run first, because getImage sizes its array from list and builds its
		// paths from it.
		list = getData();
		myBitmap = getImage();
		lv = view.findViewById(R.id.shoucang_LV);
		//声明adapter对象
		adapter = new ShouCangActivityAdapter(getActivity());
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
		//事件监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Read again: the adapter's delete button changes the rows under this list.
				list = getData();
				Intent intent = new Intent(getActivity(),SingleMenuActivity.class);
				// The id was stored as an Integer, so it goes through toString() and is parsed
				// back to an int.
				intent.putExtra("id", Integer.parseInt(list.get(position).get("id").toString()));
				intent.putExtra("title", list.get(position).get("title").toString());
				intent.putExtra("content", list.get(position).get("content").toString());
				startActivity(intent);
			}
		});		
		return view;
	}

	//获取数据表的方法
	private ArrayList<HashMap<String,Object>> getData(){
		  
		list = new ArrayList<HashMap<String,Object>>();
		db = new GetDataBase(getActivity()).openDatabase();
		String sql = "select * from collection,content where collection.id = content.id";//这个sql语句意思去两表中用id去相同的行
		Cursor cursor = db.rawQuery(sql, null);
		// With no rows the loop is skipped and an empty list is returned.
		if(cursor.getCount() !=0){
		
		while(cursor.moveToNext()){	
			
			map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			// The id is kept as an Integer here, while HostFragment stores ids as strings.
			map.put("id", id);
			int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
			map.put("type_id", type_id);
			String title = cursor.getString(cursor.getColumnIndex("title"));
			map.put("title",title);
			String content = cursor.getString(cursor.getColumnIndex("content"));
			map.put("content", content);
			list.add(map);
			Log.d("save", list.size()+"条");
		}
		}
		cursor.close();
		return list;
	}
	
	//获取图片
	private Bitmap[] getImage(){
		//列表为空时不读取图片
		if(list.size()!=0){
			// A new array sized to the current list is made on each call.
			myBitmap = new Bitmap[list.size()];		
			for(int i = 0;i<list.size();i++){
				
				InputStream is;
				// The path uses the row's id, so id 12 reads content/12/1.jpg. If the file fails
				// to open, its slot stays null.
				try {	
					
					Log.d("image", "数组长度:"+list.size()+"");
					Log.d("image", "读取图片");
					is = getActivity().getResources().getAssets().open("content/"+list.get(i).get("id")+"/1.jpg");
					Log.d("image", list.get(i).get("id")+" id");
					int  length = is.available();
					Log.d("image", length+"长度");
					byte[]  buffer = new byte[length];    		        
			        is.read(buffer);   
		        is.close();
					myBitmap[i]=BitmapFactory.decodeByteArray(buffer, 0, length);				
					
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
		}
		
		return myBitmap;
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	//重写onResume()方法，每当切换到收藏界面时都要执行
	@Override
	public void onResume() {
		// Also runs right after the first onCreateView, so the data and adapter are rebuilt there
		// and again each time the fragment resumes. lv is already set by then.
		super.onResume();
		//获取数据条数与图片
		list = getData();
		myBitmap = getImage();
		adapter = new ShouCangActivityAdapter(getActivity());
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
	}
	
}

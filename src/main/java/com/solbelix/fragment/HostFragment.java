/*
 * Shows each row of the type table as a grid cell with an image and a name. onCreateView gets the
 * rows from getData, loads one asset image per position into myBitmap, and passes the same list
 * and array to MyAdapter, which binds them by position. getData also assigns the shared dataList
 * field itself. Tapping a cell starts KindActivity with the cell's position and the row's name.
 */
package com.solbelix.fragment;

import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.shipu.R;
import com.solbelix.activity.KindActivity;
import com.solbelix.dao.GetDataBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *热门
 *
 */
public class HostFragment extends Fragment {

	/**
	 * Reopened through GetDataBase on each getData call.
	 */
	private SQLiteDatabase db;
	private HashMap<String,Object> map;
	private ArrayList<HashMap<String,Object>> dataList;
	/**
	 * Holds 16 slots, indexed by list position, not by the row's id column.
	 */
	private Bitmap[] myBitmap = new Bitmap[16];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.host_activity,container,false);
		
		//获取组件
		GridView gv = view.findViewById(R.id.host_gridView);
		// getData has already assigned this same list to dataList, so this assignment changes
		// nothing.
		dataList = this.getData();
		for(int i = 0;i<dataList.size();i++){
			
			InputStream is;
			// The folder number is the position plus one, so the first cell reads type/1/1.jpg
			// whatever id that row has. If the file fails to open, its slot stays null and the
			// loop goes on.
			try {	
				
				Log.d("image", "数组长度:"+dataList.size());
				Log.d("image", "读取图片");
				is = getActivity().getResources().getAssets().open("type/"+(i+1)+"/1.jpg");
				// available() is used as the full file length, and that one value sizes the buffer
				// and bounds the decode.
				int  length = is.available();
				Log.d("image", length+"长度");
				//创建byte数组
		        byte[]  buffer = new byte[length];    
		        //将文件中的数据读到byte数组中
		        is.read(buffer);  
		        is.close();
				// decodeByteArray gives null for bytes it cannot decode, so that cell has no
				// image.
				myBitmap[i]=BitmapFactory.decodeByteArray(buffer, 0, length);	
				
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		// The adapter keeps references to this list and array, not copies.
		MyAdapter myAdapter = new MyAdapter(getActivity(),dataList,myBitmap);				
		gv.setAdapter(myAdapter);
		//事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(getActivity(),KindActivity.class);
				// The position is sent, not the stored id, so the first cell sends 0 even though
				// its image came from folder 1.
				intent.putExtra("type_id",position);//将类型的type_id传过去
				intent.putExtra("type", dataList.get(position).get("name").toString());
				Log.d("type_id", ""+position);
				Log.d("type_id", dataList.get(position).get("name").toString());
				startActivity(intent);	
			}
		});		
		return view;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	//获取数据表的方法
	private ArrayList<HashMap<String,Object>> getData(){
		  
		// A new list replaces dataList on each call.
		dataList = new ArrayList<HashMap<String,Object>>();
		db = new GetDataBase(getActivity()).openDatabase();
		String sql = "select * from type";
		Cursor cursor = db.rawQuery(sql, null);
		Log.d("data", "数据条数："+cursor.getCount());//输出数量
		Log.d("data", "标题个数："+cursor.getColumnCount());//输出标题个数
		// An empty table leaves the list empty, and the grid shows no cells.
		while(cursor.moveToNext()){	
			
			map = new HashMap<String, Object>();
			//cursor(游标对象)获取地列索引（标题索引）
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			// The id is stored as a string.
			map.put("type_id", id+"");
			Log.d("data", id+"");
			String name =cursor.getString(cursor.getColumnIndex("name"));
			// Appending an empty string turns a null column into the text "null", so the later
			// toString() calls on "name" get a value.
			map.put("name",name+"");
			Log.d("data", name+"");
			dataList.add(map);
		}
		cursor.close();
		return dataList;
	}
	
	/**
	 * Keeps a position-aligned list and bitmap array, so position n shows row n's name and
	 * myBitmap[n].
	 */
	class MyAdapter extends BaseAdapter{
		
		private Context con;
		private ArrayList<HashMap<String, Object>> dataList;
		private Bitmap[] bitmap;
		MyAdapter(Context con,ArrayList<HashMap<String, Object>> dataList,Bitmap[] bitmap) {
			this.con = con;
			this.dataList = dataList;
			this.bitmap = bitmap;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int id) {
			return dataList.get(id);
		}

		@Override
		public long getItemId(int id) {
			// The position doubles as the item id.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//获取item
			RelativeLayout layout = null;
			// A new row is inflated only when there is no recycled view to reuse.
			if(convertView == null){
				
				layout = (RelativeLayout) RelativeLayout.inflate(con, R.layout.host_gridview_row, null);
			
			}else{
				
				layout = (RelativeLayout) convertView;
			}
			//获取组件
			ImageView imageView = layout.findViewById(R.id.host_gridview_ItemImage);		
			// Each bind replaces the layout params with a fixed 380 by 200 pixel size.
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(380,200));//设置布局参数
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(5, 5, 5, 5);
			TextView tvTitle = layout.findViewById(R.id.host_gridview_ItemText);
			//绑定组件
			imageView.setImageBitmap(bitmap[position]);
			tvTitle.setText(dataList.get(position).get("name").toString());
			return layout;
		}
		
	}

}

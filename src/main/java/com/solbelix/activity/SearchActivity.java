/*
 * Lists recipes whose titles begin with a search term, which comes from the "title" extra or from
 * an auto-complete box whose suggestions are MainActivity.textData. getData runs a prefix LIKE
 * query and turns each row into a map of id, type_id, title and content, kept in the shared list
 * field. The list view gets a SearchAdapter built from the same term. An item click takes position
 * to index list and opens SingleMenuActivity with that row's id, title and content.
 */
package com.solbelix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.easy.shipu.R;
import com.solbelix.adapter.SearchAdapter;
import com.solbelix.dao.GetDataBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends Activity {

	private ListView lv;
	private Button btReturn;//返回按钮
	private ImageButton btSearch;//搜索按钮
	private AutoCompleteTextView search;//查询输入框
	private String title;
	private SQLiteDatabase db;//数据库对象
	/**
	 * getData rebuilds this list for each search; the item click handler and getImage read it by
	 * position.
	 */
	private ArrayList<HashMap<String, Object>> list;//存放数据库取出来的数据(一行数据一个map)
	private HashMap<String, Object> map;
	private Bitmap[] myBitmap;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_activity);
		findView();
		Intent intent=getIntent();
		title = intent.getStringExtra("title");
		Log.d("要查询的是", title+"");
		btReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//输入框赋值
		search.setText(title);
		/////////////自动补全
		ArrayAdapter<String> adapt = new ArrayAdapter<String>(SearchActivity.this,
				  android.R.layout.simple_dropdown_item_1line,MainActivity.textData);
		//默认不可点击输入框，@SuppressLint("NewApi")
		search.setInputType(InputType.TYPE_NULL);
		//点击输入框才可以输入
		search.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				search.setInputType(InputType.TYPE_CLASS_TEXT);
				// Returning false lets the field handle the touch normally, so the cursor and
				// keyboard still appear.
				return false;
			}
		});
		search.setThreshold(1);//输入一个字符便出现提示框  setTreshold阈值:]
		search.setAdapter(adapt);
		//根据传来的title查询并显示结果
		if(title!=null){
			list = getData(title);
			SearchAdapter adapter = new SearchAdapter(SearchActivity.this,title);
			lv.setAdapter(adapter);
		}
		btSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//得到textView的内容
				if(!search.getText().toString().equals("")){
					title = search.getText().toString();
					//根据title查询数据库，将查出的信息传给ArrayList.
					list = getData(title);
				}else{
					Toast.makeText(SearchActivity.this, "请输入要找的菜", Toast.LENGTH_SHORT).show();
				}
				SearchAdapter adapter = new SearchAdapter(SearchActivity.this,title);
				lv.setAdapter(adapter);
			}
		});
		//点击子链条进入相应的页面
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this, SingleMenuActivity.class);//实例化Intent(参数1：当前类对象 ；参数2：目标Activity对象)
				//将点击的菜谱的id,title,content传给详细步骤页面
				intent.putExtra("id", Integer.parseInt(list.get(position).get("id").toString()));
				intent.putExtra("title", list.get(position).get("title").toString());
				intent.putExtra("content",list.get(position).get("content").toString());
				startActivity(intent);	//启动意图对应的Activity				
			}
		});
	}
	private void findView() {
		btReturn = findViewById(R.id.search_activity_returnBT);
		search = findViewById(R.id.search_activity_editSearch);
		btSearch = findViewById(R.id.search_activity_imageButton);
		lv = findViewById(R.id.search_activity_ListView);
	}
	//使用getData（title）获取数据的方法
	private ArrayList<HashMap<String, Object>> getData(String title) {
		// getData sets the list field as well as returning it, so callers that assign the result
		// store the same object.
		list = new ArrayList<HashMap<String, Object>>();
		//打开数据库
		db = new GetDataBase(this).openDatabase();//得到数据库对象
		//查询语句
		String select="select * from content where title  like ?";
		//查询，并将数据封装到cursor里面
		Cursor cursor =  db.rawQuery(select, new String[]{title+"%"});//(条件查询)
		if(cursor.getCount()!=0){//处理cursor
			while(cursor.moveToNext()){
				map = new HashMap<String, Object>();
				map.put("id", cursor.getInt(cursor.getColumnIndex("id")));
				map.put("type_id", cursor.getInt(cursor.getColumnIndex("type_id")));
				map.put("title", cursor.getString(cursor.getColumnIndex("title")));
				map.put("content", cursor.getString(cursor.getColumnIndex("content")));
				list.add(map);
				Log.d("save", list.size()+"条");
			}
		}
		cursor.close();
		return list;
	}
	//初始化插图
		private Bitmap[] getImage(){
			if(list.size()!=0){
				//得到插图png
				myBitmap = new Bitmap [list.size()];
				for(int i=0;i<list.size();i++){
					try {
						Log.d("image", "数组长度:"+list.size());
						Log.d("image","读取图片");
						InputStream is = getResources().getAssets().open("content/"+list.get(i).get("id")+"/1.jpg");
						Log.d("image",list.get(i).get("id")+" id");
						int length = is.available();
						Log.d("image", length+"长度");
						byte[] buffer = new byte[length];
						is.read(buffer);
						is.close();
						//将输入流存入字节流为创建图片做准备
						myBitmap[i]=BitmapFactory.decodeByteArray(buffer, 0, length);
					}catch(IOException e){
						e.printStackTrace();
					}
				}
			}
			
			return myBitmap;	
		}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}

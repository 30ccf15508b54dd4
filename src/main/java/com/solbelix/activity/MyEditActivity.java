/*
 * Edits a recipe's title, ingredients and method, which arrive prefilled through the "title",
 * "yuanliao" and "zuofa" intent extras, and can attach a picture taken with the camera or picked
 * from local JPEG files. onActivityResult scales either picture to 280x200, writes it as a PNG
 * under /sdcard/CaipuImage/ named after the current title, and keeps that path in uri2. The save
 * button reads uri2, builds an HTML-style content string and passes both to myMenuInsert.
 * myMenuInsert updates the row whose title matches exactly, or inserts a new row of type 17.
 */
package com.solbelix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.shipu.R;
import com.solbelix.dao.GetDataBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyEditActivity extends Activity {

	private TextView yuanliaoTV,zuofaTV;//标签
	private EditText yuanliaoET,zuofaET,titleET;
	private ImageView img;//菜谱图片
	private Button btReturn,btSave;
	private String newTitle,newContent;
	private SQLiteDatabase db;
	private String[] titles;
	private byte[] mContent;
	private String name = "",path;
	private String uri;
	private FileOutputStream imageOutputStream;
	/**
	 * uri2 stays null until a picture has been saved; the save handler uses that to choose between
	 * the saved path and "1".
	 */
	private Uri originalUri,uri2=null;
	private Bitmap myBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_edit_activity);
		findView();
		//获取传来的title
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String yuanliao = intent.getStringExtra("yuanliao");
		String zuofa = intent.getStringExtra("zuofa");
		titleET.setText(title);
		yuanliaoET.setText(yuanliao);
		zuofaET.setText(zuofa);
		//返回
		btReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//保存
		btSave.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				newTitle = titleET.getText().toString();
				// The markup always points at 1.jpg and repeats the title in both headings; the
				// chosen picture travels separately as the uri argument.
				newContent="<img src=1.jpg><BR><BR>好生活要有好菜！<BR><BR><strong>"+newTitle+"的原料：</strong><BR><BR>"+yuanliaoET.getText().toString()+"<BR><BR><strong>"+newTitle+"的做法：</strong><BR><BR>"+zuofaET.getText().toString()+"<BR><BR><BR><BR>";
				if(uri2!=null){//判断选择的图片与否
					uri = uri2.toString();
					Log.d("图片2进制图片", uri+"");
					myMenuInsert(newTitle,newContent,uri);
				}else{
					// With no picture chosen, "1" is stored in place of a path.
					myMenuInsert(newTitle,newContent,"1");
				}
				///////提交后返回到MainActivity
				Intent intent = new Intent(MyEditActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//建立一个自定义添加图片的点击监听
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				new AlertDialog.Builder(MyEditActivity.this)
				.setTitle("找我的菜")//设置对话框标题 
				.setIcon(R.drawable.h062)//设置对话框图标
				.setPositiveButton("拍一张吧", new DialogInterface.OnClickListener() {//确定按钮
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
						// Request code 1 marks a camera result in onActivityResult.
						startActivityForResult(getImageByCamera, 1);
					}
				})
				.setNegativeButton("本地图片", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//ACTION_GET_CONTENT:系统根据Type字段自动过滤文件，如果你认为不够，也可以手动设置过滤条件
						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT); 
						getImage.addCategory(Intent.CATEGORY_OPENABLE); 
						getImage.setType("image/jpeg");
						// Request code 0 marks a gallery pick in onActivityResult.
						startActivityForResult(getImage, 0); 
					}
				})
				.show();
			}
		});
	}
	private void findView() {
		btReturn = findViewById(R.id.my_edit_returnBT);
		btSave = findViewById(R.id.my_edit_saveBT);
		titleET = findViewById(R.id.my_edit_titleET);
		img = findViewById(R.id.my_edit_ImgV);
		yuanliaoTV = findViewById(R.id.my_edit_contentYuanliaoTV);
		zuofaTV = findViewById(R.id.my_edit_contentZuofaTV);		
		yuanliaoET = findViewById(R.id.my_edit_contentYuanliaoDatilET);
		zuofaET = findViewById(R.id.my_edit_contentZuofaDatilET);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String sdStatus = Environment.getExternalStorageState(); 
		// Both request codes need mounted external storage; otherwise the result is dropped after
		// the toast.
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {// 检测sd是否可用 
			Toast.makeText(MyEditActivity.this, "没有找到SD卡", Toast.LENGTH_SHORT).show();
		} else {
			File f = new File("/sdcard/CaipuImage/");
			// mkdirs returns false when the folder already exists; that result is ignored.
			f.mkdirs();
			// resultCode is not checked; a cancelled pick is recognised only by a null intent.
			if(requestCode==0){
				//取消选择时没有返回数据
				if(data == null){
					return;
				}
				originalUri = data.getData();   //获得图片的uri   
				Environment.getDataDirectory().getAbsolutePath();//获取到根目录，根目录：/data 
				String[] projection = {MediaStore.Images.Media.DATA};//将图片URI转换成存储路径
				// The DATA column maps the content URI to a file path. If the cursor is null, path
				// stays null and the picture is read from the URI itself.
				path = null;
				Cursor cursor = managedQuery(originalUri, projection, null, null, null);
				if(cursor != null){
					this.getContentResolver();
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);//获得图片路径列的索引值
					cursor.moveToFirst();//将光标移至开头 ，这个很重要，不小心很容易引起越界
					path = cursor.getString(column_index);//最后根据索引值获取图片路径
				}
				myBitmap = BitmapFactory.decodeFile(path,null);
				// decodeFile returns null when path is null or the file cannot be decoded, so the
				// stream fallback covers both cases.
				if(myBitmap == null){//没有文件路径时按uri读取
					try {
						InputStream picture = getContentResolver().openInputStream(originalUri);
						myBitmap = BitmapFactory.decodeStream(picture);
						picture.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// If neither decode works, the previous picture and uri2 stay as they were.
					if(myBitmap == null){
						return;
					}
				}
				// The file is named from the title text at the moment of picking, so a later title
				// edit does not rename it, and two recipes with the same title share one file.
				String fileName = "/sdcard/CaipuImage/"+titleET.getText().toString()+".png";//图片保存路径
				int width = myBitmap.getWidth();
				int height = myBitmap.getHeight();
				int newWidth = 280;
				int newHeight = 200;
				// The two axes are scaled separately, so the aspect ratio is not kept; for
				// example, 1400x700 gives factors 0.2 and about 0.286, and both end at 280x200.
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// The true filter argument smooths the image while it is scaled.
				myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, width, height, matrix, true);
				try {
					imageOutputStream = new FileOutputStream(fileName);
					// PNG is lossless, so Android ignores the quality value 50.
					myBitmap.compress(Bitmap.CompressFormat.PNG, 50, imageOutputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}finally{
					try {
						if(imageOutputStream != null){
							imageOutputStream.flush();
							imageOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Uri.parse on a bare path gives a URI with no scheme, and its string form is the
				// path itself.
				uri2 = Uri.parse(fileName);
				img.setImageBitmap(myBitmap);
			}else if(requestCode==1){
				try{
					Bundle extras = data.getExtras();
					// Without an output extra, the camera returns only a small thumbnail bitmap in
					// the "data" extra.
					myBitmap = (Bitmap) extras.get("data");
					String fileName = "/sdcard/CaipuImage/"+titleET.getText().toString()+".png";//图片保存路径
					int width = myBitmap.getWidth();
					int height = myBitmap.getHeight();
					int newWidth = 280;
					int newHeight = 200;
					float scaleWidth = ((float) newWidth) / width;
					float scaleHeight = ((float) newHeight) / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, width, height, matrix, true);
					try {
						imageOutputStream = new FileOutputStream(fileName);
						myBitmap.compress(Bitmap.CompressFormat.PNG, 50, imageOutputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}finally{
						try {
							imageOutputStream.flush();
							imageOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					uri2 = Uri.parse(fileName);////将路径存为Uri
					Log.d("拍照", uri2.toString()+"拍的照片");
				}catch(Exception e){
					e.printStackTrace();
				}
				img.setImageBitmap(myBitmap);
			}
		}
	}
	//同步数据库 修改数据和插入新数据
	private void myMenuInsert(String title,String content,String uri) {
		//打开数据库
		db = new GetDataBase(this).openDatabase();//得到数据库对象
		boolean flag = true;
		//查询表中的菜谱名称列表
		String select="select title from content";
		// Every title is read so that the loop below can tell an edit of an existing recipe from a
		// new one.
		Cursor cursor = db.rawQuery(select, null);
		titles = new String[cursor.getCount()];//将cursor内容存入titles数组
		Log.d("编辑的菜title",title);
		for(int i=0;cursor.moveToNext();i++){
			//titles是编辑前的title集合
			titles[i] = cursor.getString(cursor.getColumnIndex("title"));
		}
		cursor.close();
		Log.d("编辑的菜title", titles.length+"");
		//遍历titles数组，与此次编辑的title比较，相同就更新，不同就插入
		for(int i=0;i<titles.length;i++){
			// The comparison is exact and case-sensitive, so a renamed recipe becomes a new row
			// and the old one stays.
			if(titles[i].equals(title)){
				Log.d("修改数据库", titles[i]+"更新"+title);
				String sql = "update content set content = ? where title = ?";
				// Only the content column changes on update; the picture path is written only on
				// insert.
				db.execSQL(sql, new Object[]{content, title});
				Log.d("修改数据库", "更新了数据库");
				flag = false;
				break;
			}
		}
		if(flag){
			///////////comment是用于存放图片uri路径
			String sql = "insert into content (type_id,title,content,comment) values(17, ?, ?, ?)";
			// The comment column holds the picture path or "1".
			db.execSQL(sql, new Object[]{title, content, uri});
			Log.d("修改数据库", "数据库中插入了新的菜");
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated options menu show.
		return true;
	}

}

/*
 * Shows one entry: onCreate reads an id, title and content string from the launching Intent,
 * getContent splits the content on its <strong> and <BR> markers into four text views and loads a
 * picture, and the filled views are joined into the share text. Ids below 1628 take their picture
 * from the assets; other ids take a URI string from the database comment column.
 */
package com.solbelix.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.shipu.R;
import com.solbelix.dao.GetDataBase;

import java.io.IOException;
import java.io.InputStream;

public class SingleMenuActivity extends Activity
{
	private TextView titleTV,contentHeadTV,contentYuanliaoTV,zuofaDatil,contentZuofaTV,yuanliaoDatil;
	private ImageView img;
	private Button returnBT,myBT;
	private String[] data = null;
	/**
	 * Only zuofa starts as an empty string; title, content and fenxiang start null. getContent
	 * appends each step line to zuofa.
	 */
	private String title, content,fenxiang,zuofa = "";
	private String neirong;
	private String m1, m2, bot1;
	private int  id;
	private Uri u = null;
	private String pic;
	private String able = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.single_menu_activity);
		Log.d("数据库de图片", "pic程序初始：  pic = "+pic);
		findView();

		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent, which takes the asset branch in getContent.
		id = intent.getIntExtra("id", 1);
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		titleTV.setText(title);
		// Must follow findView, since it writes the text views and the image view.
		getContent(content, id);
		
		// Built after getContent fills the views; when content was null they keep the layout's own
		// text.
		fenxiang = contentYuanliaoTV.getText().toString()+"\n "+
					yuanliaoDatil.getText().toString()+"\n  "+
					contentZuofaTV.getText().toString()+"\n  "+
					zuofaDatil.getText().toString();

		titleTV.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 分享

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
				intent.putExtra(Intent.EXTRA_TEXT, fenxiang);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, getTitle()));
			}
		});
		
		returnBT.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				finish();
			}
		});

		myBT.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
					// m2 is null and zuofa is empty when no content extra came in; finish() means
					// going back from the editor skips this screen.
					Intent intent = new Intent(SingleMenuActivity.this,MyEditActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("yuanliao", m2);
					intent.putExtra("zuofa", zuofa);
					startActivity(intent);
					finish();
			}
		});

	}

	/**
	 * Needs at least two <strong> markers, at least three <BR> pieces before the first and in the
	 * middle part, and a </strong> in the last part, or the indexing throws. Example:
	 * "a<BR>b<BR>intro<strong>H1</strong><BR><BR>items<strong>H2</strong>s1<BR>s2" gives h1 "
	 * intro", m1 "H1", m2 "items", bot1 "H2" and zuofa "s1\ns2\n".
	 */
	private void getContent(String content, int id)
	{
		if (content != null)
		{
			data = content.split("<strong>");
			String[] head = data[0].split("<BR>");
			String h1 = "    " + head[2];

			String[] mid = data[1].split("<BR>");
			m1 = mid[0].split("</strong>")[0];
			m2 = mid[2];

			String[] bottom = data[2].split("</strong>");
			bot1 = bottom[0];
			String[] bot2 = bottom[1].split("<BR>");

			for (int i = 0; i < bot2.length; i++)
			{
				zuofa += bot2[i] + "\n";
			}

			contentHeadTV.setText(h1);
			contentYuanliaoTV.setText(m1.trim());
			yuanliaoDatil.setText("  " + m2);
			contentZuofaTV.setText(bot1.trim());
			zuofaDatil.setText(zuofa.trim());

		}
		try
		{
			// Reads content/<id>/1.jpg whole into a buffer sized by available(), then decodes that
			// buffer.
			if(id<1628){
			Log.d("id==", id + "");
			InputStream is = getResources().getAssets().open(
					"content/" + id + "/1.jpg");

			int length = is.available();
			Log.d("image", length + "长度");
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			Bitmap bitmap = null;
			Log.d("原来的图片", "原来的图片");
				// the stream has already been read into buffer
				bitmap = BitmapFactory.decodeByteArray(buffer, 0, length);
				img.setImageBitmap(bitmap);
			}else{
				// The return leaves only getContent, so onCreate still builds the share text and
				// sets the listeners.
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
				{
					img.setImageResource(R.drawable.logo1);
					Toast.makeText(SingleMenuActivity.this, "没有找到SD卡", Toast.LENGTH_SHORT).show();
					return ;
				}
				GetDataBase getDb = new GetDataBase(this);
				SQLiteDatabase db = getDb.openDatabase();

				String sql = "select comment from content where id = " + id;

				Log.d("id==", id + "");
				Cursor cursor = db.rawQuery(sql, null);
				Log.d("查询==", "查询");
				cursor.moveToFirst();
				// Takes the first matching row; a comment of "1" shows logo1, and any other value
				// is parsed as a URI.
				pic = cursor.getString(cursor.getColumnIndex("comment"));
				cursor.close();
				Log.d("数据库de图片","pic = "+pic+"  u="+u+" flag "+pic.equals(null)+" pic=="+(pic==null));
				if(pic.equals("1")){
						
						img.setImageResource(R.drawable.logo1);
						Log.d("数据库没有图片",pic);
				}else{
					u = Uri.parse(pic);
					Log.d("数据库存入图片","pic="+pic+" u="+u);
					img.setImageURI(u);
			}
			
			}
			Log.d("后来添加的图片", "后来添加的图片");
		}
		catch (IOException e)
		{
			// The text views are already filled, so only the image is left unset.
			e.printStackTrace();
		}
	}

	private void findView()
	{
		returnBT = findViewById(R.id.single_menu_returnBT);
		myBT = findViewById(R.id.single_menu_MyBT);
		titleTV = findViewById(R.id.single_menu_titleTV);
		img = findViewById(R.id.single_menu_ImgV);
		contentHeadTV = findViewById(R.id.single_menu_contentHeadTV);
		contentYuanliaoTV = findViewById(R.id.single_menu_contentYuanliaoTV);
		yuanliaoDatil = findViewById(R.id.single_menu_contentYuanliaoDatilTV);
		contentZuofaTV = findViewById(R.id.single_menu_contentZuofaTV);
		zuofaDatil = findViewById(R.id.single_menu_contentZuofaDatilTV);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}

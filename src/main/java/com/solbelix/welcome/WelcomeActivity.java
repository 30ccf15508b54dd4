/*
 * Shows a full-screen welcome layout. A background thread waits two seconds, then reads the
 * "isFirst" flag from the "share" preferences. On the first run it stores false and opens
 * WelcomeFirstActivity; otherwise it opens MainActivity. In both cases this activity then
 * finishes.
 */
package com.solbelix.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.easy.shipu.R;
import com.solbelix.activity.MainActivity;

public class WelcomeActivity extends Activity {
	private Intent intent;
	boolean isFirst = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.welcome_activity);

		//匿名类实现文字停留两秒
		new Thread(new Runnable() {	
	
			private SharedPreferences sha;
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					sha = getSharedPreferences("share", MODE_PRIVATE);
					SharedPreferences.Editor ed = sha.edit();
					// A missing key defaults to true, so a fresh install counts as the first run.
					isFirst = sha.getBoolean("isFirst", true);
					if(isFirst){//第一次运行
						ed.putBoolean("isFirst", false);
						// commit() writes the flag synchronously, so the next launch reads false.
						ed.commit();
						
						intent = new Intent(WelcomeActivity.this,WelcomeFirstActivity.class);
						startActivity(intent);
					//不是第一次运行
					}else{
						
						intent = new Intent(WelcomeActivity.this,MainActivity.class);
						startActivity(intent);
						isFirst = true;
					}
					WelcomeActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
				
			}
		
		}).start();
	}

}

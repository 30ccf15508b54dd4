package com.solbelix.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The recipe database behind every screen: tables type(id, name),
 * content(id, type_id, title, content, comment) and collection(id). On its first open the
 * tables are made and filled from assets/caipu.sql, one statement a line. Every screen shares one
 * helper of the application, and so one open connection.
 */
public class GetDataBase extends SQLiteOpenHelper {

	private static GetDataBase shared;

	private Context context;

	public GetDataBase(Context context) {
		super(context.getApplicationContext(), "caipu.db", null, 1);
		this.context = context.getApplicationContext();
	}

	public SQLiteDatabase openDatabase() {
		if (shared == null || shared.context != context) {
			shared = this;
		}
		return shared.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("caipu.sql"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() != 0 && !line.startsWith("--")) {
					db.execSQL(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Static helpers that store and read the ad wall's cached pages and ad rows in the SQLite database
 * sliding_solretix.db. Every static read or write method is synchronized on the class, opens a
 * writable database through getInstance, runs one query, insert or delete, and closes the database
 * in finally, so no connection stays open between calls. Ad rows travel as ten-element String
 * arrays in a fixed column order shared by saveAds, loadAdsByPage and loadAllAds. Errors raised
 * after the database opens are swallowed, so callers see an empty or partial list, null, or
 * nothing saved.
 */
package com.solretix.android.wall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solretix.android.banner.ads.AdLog;

import java.util.ArrayList;

/**
 * 
 * 广告墙的数据库操作类
 * 
 */
public class WallDatabase {

	/**
	 * Created once and kept; only its database field changes afterwards.
	 */
	public static WallDatabase instance = null;

	/**
	 * Replaced by a new helper on every getInstance call.
	 */
	public static AdDatabaseHelper dbHelper = null;

	/**
	 * Last database opened; each static method closes it before returning.
	 */
	private SQLiteDatabase database = null;

	public static Context context = null;

	private WallDatabase() {
	};

	/**
	 * Builds a fresh AdDatabaseHelper at version 2 on every call, while only the first call
	 * creates the WallDatabase; every static method reaches the database through here.
	 */
	static WallDatabase getInstance(Context context) {
		dbHelper = new AdDatabaseHelper(context, "sliding_solretix.db", null, 2);
		if (instance == null) {
			instance = new WallDatabase();
		}

		return instance;
	}

	/**
	 * Returns a writable database, letting the helper create or upgrade the schema if needed; the
	 * caller must close it.
	 */
	public SQLiteDatabase openDatabase() {
		AdLog.debug("sql", "open....");
		database = dbHelper.getWritableDatabase();
		return database;
	}

	/**
	 * Inserts one page row with its start page and command; a failed insert is ignored.
	 */
	public static synchronized void savePage(Context context, String startPage, String command) {

		SQLiteDatabase db = getInstance(context).openDatabase();

		try {
			ContentValues cValues = new ContentValues();
			cValues.put("command", command);
			cValues.put("startpage", startPage);
			db.insert("page", null, cValues);
		} catch (Exception e) {
			// ignore
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns each page row's startpage in query order; an empty table gives an empty list, and
	 * rows read before an error stay in it.
	 */
	public static synchronized ArrayList loadStartPages(Context context) {

		SQLiteDatabase db = getInstance(context).openDatabase();

		Cursor cursor = null;

		ArrayList list = new ArrayList();

		try {
			cursor = db.query("page", null, null, null, null, null, null);
			// This check is needed because the do-while reads a row before testing moveToNext; the
			// early return still runs finally and closes the database.
			if (cursor == null || cursor.getCount() == 0) {
				return list;
			}
			cursor.moveToFirst();
			do {
				String startPage = cursor.getString(cursor
						.getColumnIndex("startpage"));
				list.add(startPage);

			} while (cursor.moveToNext());
		} catch (Exception e) {
			// ignore
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Returns the command of the first row the query yields, or null when there are no rows or the
	 * read fails.
	 */
	public static synchronized String loadFirstCommand(Context context) {

		SQLiteDatabase db = getInstance(context).openDatabase();

		Cursor cursor = null;
		String command = null;
		try {
			cursor = db.query("page", null, null, null, null, null, null);
			if (cursor == null || cursor.getCount() == 0) {
				return command;
			}
			cursor.moveToFirst();

			command = cursor.getString(cursor.getColumnIndex("command"));

		} catch (Exception e) {
			// ignore
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return command;
	}

	/**
	 * Returns the rows of tableName whose startpage equals page, each as a ten-field array: id,
	 * click type, click picture, click content, style type, title, text, picture URL, random code,
	 * desc.
	 */
	public static synchronized ArrayList loadAdsByPage(Context context, String tableName,
			String page) {

		String id;// 行标识
		String clickeffectTypeId;// 点击效果 1.打开网页，2.查看大图，3.拨打电话，4.发送短信，5.发送邮件，6.查看地图
		String clickeffectTypePic;// 图片地址
		String clickeffectContent;// url地址
		String styleTypeId;// 样式类型
		String styleTitle;// 样式标题
		String styleText;// 样式正文
		String stylePicUrl;// 样式图片地址
		String randomCode;// 随机码,方便统计
		String desc;// 描述信息
		// 根据表名和起始页获取广告数据列表
		ArrayList list = new ArrayList();
		Cursor cursor = null;
		SQLiteDatabase db = getInstance(context).openDatabase();
		try {

			cursor = db.query(tableName, null, "startpage = ?",
					new String[] { page }, null, null, null);
			if (cursor == null || cursor.getCount() == 0) {
				return list;
			}
			cursor.moveToFirst();
			do {
				// A missing column throws here; the catch below then returns whatever rows were
				// already read.
				id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
				clickeffectTypeId = cursor.getString(cursor
						.getColumnIndexOrThrow("clickeffectTypeId"));
				clickeffectTypePic = cursor.getString(cursor
						.getColumnIndexOrThrow("clickeffectTypePic"));
				clickeffectContent = cursor.getString(cursor
						.getColumnIndexOrThrow("clickeffectContent"));
				styleTypeId = cursor.getString(cursor
						.getColumnIndexOrThrow("styleTypeId"));
				styleTitle = cursor.getString(cursor
						.getColumnIndexOrThrow("styleTitle"));
				styleText = cursor.getString(cursor
						.getColumnIndexOrThrow("styleText"));
				stylePicUrl = cursor.getString(cursor
						.getColumnIndexOrThrow("stylePicUrl"));
				randomCode = cursor.getString(cursor
						.getColumnIndexOrThrow("randomCode"));
				desc = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
				list.add(new String[] { id, clickeffectTypeId,
						clickeffectTypePic, clickeffectContent, styleTypeId,
						styleTitle, styleText, stylePicUrl, randomCode, desc });

			} while (cursor.moveToNext());

		} catch (Exception e) {
			// ignore
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	// 根据tablename 获取list数据

	public static synchronized ArrayList loadAllAds(Context context, String tableName) {

		String id;// 行标识
		String clickeffectTypeId;// 点击效果 1.打开网页，2.查看大图，3.拨打电话，4.发送短信，5.发送邮件，6.查看地图
		String clickeffectTypePic;// 图片地址
		String clickeffectContent;// url地址
		String styleTypeId;// 样式类型
		String styleTitle;// 样式标题
		String styleText;// 样式正文
		String stylePicUrl;// 样式图片地址
		String randomCode;// 随机码,方便统计
		String desc;// 描述信息
		ArrayList list = new ArrayList();
		Cursor cursor = null;
		SQLiteDatabase db = getInstance(context).openDatabase();
		try {

			// Same reading as loadAdsByPage without the startpage filter, so every row of the
			// table comes back.
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor == null || cursor.getCount() == 0) {
				return list;
			}
			cursor.moveToFirst();
			do {
				id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
				clickeffectTypeId = cursor.getString(cursor
						.getColumnIndexOrThrow("clickeffectTypeId"));
				clickeffectTypePic = cursor.getString(cursor
						.getColumnIndexOrThrow("clickeffectTypePic"));
				clickeffectContent = cursor.getString(cursor
						.getColumnIndexOrThrow("clickeffectContent"));
				styleTypeId = cursor.getString(cursor
						.getColumnIndexOrThrow("styleTypeId"));
				styleTitle = cursor.getString(cursor
						.getColumnIndexOrThrow("styleTitle"));
				styleText = cursor.getString(cursor
						.getColumnIndexOrThrow("styleText"));
				stylePicUrl = cursor.getString(cursor
						.getColumnIndexOrThrow("stylePicUrl"));
				randomCode = cursor.getString(cursor
						.getColumnIndexOrThrow("randomCode"));
				desc = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
				list.add(new String[] { id, clickeffectTypeId,
						clickeffectTypePic, clickeffectContent, styleTypeId,
						styleTitle, styleText, stylePicUrl, randomCode, desc });

			} while (cursor.moveToNext());

		} catch (Exception e) {
			// ignore
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 将广告列表存入指定的表中，每行记为所给的起始页
	 */
	public static synchronized void saveAds(Context context, ArrayList list,
			String tableName, String page) {
		// A null list saves nothing and opens no database.
		if (list == null) {
			return;
		}
		SQLiteDatabase db = getInstance(context).openDatabase();
		try {
			// One ContentValues is reused, and every key is overwritten on each pass, so no value
			// carries over between rows; each row gets the given page as startpage and an empty
			// reserve.
			ContentValues values = new ContentValues();
			for (int i = 0; i < list.size(); i++) {
				values.put("id", ((String[]) list.get(i))[0]);
				values.put("clickeffectTypeId", ((String[]) list.get(i))[1]);
				values.put("clickeffectTypePic", ((String[]) list.get(i))[2]);
				values.put("clickeffectContent", ((String[]) list.get(i))[3]);
				values.put("styleTypeId", ((String[]) list.get(i))[4]);
				values.put("styleTitle", ((String[]) list.get(i))[5]);
				values.put("styleText", ((String[]) list.get(i))[6]);
				values.put("stylePicUrl", ((String[]) list.get(i))[7]);
				values.put("randomCode", ((String[]) list.get(i))[8]);
				values.put("desc", ((String[]) list.get(i))[9]);
				values.put("startpage", page);
				values.put("reserve", "");
				// Rows are inserted one at a time with no transaction; an exception such as an
				// array shorter than ten stops the loop and keeps rows already inserted.
				db.insert(tableName, null, values);
			}
		}

		catch (Exception e) {
			// ignore
		} finally {

			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * A null where clause makes delete remove every row of tableName while keeping the table.
	 */
	public static synchronized void clearTable(Context context, String tableName) {

		SQLiteDatabase db = getInstance(context).openDatabase();
		AdLog.error("db", "delete table " + tableName);
		try {
			db.delete(tableName, null, null);

		} catch (Exception e) {
			// ignore
		} finally {

			if (db != null) {
				db.close();
			}
		}
	}

}

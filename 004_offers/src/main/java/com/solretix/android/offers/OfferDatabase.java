/*
 * Keeps offer, sign-in, reminder and app-open records in a local SQLite database, and every column
 * value is enciphered with encodeField on write and deciphered with decodeField on read. Each
 * static operation gets the shared singleton through getInstance and calls openDatabase for a
 * writable handle. It then runs its queries or writes and closes the handle in a finally block.
 * Rows are found by comparing stored text with a freshly enciphered key, so lookups depend on
 * encodeField giving the same output for the same input. Exceptions are caught inside each method,
 * so callers see empty lists, null or no change rather than errors.
 */
package com.solretix.android.offers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solretix.android.offers.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Built only through getInstance; the public operations are static and use the instance only to
 * reach the shared helper and its writable database.
 */
public class OfferDatabase {
	
	/**
	 * Table names are used both by the CREATE statements below and by every query, so renaming one
	 * makes the code create and use a new empty table while existing rows stay in the old one.
	 */
	private static final String TABLE_AD_INFO_UN_UPLOAD = "AdInfoUnUpload";
	private static final String TABLE_AD_INFO_MORE = "AdInfoMore";
	private static final String TABLE_SIGN_IN = "sign_in_table";
	private static final String TABLE_ALARM = "table_alarm";
	private static final String TABLE_PACKAGE = "tabel_package";

	/** 字段加解密用的密钥，修改后已存数据将无法解密 */
	private static final String DES_PASSWORD = "offers_solretix.db";

	/**
	 * Column defaults are stored enciphered, the same as written values, so a column left unset
	 * still decodes to plain text; for example an unset showNum decodes to "5". These fields must
	 * stay above the SQL_CREATE strings, because static initializers run in textual order and the
	 * builders read them.
	 */
	private static final String blank = encodeField(" ");
	private static final String zero = encodeField("0");
	private static final String two = encodeField("2");
	private static final String five = encodeField("5");
	private static final String one = encodeField("1");
	private static final String thirty = encodeField("30");
	
	/**
	 * Every statement uses IF NOT EXISTS, so running it against an existing database leaves the
	 * table and its rows untouched.
	 */
	static final String SQL_CREATE_AD_INFO_UN_UPLOAD = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_AD_INFO_UN_UPLOAD)
			.append("(id text primary key, randomCode text default '").append(blank).append("', ")
			.append("adType").append(" text default '").append(blank).append("', ")
			.append("status").append(" text default '").append(one).append("');")
			.toString();

	/**
	 * AdInfoMore stores OfferInfo fields under unrelated column names, as buildInsertValues shows:
	 * remarks and pn both hold the package name, desc holds the image URL, scores holds the
	 * download URL, and showNum, showTime and waitTime hold the icon path, link and short
	 * description.
	 */
	static final String SQL_CREATE_AD_INFO_MORE = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_AD_INFO_MORE)
			.append("(id text primary key, clickeffectContent text default '").append(blank).append("', ")
			.append("styleTitle").append(" text default '").append(blank).append("', ")
			.append("styleText").append(" text default '").append(blank).append("', ")
			.append("stylePicUrl").append(" text default '").append(blank).append("', ")
			.append("desc").append(" text default '").append(blank).append("', ")
			.append("scores").append(" text default '").append(blank).append("', ")
			.append("status").append(" text default '").append(blank).append("', ")
			.append("randomCode").append(" text default '").append(blank).append("', ")
			.append("pn").append(" text default '").append(blank).append("', ")
			.append("remarks").append(" text default '").append(blank).append("', ")
			.append("score_prolong").append(" text default '").append(thirty).append("',")
			.append("showNum").append(" text default '").append(five).append("', ")
			.append("showTime").append(" text default '").append(zero).append("', ")
			.append("waitTime").append(" text default '").append(two).append("', ")
			.append("signinscore").append(" String default '").append(zero).append("',")
			.append("signinnum").append(" text default '").append(zero).append("',")
			.append("signinalready").append(" text default '").append(zero).append("',")
			.append("lastsignintime").append(" text default '").append(zero).append("',")
			.append("addscore").append(" text default '").append(zero).append("');")
			.toString();
	
	/**
	 * Same layout as AdInfoMore without pn, showNum, showTime and waitTime; rows here are written
	 * by buildInstalledValues, which therefore must not put those columns.
	 */
	static final String SQL_CREATE_SIGN_IN_TABLE = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_SIGN_IN)
			.append("(id text primary key, clickeffectContent text default '").append(blank).append("', ")
			.append("styleTitle").append(" text default '").append(blank).append("', ")
			.append("styleText").append(" text default '").append(blank).append("', ")
			.append("stylePicUrl").append(" text default '").append(blank).append("', ")
			.append("desc").append(" text default '").append(blank).append("', ")
			.append("scores").append(" text default '").append(blank).append("', ")
			.append("status").append(" text default '").append(blank).append("', ")
			.append("randomCode").append(" text default '").append(blank).append("', ")
			.append("remarks").append(" text default '").append(blank).append("', ")
			.append("score_prolong").append(" text default '").append(thirty).append("',")
			.append("addscore").append(" text default '").append(zero).append("',")
			.append("signinscore").append(" String default '").append(zero).append("',")
			.append("signinnum").append(" text default '").append(zero).append("',")
			.append("signinalready").append(" text default '").append(zero).append("',")
			.append("lastsignintime").append(" text default '").append(zero).append("');")
			.toString();
	
	/**
	 * One reminder row per package, keyed by alarm_packname; saveAlarm and updateAlarm match rows
	 * on the enciphered package name.
	 */
	static final String SQL_CREATE_TABLE_ALARM = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_ALARM)
			.append("(alarm_packname text primary key, alarm_shownum text default '").append(zero).append("', ")
			.append("alarm_showtime").append(" text default '").append(zero).append("', ")
			.append("alarm_waitTime").append(" text default '").append(zero).append("', ")
			.append("alarm_nowDate").append(" text default '").append(blank).append("', ")
			.append("alarm_alreadyshow").append(" text default '").append(blank).append("');")
			.toString();
	
	/**
	 * This table has no primary key, so inserting the same app twice stores two rows.
	 */
	static final String SQL_CREATE_TABLE_PACKAGE = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_PACKAGE)
			.append("(appname text default '").append(blank).append("', ")
			.append("open_time").append(" text default '").append(blank).append("', ")
			.append("appPackage").append(" text default '").append(blank).append("');")
			.toString();

	/**
	 * Both are created lazily and shared by all callers; the helper keeps the Context from the
	 * first getInstance call, and later contexts are ignored.
	 */
	private static OfferDatabase instance = null;
	private static DatabaseHelper dbHelper = null;

	/**
	 * Holds the handle from the latest openDatabase call; the methods work with the returned value
	 * and close it themselves.
	 */
	private SQLiteDatabase database = null;
	
	private OfferDatabase() {
	}

	/**
	 * Creates the helper once with the database file name and schema version 13, then the
	 * singleton; later calls return the same objects.
	 */
	static OfferDatabase getInstance(Context context) {
		if (dbHelper == null)
			dbHelper = new DatabaseHelper(context, "offers_solretix.db", null, 13);
		if (instance == null)
			instance = new OfferDatabase();
		return instance;
	}

	/**
	 * Each caller owns the returned handle and is expected to close it when its work is done.
	 */
	SQLiteDatabase openDatabase() {
		database = dbHelper.getWritableDatabase();
		return database;
	}
	
	//移除包名不在列表中的签到数据
	public static void removeSignInExcept(Context context , ArrayList<String> list){
		// Reads only the enciphered package names from sign-in rows. Each name is deciphered to
		// test membership in list, and rows are deleted by the original cipher text, so the match
		// is exact. Any exception ends the pass silently, and rows already deleted stay deleted.
		OfferDatabase instance = OfferDatabase.getInstance(context);
		SQLiteDatabase db = instance.openDatabase();
		Cursor cursor = null;
		try{
			cursor = db.query(TABLE_SIGN_IN, new String[] { "remarks" }, null, null, null, null, null);
			if(cursor == null || cursor.getCount() == 0){
				return;
			}
			cursor.moveToFirst();
			for(int i = 0 ; i < cursor.getCount() ; i ++){
				String packagename = OfferDatabase.decodeField(cursor.getString(0));
				if(!list.contains(packagename)){
					db.delete(TABLE_SIGN_IN, "remarks=?", new String[] {cursor.getString(0)});
				}
				cursor.moveToNext();
			}
			
		}catch(Exception e){
			
		}finally{
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		
	}

	
	/**
	 * Returns every sign-in row as an OfferInfo, mapping each column back to the field that
	 * buildInstalledValues wrote it from; an empty table gives an empty list.
	 */
	static ArrayList<OfferInfo> getSignInList(final Context context) {
		OfferDatabase instance = OfferDatabase.getInstance(context);
		SQLiteDatabase db = instance.openDatabase();

		final ArrayList<OfferInfo> listOfOffer = new ArrayList<OfferInfo>();

		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_SIGN_IN, null, null, null, null, null, null);

			if (cursor == null || cursor.getCount() <= 0) {
				return listOfOffer;
			}

			// Each pass builds one OfferInfo, so the list keeps the table's row order as returned
			// by the query.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				OfferInfo offerInfo = new OfferInfo();

				offerInfo.setKey(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
				offerInfo.setDescription(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("clickeffectContent"))));
				offerInfo.setAppName(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("styleTitle"))));
				offerInfo.setExtra(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("styleText"))));
				offerInfo.setSummary(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("stylePicUrl"))));
				offerInfo.setImageUrl(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("desc"))));
				offerInfo.setDownloadUrl(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("scores"))));
				offerInfo.setStatus(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
				offerInfo.setVersionName(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("randomCode"))));
				offerInfo.setPackageName(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("remarks"))));
				offerInfo.setUpdateTime(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("score_prolong"))));
				
				offerInfo.setBannerUrl(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("signinscore"))));
				// signinnum and signinalready hold integers as text, so a default row decodes "0"
				// to 0. A value that fails parseInt throws, which ends the loop, and the caller
				// gets only the rows read before it.
				offerInfo.setScore(Integer.parseInt(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("signinnum")))));
				offerInfo.setLevel(Integer.parseInt(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("signinalready")))));
				
				// lastsignintime holds the System.currentTimeMillis() text written by
				// buildInstalledValues, or the enciphered "0" default for rows that never had it
				// set.
				offerInfo.setTimestamp(Long.parseLong(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("lastsignintime")) + "")));

				
				listOfOffer.add(offerInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return listOfOffer;
	}
	
	
	//保存下载更多的广告信息
	static void saveAdInfoMoreList(Context context, List<OfferInfo> listOfOffers , int mr) {
		
		// Inserts new ads and updates existing ones in AdInfoMore. A single IN query first finds
		// which enciphered ids already exist, and then each offer is routed to update or insert.
		if (listOfOffers == null || listOfOffers.size() == 0) {
			return;
		}
		
		// Builds a quoted, comma-separated list of enciphered ids; for two offers it gives
		// 'X','Y', after the trailing comma is cut off below.
		StringBuilder sb = new StringBuilder();
		for (OfferInfo listOfOffer : listOfOffers) {
			String id = listOfOffer.getKey();
			sb.append("'").append(encodeField(id)).append("',");
		}
		String substring = sb.toString();
		// The list is non-empty because of the early return above, so there is always a trailing
		// comma to remove.
		String ids = substring.substring(0, substring.length()-1);
		SQLiteDatabase db = null;
		try {
			db = OfferDatabase.getInstance(context).openDatabase();
			Cursor cursor = db.query(TABLE_AD_INFO_MORE, new String[] { "id" },
					new StringBuilder().append("id").append(" in (").append(ids).append(")").toString(), null, null, null, null);
			// Keyed by the stored cipher text, so the check below must compare against encodeField
			// of the key; the Integer values are never read.
			HashMap<String, Integer> hasMap = new HashMap<String, Integer>();
			if(cursor != null && cursor.getCount() >0 ){
				cursor.moveToFirst();
				do{
					hasMap.put(cursor.getString(cursor.getColumnIndex("id")), 0);
				}while(cursor.moveToNext());
			}
			cursor.close();
			
			for(OfferInfo listOfOffer:listOfOffers) {
				// buildInsertValues always sets status to NOT_INSTALLED, so updating an existing
				// row also resets its status. addscore and lastsignintime are not in the values,
				// so an update keeps their current content.
				ContentValues values = buildInsertValues(listOfOffer);
				if(hasMap.containsKey(encodeField(listOfOffer.getKey()))){
					db.update(TABLE_AD_INFO_MORE, values, String.format("%s = '%s'", "id", encodeField(listOfOffer.getKey())), null);
				} else{
					db.insert(TABLE_AD_INFO_MORE, null, values);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Adds one sign-in row marked INSTALLED with the current time. If the id already exists,
	 * SQLiteDatabase.insert returns -1 instead of replacing the row; that result is ignored here,
	 * and updateSignIn is the path for existing rows.
	 */
	public static void insertSignIn(Context context , OfferInfo offerInfo){
		if (offerInfo == null) {
			return;
		}
		SQLiteDatabase db = OfferDatabase.getInstance(context).openDatabase();
		try {
			db.insert(TABLE_SIGN_IN, null, buildInstalledValues(offerInfo));
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	
	
	/**
	 * Rewrites the sign-in row whose id matches the enciphered key, including a fresh
	 * lastsignintime; if no row matches, nothing changes.
	 */
	public static void updateSignIn(Context context , OfferInfo offerInfo){
		
		if (offerInfo == null) {
			return;
		}
		SQLiteDatabase db = OfferDatabase.getInstance(context).openDatabase();
		try {
			db.update(TABLE_SIGN_IN , buildInstalledValues(offerInfo), String.format("%s = '%s'", "id", encodeField(offerInfo.getKey())), null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
	}
	
	/**
	 * Despite its name, the argument is enciphered and matched against the id column, so callers
	 * pass the offer key.
	 */
	public static void deleteSignIn(Context context , String remarks){
		SQLiteDatabase db = OfferDatabase.getInstance(context).openDatabase();
		try {
			db.delete(TABLE_SIGN_IN, "id=?", new String[] {OfferDatabase.encodeField(remarks)});
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	
	
	
	/**
	 * Maps an OfferInfo onto AdInfoMore columns, enciphering each value. Integer fields are turned
	 * into text first, so a level of 3 is stored as the cipher of "3", which getSignInList and
	 * findDownloadedAd parse back with parseInt.
	 */
	private static ContentValues buildInsertValues(OfferInfo listOfOffer) {
		ContentValues values = new ContentValues();
		values.put("id", encodeField(listOfOffer.getKey()));
		values.put("clickeffectContent", encodeField(listOfOffer.getDescription()));
		values.put("styleTitle", encodeField(listOfOffer.getAppName()));
		values.put("styleText", encodeField(listOfOffer.getExtra()));
		values.put("stylePicUrl", encodeField(listOfOffer.getSummary()));
		values.put("desc", encodeField(listOfOffer.getImageUrl()));
		values.put("scores", encodeField(listOfOffer.getDownloadUrl()));
		values.put("status", encodeField("NOT_INSTALLED"));
		values.put("randomCode", encodeField(listOfOffer.getVersionName()));
		values.put("remarks", encodeField(listOfOffer.getPackageName()));
		values.put("score_prolong", encodeField(listOfOffer.getUpdateTime()));
		values.put("pn", encodeField(listOfOffer.getPackageName()));
		values.put("showNum", encodeField(listOfOffer.getIconPath()));
		values.put("showTime", encodeField(listOfOffer.getLink()));
		values.put("waitTime", encodeField(listOfOffer.getShortDesc()));
		
		values.put("signinalready", encodeField(listOfOffer.getLevel() + ""));
		values.put("signinnum", encodeField(listOfOffer.getScore()+ ""));
		values.put("signinscore", encodeField(listOfOffer.getBannerUrl()));
		return values;
	}
	
	/**
	 * Maps an OfferInfo onto sign_in_table columns with status INSTALLED and lastsignintime set to
	 * the current milliseconds. It leaves out pn and the show columns because that table has none,
	 * and putting them would make the insert or update fail.
	 */
	private static ContentValues buildInstalledValues(OfferInfo listOfOffer){
		ContentValues values = new ContentValues();
		values.put("id", encodeField(listOfOffer.getKey()));
		values.put("clickeffectContent", encodeField(listOfOffer.getDescription()));
		values.put("styleTitle", encodeField(listOfOffer.getAppName()));
		values.put("styleText", encodeField(listOfOffer.getExtra()));
		values.put("stylePicUrl", encodeField(listOfOffer.getSummary()));
		values.put("desc", encodeField(listOfOffer.getImageUrl()));
		values.put("scores", encodeField(listOfOffer.getDownloadUrl()));
		values.put("status", encodeField("INSTALLED"));
		values.put("randomCode", encodeField(listOfOffer.getVersionName()));
		values.put("remarks", encodeField(listOfOffer.getPackageName()));
		values.put("lastsignintime", encodeField( System.currentTimeMillis()+ ""));
		
		values.put("signinalready", encodeField(listOfOffer.getLevel() + ""));
		values.put("signinnum", encodeField(listOfOffer.getScore()+ ""));
		values.put("signinscore", encodeField(listOfOffer.getBannerUrl()));
		values.put("score_prolong", encodeField(listOfOffer.getUpdateTime()));
		return values;
	}

	/**
	 * Returns the first AdInfoMore row whose package name is packageName and whose status is
	 * DOWNLOADED, or null. The query has no ORDER BY, so when several rows match, SQLite decides
	 * which one comes first.
	 */
	public static OfferInfo findDownloadedAd(Context context, final String packageName) {
		OfferDatabase instance = OfferDatabase.getInstance(context);
		SQLiteDatabase db = null;
		final ArrayList<OfferInfo> listOfOffer = new ArrayList<OfferInfo>();
		Cursor cursor = null;
		try {
			db = instance.openDatabase();
			cursor = db.query(TABLE_AD_INFO_MORE, null,
					String.format("%s = '%s' AND %s = '%s'", "remarks", encodeField(packageName), "status", encodeField("DOWNLOADED")),
					null, null, null, null);

			if (cursor == null || cursor.getCount() <= 0) {
				return null;
			}

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				final OfferInfo offerInfo = new OfferInfo();
				offerInfo.setKey(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
				offerInfo.setDescription(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("clickeffectContent"))));
				offerInfo.setAppName(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("styleTitle"))));
				offerInfo.setExtra(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("styleText"))));
				offerInfo.setSummary(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("stylePicUrl"))));
				offerInfo.setImageUrl(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("desc"))));
				offerInfo.setDownloadUrl(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("scores"))));
				offerInfo.setStatus(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
				offerInfo.setVersionName(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("randomCode"))));
				offerInfo.setPackageName(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("remarks"))));
				offerInfo.setUpdateTime(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("score_prolong"))));
				offerInfo.setIconPath(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("showNum"))));
				offerInfo.setLink(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("showTime"))));
				offerInfo.setShortDesc(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("waitTime"))));
				offerInfo.setBannerUrl(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("signinscore"))));
				// A value that fails parseInt is caught below; if no row was fully read, the size
				// check returns null.
				offerInfo.setScore(Integer.parseInt(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("signinnum")))));
				offerInfo.setLevel(Integer.parseInt(decodeField(cursor.getString(cursor.getColumnIndexOrThrow("signinalready")))));
				
			    listOfOffer.add(offerInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		// The cursor and handle are closed before this point, so the result is built only from
		// objects already copied out.
		int size = listOfOffer.size();
		if(size == 0)
			return null;
		else
			return listOfOffer.get(0);
	}

	//创建完积分或者成功检测过广告已安装的进行增加积分标记，当应用被删除时方便删除
	public static final void markScoreAdded(Context context, String id) {
		// Sets addscore to the enciphered "1" on the AdInfoMore row with this id; cleanupAdInfo
		// later deletes every row carrying exactly that value.
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		try {
			db = OfferDatabase.getInstance(context).openDatabase();
			values.clear();
			values.put("addscore", encodeField("1"));
			db.update(TABLE_AD_INFO_MORE, values,  String.format("%s = '%s'", "id", encodeField(id)), null);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
				db = null;
			}
		}
		
	}
	
	
	/**
	 * Replaces only the status column of the matching AdInfoMore row. Values written elsewhere are
	 * NOT_INSTALLED, DOWNLOADED and INSTALLED, and a status outside that set will not match
	 * findDownloadedAd or the INSTALLED test in cleanupAdInfo. An unknown id changes nothing.
	 */
	public static final void updateStatus(Context context, String id, String status){
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		try {
			db = OfferDatabase.getInstance(context).openDatabase();
			values.clear();
			values.put("status", encodeField(status));
			db.update(TABLE_AD_INFO_MORE, values,  String.format("%s = '%s'", "id", encodeField(id)), null);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
				db = null;
			}
		}
		
	}
	
	
	//删除已加过积分的广告，以及列表中各包名未安装状态的广告信息
	public static void cleanupAdInfo(Context context, ArrayList<String> tmp) {
		// Works in two passes on one handle: it first drops rows marked by markScoreAdded, then
		// checks each package in tmp. For example, if package p has one DOWNLOADED row and one
		// INSTALLED row, the query finds the DOWNLOADED row, so both of p's rows are deleted.
		final OfferDatabase instance = OfferDatabase.getInstance(context);
		SQLiteDatabase db = instance.openDatabase();
		Cursor cursor = null;
		
		try {
			//清理掉所有获取的积分的广告信息，不再需要
			db.delete(TABLE_AD_INFO_MORE, new StringBuilder().append("addscore").append("=?").toString(),new String[] { encodeField("1") });			
			for (int i = 0; i < tmp.size(); i++) {
				String packagename = tmp.get(i);
				cursor = db.query(TABLE_AD_INFO_MORE, null, String.format("%s = '%s' And %s != '%s'", 
						"remarks",
						encodeField(packagename), 
						"status",
						encodeField("INSTALLED")), 
					null, null, null, null);
				
				if(cursor != null && cursor.getCount() != 0){      //有未安装的记录则删除此包的广告信息
					db.delete(TABLE_AD_INFO_MORE, new StringBuilder().append("remarks").append("=?").toString(),new String[] { encodeField(packagename) });
				}
				
				// Closes each iteration's cursor before the next query replaces the reference; the
				// finally block handles the cursor left from the last iteration or from an
				// exception.
				if(cursor != null){
					cursor.close();
				}
				
			}
		} catch (Exception e) {
		
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		
	}

	/**
	 * Appends a row on every call. With no key on the table, repeated calls pile up entries, and
	 * getPackages returns all of them.
	 */
	public static void insertPackage(Context context, AppRecord appRecord) {
		SQLiteDatabase db = null;
		try {
			OfferDatabase instance = OfferDatabase.getInstance(context);
			db = instance.openDatabase();
			ContentValues values = new ContentValues();
			values.put("appname", encodeField(appRecord.getAppName()));
			values.put("appPackage", encodeField(appRecord.getAppPackage()));
			values.put("open_time", encodeField(appRecord.getOpenTime()));
			db.insert(TABLE_PACKAGE, null, values);
			values.clear();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Reads every app-open row in table order. getColumnIndex gives -1 for a missing column, which
	 * makes getString throw; the exception is swallowed and the rows read so far are returned.
	 */
	public static ArrayList<AppRecord> getPackages(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<AppRecord> appRecordlist = new ArrayList<AppRecord>();
		try {
			OfferDatabase instance = OfferDatabase.getInstance(context);
			db = instance.openDatabase();
			cursor = db.query(TABLE_PACKAGE, null, null, null, null, null, null);
			if(cursor == null || cursor.getCount() == 0){
				return appRecordlist;
			}
			cursor.moveToFirst();
			do{
				AppRecord appRecord = new AppRecord();
				appRecord.setAppName(decodeField(cursor.getString(cursor.getColumnIndex("appname"))));
				appRecord.setAppPackage(decodeField(cursor.getString(cursor.getColumnIndex("appPackage"))));
				appRecord.setOpenTime(decodeField(cursor.getString(cursor.getColumnIndex("open_time"))));
				appRecordlist.add(appRecord);
			}while(cursor.moveToNext());
		}catch(Exception e){
			
		}finally{
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		
		return appRecordlist;
	}

	/**
	 * A null where-clause makes delete remove every row while keeping the table; tableName is used
	 * as given, so it must name one of the tables above.
	 */
	public static void clearTable(Context context, String tableName) {
		SQLiteDatabase db = null;
		try {
			OfferDatabase instance = OfferDatabase.getInstance(context);
			db = instance.openDatabase();
			db.delete(tableName, null, null);
		}catch(Exception e){
		}finally{
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Inserts or updates the reminder row for the offer's package. Every write resets
	 * alarm_nowDate to blank and alarm_alreadyshow to zero, so re-saving a package restarts its
	 * display count.
	 */
	public static void saveAlarm(Context context, OfferInfo offer) {
		// Reuses the IN-list pattern from saveAdInfoMoreList with a single entry, such as 'X' once
		// the trailing comma is removed.
		StringBuilder sb = new StringBuilder();
		String id = offer.getPackageName();
		sb.append("'").append(encodeField(id)).append("',");
		String substring = sb.toString();
		
		String ids = null;
		if(StringUtils.isNotEmpty(substring)){
			try{
				ids = substring.substring(0, substring.length()-1);
			}catch(Exception e){
				return;
			}
		}
		
		if(ids == null)
			return;
		
		SQLiteDatabase db = null;
		try {
			db = OfferDatabase.getInstance(context).openDatabase();
			Cursor cursor = db.query(TABLE_ALARM, new String[] { "alarm_packname" },
					new StringBuilder().append("alarm_packname").append(" in (").append(ids).append(")").toString(), null, null, null, null);
			HashMap<String, Integer> hasMap = new HashMap<String, Integer>();
			if(cursor != null && cursor.getCount() >0 ){
				cursor.moveToFirst();
				do{
					hasMap.put(cursor.getString(cursor.getColumnIndex("alarm_packname")), 0);
				}while(cursor.moveToNext());
			}
			cursor.close();
			// The lookup handle is closed and a new one is opened, so the write below runs on a
			// fresh handle from openDatabase.
			db.close();
			db = OfferDatabase.getInstance(context).openDatabase();
			ContentValues values = new ContentValues();
			values.put("alarm_packname", encodeField(offer.getPackageName()));
			values.put("alarm_shownum", encodeField(offer.getIconPath()));
			values.put("alarm_showtime", encodeField(offer.getLink()));
			values.put("alarm_waitTime", encodeField(offer.getShortDesc()));
			// blank and zero are already enciphered, so they are put as they are; passing them
			// through encodeField again would make decodeField return cipher text.
			values.put("alarm_nowDate", blank);
			values.put("alarm_alreadyshow", zero);
			// 已存在则更新，否则插入
			if (hasMap.containsKey(encodeField(offer.getPackageName()))) {
				
				db.update(TABLE_ALARM, values, String.format("%s = '%s'", "alarm_packname", encodeField(offer.getPackageName())), null);
				
			} else {
				
				db.insert(TABLE_ALARM, null, values);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
	}

	/**
	 * Returns one AdTaskItem per reminder row, with every field deciphered but still text, leaving
	 * any numeric parsing of counts and times to the caller.
	 */
	public static ArrayList<AdTaskItem> getAlarms(Context context) {
		ArrayList<AdTaskItem> alarms = new ArrayList<AdTaskItem>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = OfferDatabase.getInstance(context).openDatabase();
			String sql = String.format("select * from %s ", TABLE_ALARM);
			cursor = db.rawQuery(sql, null);
			if (cursor == null || cursor.getCount() <= 0) {
				return alarms;
			}
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				AdTaskItem adTaskItem = new AdTaskItem();
				adTaskItem.packageName = OfferDatabase.decodeField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_packname")));
				adTaskItem.showNum = OfferDatabase.decodeField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_shownum")));
				adTaskItem.alreadyShow = OfferDatabase.decodeField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_alreadyshow")));
				adTaskItem.showTime = OfferDatabase.decodeField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_showtime")));
				adTaskItem.waitTime = OfferDatabase.decodeField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_waitTime")));
				adTaskItem.nowDate = OfferDatabase.decodeField(cursor.getString(cursor.getColumnIndexOrThrow("alarm_nowDate")));
				alarms.add(adTaskItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}

		return alarms;
	}
	
	
	
	/**
	 * Writes back only the display progress (alreadyShow and nowDate) for the item's package; the
	 * show count, show time and wait time set by saveAlarm stay unchanged.
	 */
	public static void updateAlarm(Context context , AdTaskItem adTaskItem){
		SQLiteDatabase db = null;
		try {
			db = OfferDatabase.getInstance(context).openDatabase();
			ContentValues values = null;
			values = new ContentValues();
			values.put("alarm_alreadyshow", encodeField(adTaskItem.alreadyShow));
			values.put("alarm_nowDate", encodeField(adTaskItem.nowDate));
			db.update(TABLE_ALARM, values, String.format("%s = '%s'", "alarm_packname", OfferDatabase.encodeField(adTaskItem.packageName)), null);
	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
	}
	
	/** Deciphering */
	private static String decodeField(String field) {
		// When decryptFromBase64 returns null, the result becomes an empty string, so callers
		// never get null; those that parse numbers then throw on "" and land in their catch
		// blocks.
		String deciphered = DesCipher.decryptFromBase64(field, DES_PASSWORD);
		if (deciphered == null)
			return "";
		return deciphered;
	}

	/** Enciphering */
	private static String encodeField(String field) {
		// Empty input is replaced by a single space before enciphering, so it is stored like the
		// blank column default and decodes to " " rather than "".
		if (StringUtils.isEmpty(field))
			field = " ";
		return DesCipher.encrypt(field, DES_PASSWORD);
	}
	
}

/*
 * Wraps one SQLite database by name and version. At Open it either builds the database from
 * caller-supplied table descriptions or opens the existing file through BaseSqlLite's shared
 * helper. The query and change methods then build SQL text, fetch the database from the sqlLite
 * helper on each call, and turn each result row into a ContentValues of column name to string.
 * Open must run first, since the other methods dereference sqlLite or db, and both start out null.
 */
package com.android.lib.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SqlLiteOpenBase {
	
	/**
	 * Type names meant for the type argument of SqlCreateTable.addField.
	 */
	public static String TEXT = "TEXT";
	public static String INTEGER = "INTEGER";
	public static String BLOB = "BLOB";
	
	/**
	 * When no database file exists, CreateDB supplies the tables and onComplate follows creation.
	 * OpenDB follows the opening of an existing file, and update receives each version increase.
	 */
	public interface SqlLieOpenEvent{
		public void onComplate();
		public ArrayList<SqlCreateTable> CreateDB();
		public void OpenDB();
		public void update(SQLiteDatabase db, int oldVersion, int newVersion);
	}
	
	private int version = 1;
	private String db_name;
	private Context context;
	private SQLiteDatabase db;
	private SQLiteOpenHelper sqlLite;
	private SqlLieOpenEvent sqlLieOpenEvent;
	/**
	 * Rows from the last completed getRecord read, by table name; each read replaces the entry.
	 */
	private HashMap<String,ArrayList<ContentValues>> tableList = new HashMap<String,ArrayList<ContentValues>>();
	
	public SqlLiteOpenBase(Context context,String db_name,int version){
		this.context = context;
		this.db_name = db_name;
		this.version = version;
	}
	
	public SqlLiteOpenBase setSqlLiteOpenEvent(SqlLieOpenEvent sqlLieOpenEvent){
		this.sqlLieOpenEvent = sqlLieOpenEvent;
		return this;
	}
	
	public void Open(){
		File database = context.getApplicationContext().getDatabasePath(db_name);
		// Only a missing file leads to creation; with no event set nothing is built and sqlLite
		// stays null.
		if(!database.exists()){
			if(sqlLieOpenEvent != null){
				Log.i("Database","---");
				// The getWritableDatabase call inside SqlCreate creates the file and runs onCreate
				// with these tables.
				SqlCreate(db_name,sqlLieOpenEvent.CreateDB(),version);
				sqlLieOpenEvent.onComplate();
			}
			Log.i("Database","Not Found");
		}else{

			sqlLite = BaseSqlLite.getSqlLiteHelper(context, db_name, version);
			// The listener is set after the helper is fetched and is still in time, because
			// BaseSqlLite reads it only when onUpgrade fires during getWritableDatabase below.
			BaseSqlLite.setBaseSqlLiteEvent(new BaseSqlLite.BaseSqlLiteEvent(){
				 public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion){
					 if(sqlLieOpenEvent != null)
						 sqlLieOpenEvent.update(db, oldVersion, newVersion);
				 }
				 
				 public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){

				 }
			 });
			 
			// SQLiteOpenHelper compares the file's stored version with the requested one here and
			// runs the upgrade or downgrade hook. A lower requested version reaches the default
			// downgrade, which throws.
			db = sqlLite.getWritableDatabase();
			
			if(sqlLieOpenEvent != null)
				sqlLieOpenEvent.OpenDB();
			
			Log.i("Database","Found");
			Log.i(getClass().getName(),"Databasr "+db_name+" Version "+db.getVersion());
		}
	}
	
	public String[] getField(String table_name){
		String sql = "PRAGMA table_info("+table_name+")";
		Cursor cursor = db.rawQuery(sql, null);
		String[] field = new String[cursor.getCount()];
		int i=0;
		if(cursor.moveToFirst()){
			do{
				field[i] = cursor.getString(1);
				i++;
			}while(cursor.moveToNext());
		}
		cursor.close();
		return field;
	}
	
	public int getLastID(String table_name){
		int id = -1;
	    // Example: rows with ROWIDs 3, 7 and 5 give 7; an empty table leaves the result at -1.
	    String query = "SELECT ROWID from "+table_name+" order by ROWID DESC limit 1";
	    db = sqlLite.getReadableDatabase();
	    Cursor cursor = db.rawQuery(query,null);
	    if (cursor != null && cursor.moveToFirst()) {
	         id = cursor.getInt(0);
	    }
	    cursor.close();
		return id;
	}
	
	public ArrayList<ContentValues> getRecord(String table_name,String citeria){

		for(String key : tableList.keySet()){
			if(key.equals(table_name))
				break;
		}

		ArrayList<ContentValues> records = new ArrayList<ContentValues>();
		db = sqlLite.getReadableDatabase();
		
		// citeria is appended as raw SQL text, such as a WHERE or ORDER BY clause.
		String strSQL = "SELECT  * FROM "+table_name+" "+citeria;
		
		Cursor cursor = db.rawQuery(strSQL, null);
		// Values are paired by position: getField's declaration order matches the column order of
		// SELECT *, so arrayField[i] names cursor column i.
		String[] arrayField = getField(table_name);
		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ContentValues sqlRecord = new ContentValues();
				for(int i=0;i< arrayField.length;i++){
					sqlRecord.put(arrayField[i], cursor.getString(i));
				}
				records.add(sqlRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		tableList.put(table_name, records);
		
		close();
		
		return records;
	}
	
	public ArrayList<ContentValues> getRecord(String table_name,ContentValues contentWhere,String citeria){
		ArrayList<ContentValues> records = new ArrayList<ContentValues>();
		
		String[] where = new String[contentWhere.size()];
		String[] whereArgs = new String[contentWhere.size()];
		// Each key becomes a LIKE test with its value bound as an argument, and the tests are
		// joined by AND. Example: {name: a%} gives SELECT  * FROM t WHERE name LIKE ?  followed by
		// citeria, which matches names starting with a.
		Iterator<String> itr = contentWhere.keySet().iterator();
		int index =0;
	    while (itr.hasNext()) {
	        String key = itr.next();
	        String val = contentWhere.getAsString(key);
	        where[index] = key+" LIKE ? ";
	        whereArgs[index] = String.valueOf(val);
	        index++;
	    }
	    String stringWhere = implode(where," AND ");
		db = sqlLite.getReadableDatabase();
		String strSQL = "SELECT  * FROM "+table_name+" WHERE "+stringWhere+" "+citeria;
		Cursor cursor = db.rawQuery(strSQL, whereArgs);
		// Errors while reading are swallowed; the rows collected so far are returned, and
		// tableList keeps its previous entry.
		try{
			String[] arrayField = getField(table_name);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ContentValues sqlRecord = new ContentValues();
					for(int i=0;i< arrayField.length;i++){
						sqlRecord.put(arrayField[i], cursor.getString(i));
					}
					records.add(sqlRecord);
				} while (cursor.moveToNext());
			}
			tableList.put(table_name, records);
		}catch(Exception e){
		}finally{
			cursor.close();
		}
		return records;
	}

	public SQLiteDatabase getDb() {
		return db;
	}
	
	/**
	 * Logs the column names, then each row, with the cells joined by a vertical bar.
	 */
	public void Debug_drum(String table_name,String citeria){
		db = sqlLite.getReadableDatabase();
		String strSQL = "SELECT  * FROM "+table_name+" "+citeria;
		Cursor cursor = db.rawQuery(strSQL, null);
		String[] arrayField = getField(table_name);
		Log.d(getClass().getName(), implode(arrayField, " | "));
		try{
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String[] row = new String[arrayField.length];
				for(int i=0;i< arrayField.length;i++){
					row[i] = cursor.getString(i);
				}
				Log.d(getClass().getName(), implode(row, " | "));
			} while (cursor.moveToNext());
		}
		cursor.close();
		}catch(Exception e){}
	}
	
	public void Debug_drum(String table_name,ContentValues contentWhere,String citeria){
		String[] where = new String[contentWhere.size()];
		String[] whereArgs = new String[contentWhere.size()];
		// Unlike the matching getRecord overload, keys are matched with equality, not LIKE.
		Iterator<String> itr = contentWhere.keySet().iterator();
		int index =0;
	    while (itr.hasNext()) {
	        String key = itr.next();
	        String val = contentWhere.getAsString(key);
	        where[index] = key+" = ? ";
	        whereArgs[index] = String.valueOf(val);
	        index++;
	    }
	    String stringWhere = implode(where," AND ");
		db = sqlLite.getReadableDatabase();
		String strSQL = "SELECT  * FROM "+table_name+" WHERE "+stringWhere+" "+citeria;
		Cursor cursor = db.rawQuery(strSQL, whereArgs);
		String[] arrayField = getField(table_name);
		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String[] row = new String[arrayField.length];
				for(int i=0;i< arrayField.length;i++){
					row[i] = cursor.getString(i);
				}
				Log.d(getClass().getName(), implode(row, " | "));
			} while (cursor.moveToNext());
		}
		cursor.close();
		close();
	}
	
	public long Insert(String table_name,ContentValues record){
		long result;
		try{
			db = sqlLite.getWritableDatabase();
			new ContentValues();
			// SQLiteDatabase.insert returns the new row ID, or -1 on error; exceptions are mapped
			// to -1 too.
			result = db.insert(table_name, null, record);
		}catch(Exception e){
			result = -1;
		}
		return result;
	}
	
	public long Delete(String table_name,ContentValues contentWhere){
		long result;
		try{
			String[] where = new String[contentWhere.size()];
			String[] whereArgs = new String[contentWhere.size()];
			Iterator<String> itr = contentWhere.keySet().iterator();
			int index =0;
		    while (itr.hasNext()) {
		        String key = itr.next();
		        whereArgs[index] = contentWhere.getAsString(key);
		        where[index] = key+" = ? ";
		        index++;
		    }
		    String stringWhere = implode(where," AND ");
			db = sqlLite.getWritableDatabase();
			// Returns the number of rows deleted, or -1 if any step throws.
			result = db.delete(table_name, stringWhere, whereArgs);
			close();
		}catch(Exception e){
			result = -1;
		}
		return result;
	}
	
	public long Update(String table_name,ContentValues content,ContentValues contentWhere){
		long result = -1;
		try{
			String[] where = new String[contentWhere.size()];
			String[] whereArgs = new String[contentWhere.size()];
			String stringWhere = "";
			int index =0;
			
			// With no conditions the where clause stays empty, which SQLiteDatabase.update treats
			// as no filter, so every row is changed.
			if(contentWhere.size()>0){
				for (Iterator<String> iterator = contentWhere.keySet().iterator(); iterator.hasNext();) {
					String key = iterator.next();
					whereArgs[index] = contentWhere.getAsString(key);
					where[index] = key+" = ? ";
					index++;
				}
				stringWhere = implode(where," AND ");
			}
			db = sqlLite.getWritableDatabase();
			result = db.update(table_name, content, stringWhere, whereArgs);
		}catch(Exception e){
			
		}
		// The count of updated rows, or -1 if anything threw.
		return result;
	}
	
	public void SqlCreate(String db_name,ArrayList<SqlCreateTable> tables,int version){
		Log.i("Database","Create Dadabase "+db_name);
		// Replaces sqlLite with a helper that knows these tables; upgrades go to the event
		// directly rather than through BaseSqlLite.
		sqlLite = new SQLiteOpen(context,db_name,tables,version) {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				super.onUpgrade(db, oldVersion, newVersion);
				 if(sqlLieOpenEvent != null)
					 sqlLieOpenEvent.update(db, oldVersion, newVersion);
			}

			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				super.onDowngrade(db, oldVersion, newVersion);
			}
		};
		db = sqlLite.getWritableDatabase();
	}
	
    public ArrayList<ContentValues> Query(String queryString){
    	ArrayList<ContentValues> records = new ArrayList<ContentValues>();
		db = sqlLite.getReadableDatabase();

		Cursor cursor = db.rawQuery(queryString, null);
		// Only this array's length is used. Names come from the cursor, so joins and aliased
		// columns keep the names the query gives them.
		String[] arrayField = new String[cursor.getColumnCount()];
		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ContentValues sqlRecord = new ContentValues();
				for(int i=0;i< arrayField.length;i++){
					sqlRecord.put(cursor.getColumnName(i), cursor.getString(i));
				}
				records.add(sqlRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		close();
		
		return records;
    }
	
	public static String implode(String[] ary, String delim) {
	    String out = "";
	    for(int i=0; i<ary.length; i++) {
	    	if(i!=0)
	    		out += delim;
	        out += ary[i];
	    }
	    return out;
	}
	
	public void close(){
		db.isOpen();
	}
}

/*
 * Holds one SQLiteOpenHelper and one event listener in static fields shared by the whole process.
 * getSqlLiteHelper builds the helper with an empty table list and reuses it until asked for a
 * different database name or version. The helper's upgrade and downgrade hooks forward to
 * whichever listener is set at the moment they fire.
 */
package com.android.lib.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BaseSqlLite {

	public interface BaseSqlLiteEvent{
		public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
	
	public static SQLiteOpenHelper sqLiteOpenHelper;
	/**
	 * Returns null until the three-argument overload has built a helper.
	 */
	public static SQLiteOpenHelper getSqlLiteHelper(){
		return sqLiteOpenHelper;
	}
	
	public static BaseSqlLiteEvent baseSqlLiteEvent;
	public static void setBaseSqlLiteEvent(BaseSqlLiteEvent event){
		baseSqlLiteEvent = event;
	}
	
	private static int helperVersion;
	public static SQLiteOpenHelper getSqlLiteHelper(Context context,String db_name,int version){
		// The one helper kept is made again for another database name or version.
		if(sqLiteOpenHelper == null || !db_name.equals(sqLiteOpenHelper.getDatabaseName()) || version != helperVersion){
			helperVersion = version;
			// The empty table list means SQLiteOpen.onCreate runs no CREATE TABLE, so a database
			// first made through here has no tables.
			sqLiteOpenHelper = new SQLiteOpen(context,db_name,new ArrayList<SqlCreateTable>(),version) {
				
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					super.onUpgrade(db, oldVersion, newVersion);
					if(baseSqlLiteEvent != null)
						baseSqlLiteEvent.onUpdate(db, oldVersion, newVersion);
				}

				@Override
				public void onDowngrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {
					super.onDowngrade(db, oldVersion, newVersion);
					if(baseSqlLiteEvent != null)
						baseSqlLiteEvent.onDowngrade(db, oldVersion, newVersion);
				}
			};
		}
		return sqLiteOpenHelper;
	}
}

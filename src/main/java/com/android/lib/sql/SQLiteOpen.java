/*
 * An SQLiteOpenHelper that creates its tables from a list of SqlCreateTable descriptions when the
 * database file is first made. Upgrades do nothing here, and downgrades go to the platform
 * default, which throws.
 */
package com.android.lib.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SQLiteOpen extends SQLiteOpenHelper {

	private ArrayList<SqlCreateTable> sqlLiteTable;
	private String name;
	public SQLiteOpen(Context context, String name, ArrayList<SqlCreateTable> tables,int version) {
		super(context, name, null, version);
		this.sqlLiteTable = tables;
		this.name = name;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Example: table notes with fields id INTEGER (primary) and title TEXT gives CREATE TABLE
		// notes (  id INTEGER PRIMARY KEY AUTOINCREMENT , title TEXT  ). SQLite accepts
		// AUTOINCREMENT only on an INTEGER PRIMARY KEY column.
		for(int i=0;i<sqlLiteTable.size();i++){
			ArrayList<SqlCreateField> sqlCreate = sqlLiteTable.get(i).getSqlCreateField();
			String create_string = "CREATE TABLE ";
			create_string += sqlLiteTable.get(i).getTableName()+" ( ";
			String[] columns = new String[sqlCreate.size()]; 
			for(int j=0;j<sqlCreate.size();j++){
				if(sqlCreate.get(j).isPrimary())
					columns[j] = " "+sqlCreate.get(j).getFieldName()+" "+sqlCreate.get(j).getType()+" PRIMARY KEY AUTOINCREMENT ";
				else
					columns[j] = " "+sqlCreate.get(j).getFieldName()+" "+sqlCreate.get(j).getType()+" ";
			}
			create_string += implode(columns,",");
			create_string += " )";
			db.execSQL(create_string);
		}
	}
	
	/**
	 * Puts delim between items; an empty array gives an empty string.
	 */
	public String implode(String[] ary, String delim) {
	    String out = "";
	    for(int i=0; i<ary.length; i++) {
	    	if(i!=0)
	    		out += delim;
	        out += ary[i];
	    }
	    return out;
	}
}

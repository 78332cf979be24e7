/*
 * Collects a table name and its columns in the order they were added, which becomes their order in
 * SQLiteOpen's CREATE TABLE.
 */
package com.android.lib.sql;

import java.util.ArrayList;

public class SqlCreateTable {
	
	public SqlCreateTable(String table_name){
		this.table = table_name;
	}
	
	public String table;
	public String getTableName(){
		return table;
	}
	
	private ArrayList<SqlCreateField> sqlCreateField = new ArrayList<SqlCreateField>();
	
	public void addField(String field_name,String type){
		sqlCreateField.add(new SqlCreateField(field_name,type));
	}
	
	public void addField(String field_name,String type,boolean primary){
		sqlCreateField.add(new SqlCreateField(field_name,type,primary));
	}
	
	/**
	 * Returns the live list, so the caller's changes to it show up in the table.
	 */
	public ArrayList<SqlCreateField> getSqlCreateField() {
		return sqlCreateField;
	}
}

/*
 * Describes one column for SQLiteOpen.onCreate: its name, its SQL type text and whether it is the
 * auto-increment primary key.
 */
package com.android.lib.sql;

public class SqlCreateField {
	
	private String fieldName;
	private String type;
	private boolean primary;
	
	public String getFieldName() {
		return fieldName;
	}

	public String getType() {
		return type;
	}
	
	/**
	 * Leaves primary false.
	 */
	public SqlCreateField(String fielfName,String type){
		this.fieldName = fielfName;
		this.type = type;
	}

	public SqlCreateField(String fielfName,String type,boolean primary){
		this.fieldName = fielfName;
		this.type = type;
		this.primary = primary;
	}
	
	public boolean isPrimary() {
		return primary;
	}
}

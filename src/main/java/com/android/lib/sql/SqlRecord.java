/*
 * A map from string to string whose typed getters return a fallback value instead of throwing.
 */
package com.android.lib.sql;

import java.io.Serializable;
import java.util.HashMap;

public class SqlRecord extends HashMap<String,String> implements Serializable{

	private static final long serialVersionUID = -8692127423694718490L;

	@Override
	public String get(Object key) {
		return super.get(key);
	}

	public String getString(Object key){
		return get(key);
	}
	
	/**
	 * Missing or unparseable values give 0, and getInteger does the same, so 12.5 read as an
	 * integer gives 0.
	 */
	public float getFloat(Object key){
		float value = 0;
		try{
			value = Float.valueOf(get(key));
		}catch(Exception e){
			
		}
		return value;
	}
	
	public Integer getInteger(Object key){
		Integer value = 0;
		try{
			value = Integer.valueOf(get(key));
		}catch(Exception e){}
		return value;
	}
	
	/**
	 * Boolean.valueOf gives true only for the text true, ignoring case, and false otherwise,
	 * including for a missing key.
	 */
	public Boolean getBoolean(Object key){
		Boolean value = null;
		try{
			value = Boolean.valueOf(get(key));
		}catch(Exception e){}
		return value;
	}
}

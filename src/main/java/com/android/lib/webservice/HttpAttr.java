/*
 * Holds a request URL and named string parameters for the form body. The numeric overloads convert
 * with String.valueOf, so addValue("n", 1.5f) stores "1.5". Values are keyed by name, so adding a
 * name again replaces its earlier value.
 */
package com.android.lib.webservice;

import java.util.HashMap;
import java.util.Iterator;

public class HttpAttr{
	
	public class HttpAttrValue{
		private String name,value;
		public String getName(){
			return name;
		}
		public String getValue(){
			return value;
		}
		public HttpAttrValue(String name,String value){
			this.name = name;
			this.value = value;
		}
	}
	
	private String Url;
	/**
	 * Keyed by name in a HashMap, so fields are sent in the map's iteration order, not the order
	 * they were added.
	 */
	private HashMap<String,HttpAttrValue> httpAttrValue = new HashMap<String, HttpAttr.HttpAttrValue>();
	
	public HttpAttr(String Url){
		this.Url = Url;
	}
	
	public void addValue(String name,String value){
		httpAttrValue.put(name, new HttpAttrValue(name,value));
	}
	public void addValue(String name,float value){
		httpAttrValue.put(name, new HttpAttrValue(name,String.valueOf(value)));
	}
	public void addValue(String name,int value){
		httpAttrValue.put(name, new HttpAttrValue(name,String.valueOf(value)));
	}
	public void addValue(String name,double value){
		httpAttrValue.put(name, new HttpAttrValue(name,String.valueOf(value)));
	}
	public void addValue(String name,long value){
		httpAttrValue.put(name, new HttpAttrValue(name,String.valueOf(value)));
	}
	
	public void remove(String name){
		httpAttrValue.remove(name);
	}
	
	public void clear(){
		httpAttrValue.clear();
	}
	
	public String getUrl(){
		return Url;
	}
	
	public Integer size(){
		return httpAttrValue.size();
	}
	
	/**
	 * Iterates the live key set; adding or removing values during the iteration throws
	 * ConcurrentModificationException.
	 */
	public Iterator<String> getHttpAttrValue(){
		return httpAttrValue.keySet().iterator();
	}
	/**
	 * Returns the live map, so callers' changes alter the values sent.
	 */
	public HashMap<String,HttpAttrValue> getHastMap(){
		return httpAttrValue;
	}
	
}

/*
 * An HttpAttr that also carries Part, the folder FileContent appends to the external storage root
 * path.
 */
package com.android.lib.webservice;

public class FileAttr extends HttpAttr{
	private String Part;
	
	public FileAttr(String Url,String Part) {
		super(Url);
		this.Part = Part;
	}

	public String getPart(){
		return Part;
	}

}

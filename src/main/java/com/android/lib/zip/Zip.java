/*
 * Extracts a zip archive from the file at path into a folder named path plus "_obj", then reports
 * that folder and the written files through zipEvent. start logs the names and calls unpackZip.
 * I/O errors are printed and turned into a false result, so the listener is only called after
 * every entry has been written. zipName is only used in the log line.
 */
package com.android.lib.zip;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip
{

	private String path="";
	private String zipName="";
	public Zip(String path,String zipName)
	{
		this.path=path;
		this.zipName=zipName;
		
	}
	
	
	
	public void setEvent(zipEvent zipEvent)
	{
		this.zipEvent=zipEvent;
	}
	/**
	 * 開始處理檔案
	 */
	public void start()
	{
		Log.v(getClass().getName(), "Zip path = "+path+" name = "+zipName);
		unpackZip(path);
	}
	
	private zipEvent zipEvent;
	public interface zipEvent
	{
		public void onComplate(File path,ArrayList<File> fileList);
	}
	
	private boolean unpackZip(String path)
	{
		InputStream is;
		ZipInputStream zis=null;
		try 
		{
			String filename;
			is = new FileInputStream(path);
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			
			byte[] buffer=new byte[1024];
			int count;
			// For path "/data/a.zip", files go under "/data/a.zip_obj".
			File outputFolder=new File(path+"_obj");
			boolean isMk=true;
			if(!outputFolder.exists())
			{
				isMk=outputFolder.mkdir();
			}
			if (isMk) 
			{
				Log.v(getClass().getName(), "Create "+"true");
			}else
			{
				Log.v(getClass().getName(), "Create "+"false");
			}
			ArrayList<File> fileList=new ArrayList<File>();
			// The trailing separator keeps a sibling such as "a.zip_obj2/x" from passing the
			// prefix test against "a.zip_obj/".
			String folderPath=outputFolder.getCanonicalPath()+File.separator;
			while((ze=zis.getNextEntry())!=null)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				filename = ze.getName();

				// entries must not escape the output folder
				if(!new File(path+"_obj"+"/"+filename).getCanonicalPath().startsWith(folderPath))
				{
					throw new IOException("Invalid zip entry: "+filename);
				}

				// a folder entry is only made; a file's folders are made before it is written
				if(ze.isDirectory())
				{
					new File(path+"_obj"+"/"+filename).mkdirs();
					continue;
				}
				new File(path+"_obj"+"/"+filename).getParentFile().mkdirs();
				// If a write fails, the finally block still closes this file. The exception then
				// reaches the outer catch and the method returns false.
				FileOutputStream fout = new FileOutputStream(path+"_obj"+"/"+filename);
				  // reading and writing
				try
				{
					// Each read of up to 1024 bytes is written straight to the file. Resetting
					// baos keeps it from growing across chunks.
					while ((count = zis.read(buffer)) != -1) {
						baos.write(buffer, 0, count);
						fout.write(baos.toByteArray());
						baos.reset();
					}
				}finally
				{
					fout.close();
				}
				// Only file entries are listed; folder entries are skipped by the continue above.
				fileList.add(new File(path+"_obj"+"/"+filename));
				zis.closeEntry();
			}
			if(zipEvent!=null)
			{
				zipEvent.onComplate(outputFolder,fileList);
				Log.v(getClass().getName(), "on Zip Complate");
			}
			zis.close();
			return true;
		}catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}finally
		{
			try
			{
				if(zis!=null)
					zis.close();
			}catch(IOException e)
			{
			}
		}

	}

}

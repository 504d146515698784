/*
 * Builds local storage paths under a fixed folder on external storage, creating each folder on
 * demand, and saves GIF and image files there or checks whether they exist. Remote names are
 * mapped to local paths by stripping the HOST prefix, so the same string can be used to save a
 * file and later to test whether it exists.
 */
package com.veldalin.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static final String HOST = "http://files.example/sample-bucket/thumbnail/";
	
	/**
	 * Each call creates the folder if it is missing, and the gif and image getters call this
	 * first, so computing any path has that side effect.
	 */
	public static String getFileMainPath()
	{
		String sdCardPathString = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(sdCardPathString+"/meitu");
		if(!file.exists())
		{
			file.mkdirs();	
		}
		return file.getAbsolutePath();
	}
	
	
	
	
	public static String getGifFilePath()
	{
		File file =  new File(getFileMainPath()+"/gif");
		if(!file.exists())
		{
			file.mkdirs();	
		}
		return file.getAbsolutePath();
	}

	
	
	public static String getImageFilePath()
	{
		File file =  new File(getFileMainPath()+"/image");
		if(!file.exists())
		{
			file.mkdirs();	
		}
		return file.getAbsolutePath();
	}
	
	
	
	/**
	 * 保存文件到本地
	 * @param filename
	 * @param in
	 * @throws IOException 
	 */
	 public static void saveGifToFile(String filename,InputStream in) throws IOException{
		 
		 int BUFFER_SIZE = 1024;  
	     byte[] buf = new byte[BUFFER_SIZE];  
	     BufferedInputStream bis = new BufferedInputStream(in);  
	       
	     // The target path comes from processFileName, so a name saved here is found by
	     // isGifExsit.
	     FileOutputStream fos = new FileOutputStream(processFileName(filename)); 
	     int size=-1;  
	     while((size = bis.read(buf))!=-1){  
	    	 fos.write(buf, 0, size);
	     }  
	     
	     fos.close();
	     // Closing the buffered stream also closes the caller's InputStream.
	     bis.close();
	 }
	 
	 public static void saveGifToFile(String filename,byte[] in) throws IOException{
		 int size=in.length;
		 FileOutputStream fos = new FileOutputStream(processFileName(filename)); 
		 fos.write(in, 0, size);
		 fos.close();
	 }
	 
	 
	 
	 public static boolean isGifExsit(String gifname)
	 {	
		File file = new File(processFileName(gifname)) ;
		
		return file.exists();
		
	 }
	 
	 
	 public static boolean isImageExsit(String imagename)
	 {
		 Log.d("CUI", "process"+processImageFileName(imagename));
		 File file = new File(processImageFileName(imagename));
		 return file.exists();
	 }
	
	 
	 
	 
	 public static String processFileName(String filename)
	 {
		 StringBuilder sb = new StringBuilder();
		 // Removes every HOST occurrence and every .gif occurrence. For example, HOST + "cat.gif"
		 // becomes "<gif folder>/cat", which is saved with no extension.
		 sb.append(getGifFilePath()).append("/").append(filename.replace(HOST, "").replace(".gif", ""));
		 return sb.toString();
	 }
	 
	 
	 
	 
	 public static String processImageFileName(String filename)
	 {
		 
		 StringBuilder sb = new StringBuilder();
		 // Unlike GIF names, the extension is kept here: HOST + "a.png" maps to "<image
		 // folder>/a.png".
		 sb.append(getImageFilePath()).append("/").append( filename.replace(HOST, ""));
		 
		 return sb.toString();
	 }
	 
	 
	 public static void saveImageToFile(Bitmap bm,String filename) throws IOException
	 {   
		 Log.d("CUI", "filename:"+filename);
		 File myCaptureFile = new File(processImageFileName(filename));
		 FileOutputStream bos = new FileOutputStream(myCaptureFile);  
		 // The image is always written as PNG, whatever extension the filename has.
		 bm.compress(Bitmap.CompressFormat.PNG, 100, bos);  
		 bos.flush();  
		 bos.close();
		 
		
	 }
	 
}

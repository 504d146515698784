/*
 * Looks up phone numbers in the Android contacts provider. The first three methods query the
 * data/phones URI, match data1 exactly where a number is given, and swallow every exception,
 * returning 0 or null. getNameByPhone and GetKeyByPhone search by suffix with LIKE and, if that
 * finds nothing, retry with a wildcard before each digit. existNumber asks the PhoneLookup filter
 * URI instead.
 */
package me.dorvodex.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

public class ContactUtils {
	/**
	 * Counts rows in data/phones, which holds one row per phone number, so a contact with two
	 * numbers counts twice; any failure, including a null cursor, yields 0.
	 */
	public final static int getContactsCount(Context context)
	{
		Cursor cur = null;
		int nRet = 0;
		try
		{
		    String[] projection = {"display_name", "data1"};
		    Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		    cur = context.getContentResolver().query(uri, projection, null, null, null);
		    
		    nRet = cur.getCount();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
		    // Closing in finally releases the cursor even when getCount throws.
		    if(cur!=null && !cur.isClosed())
		    {
		    	cur.close();
		    }
		}
		
		return nRet;
	}

	/**
	 * Returns the sort_key of the first row whose data1 equals the number exactly, or null when
	 * none matches or the query fails.
	 */
	public final static String getSortKeyByNumber(String phoneNumber)
	{
		Cursor cur = null;
		String sort = null;
		try
		{
		    // Takes the context from App, so callers need not pass one.
		    Context context = App.getContext();
		    Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		    String[] projection = {"sort_key"};
		    String selection = "data1=?";
		    String[] selectionArgs = {phoneNumber};
		    cur = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		    if(cur.moveToFirst())
		    {
		    	sort = cur.getString(0);
		    }
		}
		catch(Exception e)
		{
			
		}
		finally
		{
		    if(cur!=null && !cur.isClosed())
		    {
		    	cur.close();
		    }
		}
		
		return sort;
	}
	
	/**
	 * Same exact data1 match as getSortKeyByNumber, but reads display_name.
	 */
	public final static String getNameByNumber(String phoneNumber)
	{
		Cursor cur = null;
		String name = null;
		try
		{
		    Context context = App.getContext();
		    Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		    String[] projection = {"display_name"};
		    String selection = "data1=?";
		    String[] selectionArgs = {phoneNumber};
		    cur = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		    if(cur.moveToFirst())
		    {
		    	name = cur.getString(0);
		    }
		}
		catch(Exception e)
		{
			
		}
		finally
		{
		    if(cur!=null && !cur.isClosed())
		    {
		    	cur.close();
		    }
		}
		
		return name;
	}
	
	/**
	 * Numbers of 6 characters or fewer are not searched and give null. Below FROYO the rows are
	 * ordered by display name with localized collation instead of sort_key.
	 */
	public static String getNameByPhone(Context ct, String phoneNumber) {
		String name = null;      
		if (phoneNumber.length() > 6) {
		   String sort = "sort_key";
		   if(Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO)
		   {
		   	sort = ContactsContract.Contacts.DISPLAY_NAME + " "
		                + "COLLATE LOCALIZED ASC";//升序(ascend)
				}
				Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		
				// "%" plus the number matches any stored number ending with it, so "5551234" also
				// finds "+15551234".
				Cursor cursor = ct.getContentResolver().query(uri, null,
		         ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?", new String[] { "%" + phoneNumber }, sort);
		
		   if (cursor.moveToFirst()) {// 判断游标
		           name = cursor.getString(cursor  .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));// 取得联系人姓名
		   } else {
		       // 没有查询到
		       char[] chars = phoneNumber.toCharArray();
		       // Fallback pattern puts a wildcard before each character, so "1234567" becomes
		       // "%1%2%3%4%5%6%7" and matches stored numbers with spaces or dashes between digits.
		       String likeString = "";
		       for (int i = 0; i < chars.length; i++) {
		           likeString += '%';
		           likeString += chars[i];
		       }
		       cursor.close();
		       cursor = ct.getContentResolver().query(uri,
		           null,
		           ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?",
		           new String[] { likeString }, sort);
		       if (cursor.moveToFirst()) {
		           name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		       }
		   }
		   cursor.close();
		}
		return name;
	}
	
	/**
	 * Same two-step suffix search as getNameByPhone, but returns the sort_key column of the first
	 * match.
	 */
	public static String GetKeyByPhone(Context ct, String phoneNumber) {
		String key = null;      
		if (phoneNumber.length() > 6) {
		   	String sort = "sort_key";
		   	boolean haskey = true;
		   	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO)
		   	{
		   		sort = ContactsContract.Contacts.DISPLAY_NAME + " "
		                + "COLLATE LOCALIZED ASC";//升序(ascend)
		   		// Below FROYO the sort_key column is never read, so the queries still run but the
		   		// result is always null.
		   		haskey = false;
			}
				
			Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		
			Cursor cursor = ct.getContentResolver().query(uri, null,
		         ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?", new String[] { "%" + phoneNumber }, sort);
		
		   if (cursor.moveToFirst()) {// 判断游标
			       if(haskey)
			       {
			    	   key = cursor.getString(cursor  .getColumnIndex("sort_key"));
			       }
		   } else {
		       // 没有查询到
		       char[] chars = phoneNumber.toCharArray();
		       String likeString = "";
		       for (int i = 0; i < chars.length; i++) {
		           likeString += '%';
		           likeString += chars[i];
		       }
		       cursor.close();
		       cursor = ct.getContentResolver().query(uri,  null,
		           ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?",
		           new String[] { likeString }, sort);
		       if (cursor.moveToFirst()) {
		    	   if(haskey)
			       {
		    		   key = cursor.getString(cursor.getColumnIndex("sort_key"));
			       }
		       }
		   }
		   cursor.close();
		}
		return key;
	}

	/**
	 * Returns true when the PhoneLookup filter URI, with the number URI-encoded, gives at least
	 * one row; a null cursor gives false.
	 */
	public static boolean existNumber(Context context, String number) {
		boolean bRet = false;

		Uri contactUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(contactUri, null,
				null, null, null);
		if (cursor != null){
			if(cursor.moveToNext()) {
				bRet = true;
			}
		}
		if (cursor != null){
			cursor.close();
		}
		return bRet;
	}
}

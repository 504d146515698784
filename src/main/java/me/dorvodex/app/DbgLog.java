/*
 * Wraps android.util.Log so that the v, d, i, w and e calls reach logcat only when the app is
 * built debuggable, while the static E and W always log. A single shared instance, built by the
 * first logger call, fixes that switch from the first Context it is given.
 */
package me.dorvodex.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class DbgLog {
	
	private static volatile DbgLog dbgLog = null;
	private boolean DBG = false;
	
	/**
	 * A null Context skips the flag check and leaves logging disabled; the chosen value is logged
	 * once at info level either way.
	 */
	private DbgLog(Context ctx){
		//如果ApplicationInfo中的flag不为空，且包含
		//FLAG_DEBUGGABLE，那么在logcat中将显示日志
		if(ctx!=null){ 
			ApplicationInfo info = ctx.getApplicationInfo(); 
			if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){ 
				DBG = true;
			}//if
		}
		Log.i("DbgLog","DBG:"+DBG);
	}//DbgLog()
	
	public static DbgLog logger(Context ctx){
		// Double-checked locking on the volatile field lets later calls return the instance
		// without locking; any Context passed after the first is ignored.
		if(dbgLog==null){
			synchronized (DbgLog.class){
				if(dbgLog==null){
					dbgLog = new DbgLog(ctx);
				}
			}
		}
		return dbgLog;
	}//logger()
	//-------------------------------------------------------------
	public int v(String tag, String msg){
		// Returns -1 when logging is off, otherwise whatever Log returns.
		return DBG?Log.v(tag, msg):-1;
	}
	public int d(String tag, String msg){
		return DBG?Log.d(tag, msg):-1;
	}
	public int i(String tag, String msg){
		return DBG?Log.i(tag, msg):-1;
	}
	public int w(String tag, String msg){
		return DBG?Log.w(tag, msg):-1;
	}
	public int e(String tag, String msg){
		return DBG?Log.e(tag, msg):-1;
	}
	public static int E(String tag, String msg){
		return Log.e(tag, msg);
	}
	public static int W(String tag, String msg){
		return Log.w(tag, msg);
	}
	
   
}

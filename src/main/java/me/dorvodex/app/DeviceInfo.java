/*
 * Gathers device, telephony, network and display facts through Android system services, as static
 * helpers that share no state apart from the preferred-APN URI. getConnectedNetwork sorts the
 * active connection into this class's own NETWORK_TYPE codes. For mobile links it calls
 * getPreferApnProxy to tell proxied (WAP) access points from direct ones. Each display helper
 * reads fresh metrics from the default display, and getDensity sorts the raw dpi into the DENSITY
 * constants.
 */
package me.dorvodex.app;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

	public static final int DENSITY_DEFAULT = 160;
    public static final int DENSITY_LOW = 120;
    public static final int DENSITY_MEDIUM = 160;
    public static final int DENSITY_HIGH = 240;
    public static final int DENSITY_XHIGH = 320;
    public static final int DENSITY_TV = 213;
    
	/**
	 * Mobile codes run from 0 to 3, Wi-Fi and WiMAX sit at 256 and 512, and 0xFFFF marks an
	 * unclassified or failed lookup, so the groups never overlap.
	 */
	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_2G_WAP = 1;
	public static final int NETWORK_TYPE_2G_NET = 2;
	public static final int NETWORK_TYPE_3G = 3;
	
	public static final int NETWORK_TYPE_WIFI = 256;
	public static final int NETWORK_TYPE_WIMAX = 512;
	
	public static final int NETWORK_TYPE_UNKNOWN = 0xFFFF;
	
	public static int getCellRssi(){
		return -60;		
	}
	
	/**
	 * 获取移动网络类型
	 * 
	 * @param ct
	 *            Context
	 * @return int 网络类型
	 */
	public static int getMobileNetworkType( Context ct ) {
		TelephonyManager tm = ( TelephonyManager )ct.getSystemService( Context.TELEPHONY_SERVICE );
		return tm.getNetworkType();
	}

	/**
	 * 取得SIM type类型
	 * 
	 * @param ct
	 *            Context
	 * @return 手机类型 1:GSM 2:CDMA 0:无
	 */
	public static int getPhoneType( Context ct ) {
		TelephonyManager tm = (TelephonyManager)ct.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getPhoneType();
	}

	/**
	 * 判断手机是否插入SIM卡
	 * 
	 * @param ct
	 *            Context
	 * @return true:插入，false:无
	 */
	public static boolean hasIccCard( Context ct ) {
		TelephonyManager tm = (TelephonyManager)ct.getSystemService(Context.TELEPHONY_SERVICE);
		boolean bRet = true;
		// Every SIM state other than ABSENT, such as unknown or locked, counts as a card being
		// present.
		if( tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT )
			bRet = false;
		return bRet;
	}

	/**
	 * 判断当前是否处于漫游
	 * 
	 * @param context
	 *            Context
	 * @return 目前总是返回false
	 */
	public static boolean isRoaming(Context context) {
		return false;
	}
	
	/** 获取手机网络服务状态
	 * @return
	 */
	public static int getServiceState() {
		int nRet = 0;
		return nRet;
	}
	
	/**
	 * 返回手机型号
	 * 
	 * @return String手机型号
	 */
	public static String getPhoneModel() {
		String model = Build.MODEL;
		return model;
	}

	/**
	 * 获取手机的IMEI
	 * 
	 * @param ct
	 *            Context
	 * @return IMEI 号
	 */
	public static String getIMEI( Context ct ) {
		TelephonyManager tm = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取手机的IMSI
	 * 
	 * @param ct
	 *            Context
	 * @return IMSI 号，无SIM卡时为null
	 */
	public static String getIMSI(Context ct){
		String result = null;
		// Skips the subscriber lookup and returns null when hasIccCard reports no card.
		if (!hasIccCard(ct)){
			result = null;
		} else {
			TelephonyManager tm = (TelephonyManager)ct.getSystemService(Context.TELEPHONY_SERVICE);
			result = tm.getSubscriberId();
		}
		return result;
	}
	
	/**
	 *  get SMSC <br/>
	 * 目前总是返回字符串“null”
	 * 
	 * @param ct android.content.Context
	 * @return String SMSC
	 */
	public static String getSMSC(Context ct){
		String strRet = "null";
		if (getPhoneType(ct) == TelephonyManager.PHONE_TYPE_GSM)
		{
		   // TODO 获取SMSC
		}
		return strRet;
	}

	/**
	 * 获取连接网络类型
	 * 
	 * @param ct
	 *            Context
	 * @return int 网络类型
	 */
	public static int getConnectedNetwork( Context ct ) {
		// Starts as UNKNOWN, so a mobile link whose extra info matches none of the tested
		// substrings keeps that code.
		int netType = NETWORK_TYPE_UNKNOWN;
		ConnectivityManager cm = (ConnectivityManager)ct.getSystemService( Context.CONNECTIVITY_SERVICE );
		try{
			NetworkInfo info = cm.getActiveNetworkInfo();
			String proxyHost;
			// No active network at all gives NETWORK_TYPE_NONE rather than UNKNOWN.
			if(null == info){
				netType = NETWORK_TYPE_NONE;
			}
			else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
				// Substrings are tested in this order on the lower-cased extra info, and the first
				// match wins; for example "cmnet" with no usable proxy contains "cm" and becomes
				// NETWORK_TYPE_2G_NET. A null extra info throws here, and the catch turns that
				// into NETWORK_TYPE_UNKNOWN.
				if(info.getExtraInfo().toLowerCase().indexOf("#777") != -1)
				{
					proxyHost = getPreferApnProxy(ct);
					// A proxy longer than 6 characters marks a WAP access point. getPreferApnProxy
					// already returns null for proxies under 4 characters, so a proxy of 4 to 6
					// characters still counts as direct.
					if( null != proxyHost && proxyHost.length() > 6)
						netType = NETWORK_TYPE_2G_WAP;
					else
						netType = NETWORK_TYPE_3G;
				}
				else if( info.getExtraInfo().toLowerCase().indexOf("ct") != -1 ) {
					proxyHost = getPreferApnProxy(ct);
					if( null != proxyHost && proxyHost.length() > 6)
						netType = NETWORK_TYPE_2G_WAP;
					else
						netType = NETWORK_TYPE_2G_NET;
				}
				else if( info.getExtraInfo().toLowerCase().indexOf("cm") != -1 ) { // 移动自有的WAP和NET接入点
					proxyHost = getPreferApnProxy(ct);
					if( null != proxyHost && proxyHost.length() > 6)
						netType = NETWORK_TYPE_2G_WAP;
					else
						netType = NETWORK_TYPE_2G_NET;
				}
				else if( info.getExtraInfo().toLowerCase().indexOf("uni") != -1 ) // UNI联通自有的WAP和NET接入点
				{
					proxyHost = getPreferApnProxy(ct);
					if( null != proxyHost && proxyHost.length() > 6)
						netType = NETWORK_TYPE_2G_WAP;
					else
						netType = NETWORK_TYPE_2G_NET;	
				}
				else if( info.getExtraInfo().toLowerCase().indexOf("3g") != -1 ) // UNI联通3G接入点
				{
					proxyHost = getPreferApnProxy(ct);
					if( null != proxyHost && proxyHost.length() > 6) 
						netType = NETWORK_TYPE_2G_WAP;
					else
						netType = NETWORK_TYPE_3G;
				}
			}
			else if(info.getType() == ConnectivityManager.TYPE_WIFI){
				netType = NETWORK_TYPE_WIFI;
			}
			else if(info.getType() == ConnectivityManager.TYPE_WIMAX){
				netType = NETWORK_TYPE_WIMAX;
			}
		}catch(Exception e){
			// Any exception raised while classifying is reported as UNKNOWN instead of reaching
			// the caller.
			netType = NETWORK_TYPE_UNKNOWN;
		}
		return netType;
	}

	/**
	 * check if CMWAP currently
	 * 
	 * @param context
	 *            application's Context
	 * @return is CMWAP or not
	 */
	public static boolean iscmWap(Context context) {
		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean bRet = false;
		if (null != conman) {
			NetworkInfo netInfo = null;
			netInfo = conman.getActiveNetworkInfo();
			if (netInfo != null) {
				if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// The extra info may be null; it is then no cmwap.
					String netMode = netInfo.getExtraInfo();
					// getConnectedNetwork matches substrings, but this check needs the whole extra
					// info to equal "cmwap", ignoring case.
					if( "cmwap".equalsIgnoreCase(netMode))
						bRet = true;
				}
			}
		}
		return bRet;
	}
	
	
	public static int getDisplayWidth( Context ct ) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) ct.getSystemService( Context.WINDOW_SERVICE );
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getDisplayHeight( Context ct ) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) ct.getSystemService( Context.WINDOW_SERVICE );
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	/**
	 * @param ctx
	 * @return  原始精度
	 */
	public static int getDensityDpi(Context ctx){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) ctx.getSystemService( Context.WINDOW_SERVICE );
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.densityDpi;
	}
	
	/**
	 * @param ct
	 * @return  换算后精度 dpi
	 */
	public static int getDensity(Context ct) {
		// Starts at DENSITY_MEDIUM, which is also the result for every dpi the ranges below skip.
		// For example, 213 falls between the MEDIUM and HIGH tests and returns 160, and 480 lies
		// above XHIGH and also returns 160. By contrast, 120 gives 120 and 240 gives 240.
		int nRet = DENSITY_MEDIUM;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) ct.getSystemService( Context.WINDOW_SERVICE );
		manager.getDefaultDisplay().getMetrics(dm);
		float fDensity = dm.densityDpi;
		if( fDensity <= DENSITY_LOW )
			nRet = DENSITY_LOW;
		else if( fDensity > DENSITY_LOW && fDensity <= DENSITY_MEDIUM )
			nRet = DENSITY_MEDIUM;
		else if( fDensity > DENSITY_TV && fDensity <= DENSITY_HIGH )
			nRet = DENSITY_HIGH;
		else if( fDensity > DENSITY_HIGH && fDensity <= DENSITY_XHIGH )
			nRet = DENSITY_XHIGH;	
		
		return nRet;
	}
	
	/**
	 * Content URI of the preferred access point, queried by getPreferApnProxy.
	 */
	static final Uri PREFER_APN_URI = 	Uri.parse("content://telephony/carriers/preferapn"); 

	// 获取网络代理
	public static String getPreferApnProxy( Context context ) {
		Cursor cursor = null;
		String strRet = null;
		try {
			// Only the first row's "proxy" column is read; any exception leaves the result null,
			// and the finally block closes the cursor either way.
			cursor = context.getContentResolver().query( PREFER_APN_URI, null,null,null,null );
			if( cursor != null && cursor.moveToNext() ) {	
				strRet = cursor.getString( cursor.getColumnIndex("proxy") ); 			 
				// Proxy values shorter than 4 characters are returned as null, the same as having
				// no proxy.
				if( null != strRet && strRet.length() < 4 )
					strRet = null;
			}
		} catch( Exception ex ) {
		} finally {
			if( cursor != null )
				cursor.close();
		}
		return strRet;
	}
	
}

/*
 * Sets up the process-wide Application: the constructor records the instance in a static field so
 * the static helpers can reach a Context at any time. onCreate initialises the ImageLoader
 * singleton, which the adapters need before any displayImage call, and then the Frontia base
 * class. Most helpers are paired setters and getters over one private SharedPreferences file named
 * "preference", each writing a single key with a synchronous commit. The rest read connectivity
 * state, read screen size from the window manager, or pass the user's MSISDN to and from BaseData.
 */
package me.dorvodex.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dorvodex.database.orm.BaseData;

public class App extends FrontiaApplication {

	/**
	 * Set when the system constructs the application, so the static helpers work before and after
	 * onCreate.
	 */
	private static Application app = null;
	public static ImageLoaderConfiguration config;
	private static final String APP_SHARED_PREFERENCES = "app";

	public App() {
		app = this;

	}

	/**
	 * All preference, screen and connectivity helpers below obtain their Context through this
	 * method.
	 */
	public static Context getContext() {
		if (app == null) {
			app = new App();
		}
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader must be configured before any adapter calls displayImage, so it is set
		// up first.
		initImageLoader(this);
		FrontiaApplication.initFrontiaApplication(getContext());

	}

	/**
	 * Screen width in pixels from the deprecated Display.getWidth. RecommendAdapter sizes its
	 * cells from this value.
	 */
	public static int getScreenWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	public static synchronized int getScreenHeight() {
		return getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Each static synchronized helper locks App.class, so calls to these helpers run one at a
	 * time. commit writes to disk before returning, and its boolean result is discarded.
	 */
	public static synchronized void setProvince(String province) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("province", province);
		editor.commit();
	}

	/**
	 * Returns an empty string until setProvince has stored a value.
	 */
	public static synchronized String getProvince() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getString(
				"province", "");
	}

	public static synchronized void setPersonalImagePath(String personalImagePath) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("PersonalImagePath", personalImagePath);
		editor.commit();
	}

	public static synchronized String getPersonalImagePath() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getString(
				"PersonalImagePath", "");
	}

	/**
	 * The stored key differs from the method name, and getqudianImagePath reads the same key.
	 */
	public static synchronized void setqudianImagePath(String qudianImagePath) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("setqudianImagePath", qudianImagePath);
		editor.commit();
	}

	/**
	 * Stored as an int under "getSoundsType", which setSoundsType also writes. It defaults to 0
	 * when never set.
	 */
	public static synchronized int getSoundsType( ) {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getInt(
				"getSoundsType", 0);
	}public static synchronized void setSoundsType(int type) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt("getSoundsType",type );
		editor.commit();
	}
	public static synchronized String getqudianImagePath() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getString(
				"setqudianImagePath", "");
	}

	public static synchronized void setLaidianImagePath(String laidianImagePath) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("setLaidianImagePath", laidianImagePath);
		editor.commit();
	}

	public static synchronized String getLaidianImagePath() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getString(
				"setLaidianImagePath", "");
	}

	public static synchronized void setXiaomi(String pName2) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("Xiaomi", pName2);
		editor.commit();
	}

	public static synchronized String getXiaomi() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getString(
				"Xiaomi", "");
	}

	public static synchronized void setImageType(String imageType) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("ImageType", imageType);
		editor.commit();
	}

	public static synchronized String getImageType() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getString(
				"ImageType", "");
	}

	public static synchronized void setquImageType(String quImageType) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("getquImageType", quImageType);
		editor.commit();
	}

	public static synchronized String getquImageType() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getString(
				"getquImageType", "");
	}

	/**
	 * isRoboVisible reads this key back with a default of true.
	 */
	public static synchronized void setRoboVisible(boolean isRoboVisible) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("setRoboVisible", isRoboVisible);
		editor.commit();
	}

	public static synchronized boolean isRoboVisible() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getBoolean(
				"setRoboVisible", true);
	}

	public static synchronized void setIsFirstSave(boolean isFirst) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("setIsFirstSave", isFirst);
		editor.commit();
	}

	/**
	 * Reads true until setIsFirstSave(false) has been committed.
	 */
	public static synchronized boolean isFirstsave() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getBoolean(
				"setIsFirstSave", true);
	}

	public static synchronized void setGridSwitch(boolean isGridSwitch) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("GridSwitch", isGridSwitch);
		editor.commit();
	}

	/**
	 * Defaults to true when never set.
	 */
	public static synchronized boolean isGridSwitch() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getBoolean(
				"GridSwitch", true);
	}

	public static synchronized void setCity(String city) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("city", city);
		editor.commit();
	}

	public static synchronized String getCity() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getString("city",
				"");
	}

	public static synchronized void setDist(String dist) {
		SharedPreferences pre = getContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("dist", dist);
		editor.commit();
	}

	public static synchronized String getDist() {
		return getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).getString("dist",
				"");
	}

	/**
	 * Returns true only when a Wi-Fi NetworkInfo exists and reports connected. A null result, as
	 * on a device without Wi-Fi, gives false.
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo mWiFiNetworkInfo = null;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiFiNetworkInfo != null) {
			return mWiFiNetworkInfo.isConnected();
		}
		return false;
	}

	/**
	 * Same check for the mobile network type: a null NetworkInfo or a disconnected one gives
	 * false.
	 */
	public static boolean isMobileConnected(Context context) {
		NetworkInfo mMobileNetworkInfo = null;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mMobileNetworkInfo != null) {
			return mMobileNetworkInfo.isConnected();
		}
		return false;
	}

	public static WindowManager getWindowManager() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		return wm;
	}

	/**
	 * Never returns null: a missing BaseData or a null MSISDN both become an empty string.
	 */
	public static synchronized String getUsersMsisdn() {
		String userMsisdn = "";
		BaseData baseData = BaseData.getBaseData(getContext());
		if (baseData != null) {
			userMsisdn = baseData.getMsisdn();
		}
		if (userMsisdn == null) {
			userMsisdn = "";
		}
		return userMsisdn;
	}

	public static synchronized void setUsersMsisdn(String targetMsisdn) {
		BaseData.setUserMsisdn(getContext(), targetMsisdn);
	}

	/**
	 * Loader threads run at NORM_PRIORITY - 2, i.e. 3. Only one size of each image is kept in
	 * memory. Disc cache files are named by the MD5 of the URL. LIFO order loads the most recently
	 * requested images first, which during scrolling are the ones now on screen.
	 */
	public static void initImageLoader(Context context) {
		config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Returns null until initImageLoader has run.
	 */
	public static ImageLoaderConfiguration getConfiguration() {
		return config;
	}

}

/*
 * Static helpers that ask Android system services and the package manager about this app's state
 * and the device. The foreground checks read either the newest task or the running process list.
 * The version and meta-data reads go through the package manager for the app's own package name.
 * getDeviceInfo merges the telephony device ID, the Wi-Fi MAC and ANDROID_ID into one JSON string.
 * The class holds no state, so calls can come in any order; only the two Build readers work
 * without a Context.
 */
package com.dralania.student.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

import org.json.JSONObject;

public class AppUtils {
	
	private static final String TAG = "AppUtils";
	
	/**
	 * Looks only at the newest task. It returns true when that task's top activity class name
	 * begins with the hard-coded prefix; the context's package name is not used. An empty task
	 * list gives false.
	 */
	public static boolean isRunningForeground(Context context) {  
        String packageName = "com.dralania";  
        
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
       
        String topActivityClassName=null;
        if(runningTaskInfos != null && !runningTaskInfos.isEmpty())
        {
                ComponentName f = runningTaskInfos.get(0).topActivity;
                topActivityClassName=f.getClassName();
        }
        if(topActivityClassName != null && topActivityClassName.startsWith(packageName))  
        {  
        	return true;
        }
        return false;
	}  
	
	/**
	 * Scans for the process whose name equals this app's package name, so the app's other
	 * processes are ignored. The first match decides: any importance other than
	 * IMPORTANCE_BACKGROUND returns true, and background returns false at once.
	 */
	public static boolean isRunningForeground2(Context context) {  
		ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos=am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
			if(!runningAppProcessInfo.processName.equals(context.getPackageName()))
				continue;
			if(runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
				MyLog.d("background", runningAppProcessInfo.processName);
			else
			{
				MyLog.i("foreground", runningAppProcessInfo.processName);
				return true;
			}
			return false;
		}
		// Reached when no process carries the package name.
		return false;
    }  
	
	/**
	 * Gets the class of the activity that the launch intent names for this package and loads it by
	 * name. Returns null when Class.forName cannot find it.
	 */
	public static Class getLauncherActivity(Context context) {
		String packageName = context.getPackageName();
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		String className = launchIntent.getComponent().getClassName();
		Class cls = null;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			MyLog.e(TAG, "class not found:" + className);
		}
		return cls;
	}
	
	public static boolean isScreenOn(Context context) {
		PowerManager pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}
	
	public static String getAppVersionName(Context context) {
		PackageInfo packInfo = getPackageInfo(context);
		// An empty string marks that getPackageInfo returned null.
		return packInfo != null ? packInfo.versionName : "";
	}
	
	public static int getAppVersionCode(Context context) {
		PackageInfo packInfo = getPackageInfo(context);
		// -1 marks that getPackageInfo returned null.
		return packInfo != null ? packInfo.versionCode : -1;
	}

	/**
	 * Bundle.getString gives null both for a missing key and for a non-string value. The getInt
	 * fallback turns integer meta-data into text, and a missing key comes back as "0". Null is
	 * returned only when the package lookup fails or the app has no meta-data bundle, which shows
	 * up as the caught NullPointerException.
	 */
	public static String getMetaData(Context context,String name) {
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if(bundle.getString(name) == null)
				return String.valueOf(bundle.getInt(name));
			return bundle.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			MyLog.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Flags 0 request only the base PackageInfo. The result is null when no package manager is
	 * available or the name is not found, and the version getters above depend on that null.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		PackageManager packageManager=context.getPackageManager();
		if(packageManager != null)
		{
			try
			{
				info = packageManager.getPackageInfo(context.getPackageName(), 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				MyLog.e(TAG, "catch exception when get version, e:" + e.getMessage());
			}
		}
		return info;
	}
	
	public static String getLocalMacAddress(Context context) {
		  WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);  
		  WifiInfo info = wifi.getConnectionInfo();  
		  return info.getMacAddress();  
	}
	
	public static String getAppImei(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		return manager.getDeviceId(); 
	}
	
	public static String getOSSDKVersion() {
		 // Build.VERSION.SDK is the API level as text, so level 23 gives "android23".
		 return "android"+Build.VERSION.SDK;  
	}
	
	public static String getPhoneModel() {
	  // No separator is added, so model M9 gives "androidM9".
	  return "android" + Build.MODEL; 
	}

	
	/**
	 * Returns JSON holding "mac" and "device_id", or null if any step other than reading the
	 * device ID throws.
	 */
	public static String getDeviceInfo(Context context) {
		try{
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Stays null if reading the ID is refused. The SecurityException is caught here so the
			// MAC and ANDROID_ID fallbacks below still run.
			String device_id = null;
			try {
				device_id = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			// The raw MAC is stored before the fallback check, so the placeholder address can
			// still appear under "mac".
			json.put("mac", mac);
			// The fallback order is device ID, then MAC, then ANDROID_ID. Each step runs only
			// while the previous value is null or empty; the placeholder MAC that Android 6 and
			// later give every app names no device, so it counts as empty.
			if(StringUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)){
				device_id = mac;
			}
			if(StringUtils.isEmpty(device_id)){
				device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
			}
			json.put("device_id", device_id);
			return json.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}

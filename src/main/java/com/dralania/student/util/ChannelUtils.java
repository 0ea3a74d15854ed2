/*
 * Reads a channel name from the installed APK's own zip entries and splits channel strings on '&'.
 * getChannel opens the APK at sourceDir and takes the first entry whose name contains the marker.
 * It returns the text between that name's first and second ';', or null.
 */
package com.dralania.student.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
	private static final String TAG = "MyApplication";

	// The channel is read from an APK entry name, after its first ';'
	public static String getChannel(Context context){
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String ret = "";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry)entries.nextElement());
				String entryName = entry.getName();
				// A result above 0 is required, so a name that starts with the marker is skipped.
				if (entryName.indexOf("META-INF-CN") > 0) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(zipfile != null){
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// With no match, ret is empty and split gives one element, so null is returned. For
		// "x;abc;y" the result is "abc".
		String[] split2 = ret.split(";");
		if(split2 != null && split2.length > 1){
			return split2[1];
		}
		return null;
	}
	
	/**
	 * Null or empty input gives null. Otherwise "a&b" gives {"a", "b"}.
	 */
	public static String[] getChannelArray(String channel){
		String[] split2 = null;
		if(TextUtils.isEmpty(channel)){
			return split2;
		}
		
		try {
			split2 = channel.split("&");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return split2;
	}

}

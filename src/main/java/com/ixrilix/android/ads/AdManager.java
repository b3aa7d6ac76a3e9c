/*
 * Holds the app-wide ad settings in static fields: the ad space ids, the debug and log switches,
 * and targeting values such as gender, postal code, birthday, app name and content. Setters and
 * getters read and write these fields with no checks and no synchronisation. The request test
 * shows these values travelling in the ad query. Screen resolution and the HTTP user agent are
 * worked out on each call rather than stored.
 */
package com.ixrilix.android.ads;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AdManager {
	/**
	 * Each id starts as an empty string, not null, but the setters accept any value, null
	 * included.
	 */
	private static String adspaceId = "";
	private static String shrinkFSAdspaceId = "";
	private static String videoAdspaceId = "";
	private static String fullScreenAdspaceId = "";

	private static boolean debugMode = false;
	private static boolean logMode = false;

	/**
	 * Gender stays EMale until setGender is called.
	 */
	private static Gender gender = Gender.EMale;
	private static String postalCode = "";
	private static String birthday = "";
	private static String appName = "";
	private static String contentTargeting = "";

	public static String getAdspaceId() {
		return adspaceId;
	}

	public static void setAdspaceId(String id) {
		adspaceId = id;
	}

	public static void setShrinkFSAdspaceId(String id) {
		shrinkFSAdspaceId = id;
	}

	public static void setVideoAdspaceId(String id) {
		videoAdspaceId = id;
	}

	public static String getFullScreenAdspaceId() {
		return fullScreenAdspaceId;
	}

	public static void setFullScreenAdspaceId(String id) {
		fullScreenAdspaceId = id;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void setDebugMode(boolean mode) {
		debugMode = mode;
	}

	public static boolean isLogMode() {
		return logMode;
	}

	public static void setLogMode(boolean mode) {
		logMode = mode;
	}

	public static Gender getGender() {
		return gender;
	}

	public static void setGender(Gender value) {
		gender = value;
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static void setPostalCode(String value) {
		postalCode = value;
	}

	public static String getBirthday() {
		return birthday;
	}

	public static void setBirthday(String value) {
		birthday = value;
	}

	public static String getAppName() {
		return appName;
	}

	public static void setAppName(String value) {
		appName = value;
	}

	public static String getContentTargeting() {
		return contentTargeting;
	}

	public static void setContentTargeting(String value) {
		contentTargeting = value;
	}

	public static String getResolution() {
		// Resources.getSystem() gives the system display metrics rather than those of an app
		// window; for example, a 1080 by 1920 screen gives "1080x1920".
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return Utils.concatString(metrics.widthPixels, "x", metrics.heightPixels);
	}

	public static String getPhoneUA() {
		// This is the http.agent system property, or an empty string when that property is not
		// set.
		return System.getProperty("http.agent", "");
	}
}

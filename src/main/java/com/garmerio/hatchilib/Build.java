/*
 * Derives store-specific settings from the package name: whether Market licensing is used, which
 * Flurry key to report with, which store and pricing model the build belongs to, and a feedback
 * email subject built from those answers and the version name. Each check compares against a fixed
 * list of package names. An unrecognised package therefore gets no licensing, no Flurry key, no
 * store match and free-to-play.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.flurry.android.FlurryAgent;

public class Build {

	/**
	 * Whether the built APK uses Android Market licensing verification
	 */
	static boolean ANDROID_MARKET_LICENSING=false;
	
	/**
	 * Whether automatic transaction restore is enabled
	 */
	public static final boolean AUTO_TRANSACTION_RESTORE = true;

	/**
	 * Licensing public key from the publisher page
	 */
	static final String Key="YOUR_LICENSING_PUBLIC_KEY";
	
	static final String flurryKeyPlayFree = "YOUR_FLURRY_KEY_PLAY_FREE"; // ht version
	static final String flurryKeyPlayPaid = "YOUR_FLURRY_KEY_PLAY_PAID"; // hatchi regular
	public static String flurryKeyAmazonPaid = "YOUR_FLURRY_KEY_AMAZON_PAID";

	static final int play_expiry_day = 8;
	static final int play_expiry_month = 8;
	static final int play_expiry_year = 12;
	
	static String reviewText = "For Review";
	
	static void init(Context context) {
		String package_name = context.getPackageName();
		if(package_name.equals("com.garmerio.hatchi")) {
			ANDROID_MARKET_LICENSING = true;
		} else if(package_name.equals("com.garmerio.hatchi.amazon.paid")) {
			ANDROID_MARKET_LICENSING = false; 
		} else if(package_name.equals("com.garmerio.hatchi.amazon.free")) {
			ANDROID_MARKET_LICENSING = false;
		} else {
			ANDROID_MARKET_LICENSING = false;
		}
	}
	
	public static String getFlurryKey(Context context) {
		String package_name = context.getPackageName();
		// Returns null for the Amazon free package and for any package not listed; the BlackBerry
		// build shares the Play paid key.
		if(package_name.equals("com.garmerio.hatchi.amazon.free")) {
			return null;
		} else if(package_name.equals("com.garmerio.hatchi.amazon.paid")) {
			return flurryKeyAmazonPaid;
		} else if(package_name.equals("com.garmerio.hatchi")) {
			return flurryKeyPlayPaid;
		} else if(package_name.equals("com.garmerio.ht")) {
			return flurryKeyPlayFree;
		} else if(package_name.equals("com.garmerio.hatchi.blackberry")) {
			return flurryKeyPlayPaid;
		}
		return null;
	}
	
	public static boolean isAmazon(Context context) {
		String package_name = context.getPackageName();
		if(package_name.equals("com.garmerio.hatchi.amazon.free")) {
			return true;
		} else if(package_name.equals("com.garmerio.hatchi.amazon.paid")) {
			return true;
		}
		return false;
	}
	
	public static boolean isBlackberry(Context context) {
		String package_name = context.getPackageName();
		if(package_name.equals("com.garmerio.hatchi.blackberry")) {
			return true;
		}
		return false;
	}
	
	public static boolean isPlay(Context context) {
		String package_name = context.getPackageName();
		if(package_name.equals("com.garmerio.hatchi") || package_name.equals("com.garmerio.ht")) {
			return true;
		}
		return false;
	}
	
	public static boolean FREE_TO_PLAY(Context context) {
		String package_name = context.getPackageName();
		// Defaults to true, so only these three paid packages return false; both Amazon free and
		// com.garmerio.ht count as free-to-play.
		if(package_name.equals("com.garmerio.hatchi") ||
				package_name.equals("com.garmerio.hatchi.amazon.paid") ||
				package_name.equals("com.garmerio.hatchi.blackberry") ) {
			return false;
		}
		return true;
	}
	
	public static String getEmailSubject(Context context) {
		String version = Build.getVersionName(context);
		String email_subject = "Hatchi Android v" + version + " feedback";
		email_subject += " (";
		if(isAmazon(context)) {
			email_subject += "A/ ";
		}
		if(isBlackberry(context)) {
			email_subject += "B/ ";
		}
		// For example, an Amazon free build that has purchased gives "Hatchi Android v" + version
		// + " feedback (A/ F,UG)", while the Play paid build gives "... feedback (P)".
		if(FREE_TO_PLAY(context) && MainActivity.hasPurchased(context)) {
			email_subject = email_subject + "F,UG" + ")";
		} else if(FREE_TO_PLAY(context)){
			email_subject = email_subject + "F" + ")";
		} else {
			email_subject = email_subject + "P" + ")";
		}
		return email_subject;
	}
	
	public static String getVersionName(Context context) {
		String retVal = "";
		// Any failure is reported to Flurry and leaves the empty string, so the email subject then
		// reads "Hatchi Android v feedback".
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			retVal = pinfo.versionName;
		} catch (Exception e) {
			FlurryAgent.onError("Failed to get version", "", e);
		}
		return retVal;
	}

}

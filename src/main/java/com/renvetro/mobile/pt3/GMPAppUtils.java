/*
 * Static helpers for a hybrid web-view app: they read bundled script assets, check asset hashes,
 * collect device, network and telephony details, and restore values from an on-device
 * local-storage database and a serialized user-id file. Listing and reading assets go through the
 * activity's AssetManager under the three path fields. checkAppIntegrity stores the AssetManager
 * in the static assetManager field, and getHashValue reads that field, so hashing depends on that
 * call having run. Restored values are written to static fields of LocalStorageConstant and to
 * spTokenInNative. Many device getters catch exceptions and return null instead.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.iovation.mobile.android.DevicePrint;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.conn.util.InetAddressUtils;

public class GMPAppUtils {
	/**
	 * Set by checkAppIntegrity and read by getHashValue; it stays null until checkAppIntegrity has
	 * run.
	 */
	public static AssetManager assetManager;
	public static String jsPath = "www/js";
	public static String e2ePath = "www/e2e";
	public static String cordovaPath = "www/cordova";
	public static String isCameFromBackground = "false";
	public static boolean isForeground = false;
	public static String spTokenInNative = "";

	public static final String LAUNCH_PREFERENCES = "citiLaunch";

	public static final String HELP_OVERLAY = "helpoverlay";
	public static final String APPCACHE_COMPLETED = "appCacheCompleted";
	public static final String BUNDLE_EXISTS = "bundleExists";
	public static byte[] ivNumber;
	public static String aesKeyNative;
	public static String srvRandomNumber = "";

	public static String URL_LAUNCH = "";

	public static String defaultLocale = "defaultLocale";

	static boolean isConnected = false;
	static Context ctx;
	static String isRegistered = "";
	static String registeredId = "";

	/**
	 * Returns versionName, or "" if the package is not found.
	 */
	public static String getVersionName(Context ctx) {
		PackageManager manager = ctx.getPackageManager();
		PackageInfo info;
		String versionName = "";
		try {
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionName;
	}
	
	
	/**
	 * Returns 0 when the package lookup fails, the same way getVersionName returns "".
	 */
	public static int getVersionCode(Context ctx) {
		PackageManager manager = ctx.getPackageManager();
		PackageInfo info;
		int versionCode = 0;
		try {
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		return versionCode;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telemngr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telemngr.getDeviceId();
	}

	/**
	 * Returns null if listing fails; otherwise it returns the entry names under www/js, without
	 * the folder prefix.
	 */
	public static String[] getScriptList(Activity activity) {
		AssetManager assetManager = activity.getAssets();
		String[] scriptsList = null;
		try {
			scriptsList = assetManager.list(jsPath);
		} catch (IOException e) {}
		return scriptsList;
	}

	public static String[] getE2EList(Activity activity) {
		AssetManager assetManager = activity.getAssets();
		String[] scriptsList = null;
		try {
			scriptsList = assetManager.list(e2ePath);
		} catch (IOException e) {}
		return scriptsList;
	}

	public static String[] getCordovaList(Activity activity) {
		AssetManager assetManager = activity.getAssets();
		String[] scriptsList = null;
		try {
			scriptsList = assetManager.list(cordovaPath);
		} catch (IOException e) {}
		return scriptsList;
	}

	/**
	 * Each line is kept with a line break after it. A read failure returns whatever was read so
	 * far, possibly "".
	 */
	public static String getJSContent(Activity activity, String fileName) {
		StringBuilder jsContent = new StringBuilder();
		AssetManager assetManager = activity.getAssets();

		try {
			// The file name is joined to jsPath with '/', so "app.js" opens "www/js/app.js"; the
			// reader uses the platform default charset.
			InputStream is = assetManager.open(jsPath + "/" + fileName);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String readLine = null;
			while ((readLine = br.readLine()) != null) {
				jsContent.append(readLine).append('\n');
			}
			is.close();
		} catch (IOException e) {}
		return jsContent.toString();
	}

	/**
	 * Same read loop as getJSContent, but under e2ePath: each line gets '\n' appended, and an
	 * IOException returns what was read so far.
	 */
	public static String getE2EContent(Activity activity, String fileName) {
		StringBuilder jsContent = new StringBuilder();
		AssetManager assetManager = activity.getAssets();
		try {
			InputStream is = assetManager.open(e2ePath + "/" + fileName);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String readLine = null;
			while ((readLine = br.readLine()) != null) {
				jsContent.append(readLine).append('\n');
			}
			is.close();
		} catch (IOException e) {}
		return jsContent.toString();
	}

	/**
	 * Same read loop as getJSContent, but under cordovaPath.
	 */
	public static String getCordovaContent(Activity activity, String fileName) {
		StringBuilder jsContent = new StringBuilder();
		AssetManager assetManager = activity.getAssets();
		try {
			InputStream is = assetManager.open(cordovaPath + "/" + fileName);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String readLine = null;
			while ((readLine = br.readLine()) != null) {
				jsContent.append(readLine).append('\n');
			}
			is.close();
		} catch (IOException e) {}
		return jsContent.toString();
	}

	/**
	 * Runs the script in the current page by loading a javascript: URL; the text is appended as
	 * is, so it must already be valid script.
	 */
	public static void loadScripts(WebView browserView, String script) {
		browserView.loadUrl("javascript:" + script);
	}

	/**
	 * True only when the connectivity service exists and its active network is non-null and
	 * connected; any other case returns false.
	 */
	public static boolean isNetworkAvaiable(Context contex) {
		boolean networkStatus = false;
		ConnectivityManager connectivity = (ConnectivityManager) contex
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			networkStatus = false;
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					networkStatus = true;
				}
			}
		}
		return networkStatus;
	}

	public static String getDeviceDpi(final Context context) {
		String isRetina;
		float density = context.getResources().getDisplayMetrics().density;
		// A density of 3 or more gives "retina_3x", above 1.5 and below 3 gives "retina", and 1.5
		// or less gives "nonretina"; for example, 2.0 gives "retina" and 1.5 gives "nonretina".
		if (density >= 3)
		{
			isRetina = "retina_3x";
		} else if (density > 1.5 && density < 3)
		{
			isRetina = "retina";
		} else {
			isRetina = "nonretina";
		}
		return isRetina;
	}

	public static String getBlackBoxId(Context ctx) {
		// Returns the string from DevicePrint.ioBegin unchanged.
		String strBlackBoxId = DevicePrint.ioBegin(ctx);

		return strBlackBoxId;
	}

	public static String getMacAddress(Context context) {
		WifiManager wManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// No exception handling here, unlike getWIFIMACAddress, which returns null on failure.
		WifiInfo wInfo = wManager.getConnectionInfo();
		String macAddress = wInfo.getMacAddress();
		return macAddress;
	}

	public static void sendEmail(Activity activity) {
		// Opens a chooser over apps that handle message/rfc822, with fixed subject and body text
		// and no recipient.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_SUBJECT, "subject");
		email.putExtra(Intent.EXTRA_TEXT, "message");
		activity.startActivity(Intent.createChooser(email, "Send mail..."));
	}

	public static String getHour() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		// Neither field is zero-padded, so 9:05 comes out as "9:5".
		String time = hour + ":" + min;
		return time;
	}

	public static int getDay() {
		// Calendar numbers Sunday 1 through Saturday 7; subtracting 1 and mapping 0 to 7 gives
		// Monday 1 through Sunday 7.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		if (day == 0) {
			day = 7;
		}
		return day;
	}

	/**
	 * Joins manufacturer and model with a space even when the model already starts with the
	 * manufacturer, unlike getDeviceModel.
	 */
	public static String getDeviceManuModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String device_version = manufacturer + " " + model;
		return device_version;
	}

	public static String getManufacturerName() {
		return Build.MANUFACTURER;
	}

	public static String getBrandName() {
		return Build.BRAND;
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	public static String getVersionCodeName() {
		return Build.VERSION.CODENAME;
	}

	public static String getVersionRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getSIMID(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sim_id = telephonyManager.getSimSerialNumber();

		return sim_id;
	}

	public static String getMobileCallerID(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = telephonyManager.getLine1Number();
		return phoneNumber;
	}

	public static String getDeviceIPAddress() {
		try {
			// Walks every interface and address in order and returns the first non-loopback
			// address whose text is IPv4; no such address, or a SocketException, returns null.
			for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration<?> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress()))
							return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	public static String getTimezone() {
		String timeZoneLetters = "";
		TimeZone tz = TimeZone.getDefault();
		// Short, non-daylight display name of the default time zone, in the default locale.
		timeZoneLetters = tz.getDisplayName(false, TimeZone.SHORT);
		return timeZoneLetters;
	}

	/**
	 * Checks the www/cert assets against HashConstants.hashes3 and the www/e2e assets against
	 * hashes2, in that order. It also sets the static assetManager that getHashValue uses.
	 */
	public static void checkAppIntegrity(GlobalPhoneActivity mActivity)
			throws Error {
		assetManager = mActivity.getAssets();
		String[] scriptsList1 = null;
		String[] scriptsList2 = null;
		try {
			scriptsList1 = assetManager.list("www/cert");
			scriptsList2 = assetManager.list("www/e2e");

		} catch (IOException e) {}

		try {
			checkHash(scriptsList1, mActivity, HashConstants.hashes3,
					"www/cert");
			checkHash(scriptsList2, mActivity, HashConstants.hashes2, "www/e2e");

		} catch (Error ex) {
			throw new Error();
		}

	}

	/**
	 * Passes only when the folder holds exactly as many entries as the map and every entry's
	 * SHA-256 hex matches its map value. For example, 3 files against 4 map entries fails at once,
	 * before any hashing.
	 */
	public static void checkHash(String[] sList, Activity act,
			HashMap<String, String> hashmap, String path) throws Error {
		if (sList.length != hashmap.size()) {
			throw new Error();
		}
		for (int i = 0; i < sList.length; i++) {
			String hash = getHashValue(sList[i], act, path);
			try {
				// A file name missing from the map makes get return null; the resulting exception
				// is caught below and turned into an Error. A null hash fails equalsIgnoreCase,
				// and the comparison ignores hex letter case.
				if (!hashmap.get(sList[i]).equalsIgnoreCase(hash)) {
					throw new Error();

				}
			} catch (Exception e) {
				throw new Error();
			}
		}
	}

	/**
	 * Opens the asset through the static assetManager rather than the activity argument, and
	 * returns 64 lowercase hex characters; it returns null if opening or reading fails.
	 */
	public static String getHashValue(String fileName, Activity activity,
			String path) {
		String sha256 = null;
		try {
			InputStream inputStream = assetManager
					.open(path + "/" + fileName);
			byte[] data = DigestUtils.sha256(inputStream);
			char[] sha256Chars = Hex.encodeHex(data);
			sha256 = String.valueOf(sha256Chars);
			inputStream.close();
		} catch (FileNotFoundException e) {} catch (IOException e) {}
		return sha256;
	}

	/**
	 * Runs only when a file exists at path, but the rows are read through
	 * LocalStorageDatabaseHelper. Column 0 of each row is the key and column 2 is the value.
	 */
	public static void loadDataFromLocalStorageDB(Context ctx, String path) {
		File localStoragePath = new File(path);
		if (localStoragePath.exists()) {
			LocalStorageDatabaseHelper dbhelper = new LocalStorageDatabaseHelper(
					ctx);

			// Open database in readable mode
			SQLiteDatabase myDB = dbhelper.getReadableDatabase();

			String selectQuery = "SELECT * FROM localstorage";

			Cursor cursor = myDB.rawQuery(selectQuery, null);
			// Move to first row
			if (cursor.moveToFirst()) {
				do {
					// The keys are tested in order and the first match wins; the opinion-labs test
					// uses contains rather than equals, so any key that includes that text matches
					// it.
					if (cursor.getString(0).equals(
							LocalStorageConstant.popEnrolledCheckedKey)) {
						LocalStorageConstant.popEnrolledCheckedValue = cursor
								.getString(2);
					} else if (cursor.getString(0).contains(
							LocalStorageConstant.opinionLabsKey)) {
						String opinionLab = cursor.getString(0);
						// Drops the first 11 characters of the key to get the user id; a
						// 15-character key, for example, yields its last 4 characters.
						LocalStorageConstant.opinionLabsUserId = opinionLab
								.substring(11, opinionLab.length());
						LocalStorageConstant.opinionLabsNoOfdays = cursor
								.getInt(2);
					}

					else if (cursor.getString(0).equals(
							LocalStorageConstant.spEnabledKey)) {
						// Blob values go through deserialize, which updates LocalStorageConstant
						// through parseLuaTable; a failure is ignored and the loop moves on to the
						// next row.
						byte[] spEnabledCred = cursor.getBlob(2);
						try {
							deserialize(spEnabledCred);
						} catch (ClassNotFoundException | IOException e) {}
					} else if (cursor.getString(0).equals(
							LocalStorageConstant.uidDetailsKey)) {
						byte[] uidDetails = cursor.getBlob(2);
						try {
							deserialize(uidDetails);
						} catch (ClassNotFoundException | IOException e) {}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			myDB.close();
		}
	}

	/**
	 * Reads one object from the bytes through DecompressibleInputStream, casts it to LuaTable and
	 * passes it to parseLuaTable; any other object type throws ClassCastException.
	 */
	public static void deserialize(byte[] byteArray) throws IOException,
			ClassNotFoundException {

		final DecompressibleInputStream in;

		in = new DecompressibleInputStream(new ByteArrayInputStream(byteArray));

		final LuaTable object = (LuaTable) in.readObject();

		in.close();

		parseLuaTable(object);
	}

	/**
	 * Same read as deserialize, but the table goes to parseLuaTableKonyFile.
	 */
	public static void deserializeKonyFile(byte[] byteArray)
			throws IOException, ClassNotFoundException {

		final DecompressibleInputStream in;

		in = new DecompressibleInputStream(new ByteArrayInputStream(byteArray));

		final LuaTable object = (LuaTable) in.readObject();

		in.close();

		parseLuaTableKonyFile(object);
	}

	/**
	 * An empty list part means the table is used as a key map: spToken and spUserId are copied
	 * when present. Otherwise each list element must be a LuaTable, and its userID is wrapped in
	 * double quotes, so abc becomes "abc"; the new list replaces userIdarrayList_v2.
	 */
	@SuppressWarnings("unchecked")
	public static void parseLuaTable(LuaTable lTable) {

		Vector list = lTable.list;
		Iterator listIterator = list.iterator();
		if (list.isEmpty()) {
			Hashtable map = lTable.map;
			String spToken = (String) map.get("spToken");
			String spUserId = (String) map.get("spUserId");
			if (spToken != null) {
				LocalStorageConstant.spToken = spToken;
				spTokenInNative = LocalStorageConstant.spToken;
			}if (spUserId != null) {
				LocalStorageConstant.spUserId = spUserId;
			}
		} else {

			ArrayList<String> userIdarrayList = new ArrayList<String>();
			while (listIterator.hasNext()) {
				LuaTable value1 = (LuaTable) listIterator.next();
				Hashtable map1 = value1.map;
				// A missing userID is concatenated as the text null inside the quotes.
				userIdarrayList.add("\"" + (String) map1.get("userID") + "\"");
			}
			LocalStorageConstant.userIdarrayList_v2 = userIdarrayList;
		}
	}

	@SuppressWarnings("unchecked")
	public static void parseLuaTableKonyFile(LuaTable lTable) {

		int i=0;
		ArrayList<String> userIdarrayList = new ArrayList<String>();
		LuaTable nestedVector = (LuaTable) lTable.map.get("myUIDs");
		Vector list = nestedVector.list;
		if (!list.isEmpty()) {
			Iterator listIterator = list.iterator();
			while (listIterator.hasNext()) {
				
			// Elements are fetched by index i; the iterator only keeps the count in step with the
			// vector's size.
			userIdarrayList.add("\"" + list.get(i).toString() + "\"");

				i++;
				listIterator.next();
			}
			LocalStorageConstant.userIdarrayList_v2 = userIdarrayList;
		}
	}

	/**
	 * The existence check is on path, but the bytes come from UserIds.kds in the app's private
	 * files directory.
	 */
	public static void readFromKonyFile(Context ctx, String path) {
		File localStoragePath = new File(path);
		if (localStoragePath.exists()) {
			try {

				InputStream fis = ctx.openFileInput("UserIds.kds");
				// The buffer is sized by available() and filled with a single read call; any
				// exception is printed and otherwise ignored.
				byte[] byteArray = new byte[fis.available()];
				fis.read(byteArray);
				fis.close();
				deserializeKonyFile(byteArray);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	@SuppressLint("NewApi")
	public static int getDeviceWidth(Context ctx) {
		int width = 0;
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// From API 13 on, the size comes from getSize; older releases use getWidth.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}
		return width;
	}

	@SuppressLint("NewApi")
	public static int getDeviceHeight(Context ctx) {
		int height = 0;
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Same API 13 split as getDeviceWidth, taking the height instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			height = size.y;
		} else {
			height = display.getHeight();
		}
		return height;
	}

	public static String getIMEINumber(Context context) {
		String IMEINumber = null;
		try {
			TelephonyManager telemngr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMEINumber = telemngr.getDeviceId();
		} catch (Exception e) {
			IMEINumber = null;
		}
		return IMEINumber;
	}

	public static String getPackageName(Context ctx) {
		String packName = null;
		try {
			packName = ctx.getPackageName();
		} catch (Exception e) {
			packName = null;
		}
		return packName;
	}

	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// For example, manufacturer "acme" with model "acme X1" gives "Acme X1", while model "Z2"
		// gives "Acme Z2".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Upper-cases only the first character and keeps the rest as is; null or empty input gives "".
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static String getDeviceName() {
		String deviceName = null;
		try {
			// A null adapter causes an exception, which is caught and returns null.
			BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
			deviceName = myDevice.getName();
		} catch (Exception e) {
			deviceName = null;
		}
		return deviceName;
	}

	public static String getOSName() {
		String osversion = null;
		try {
			osversion = Build.VERSION.RELEASE;
		} catch (Exception e) {
			osversion = null;
		}
		return osversion;
	}

	@SuppressLint("NewApi")
	public static String getScreenSize(Context ctx) {
		String screenSize;
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Formats width and height as "1080X1920", with either API branch.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			screenSize = width + "X" + height;
		} else {
			int width = display.getWidth();
			int height = display.getHeight();
			screenSize = width + "X" + height;
		}

		return screenSize;
	}

	/**
	 * Always returns "".
	 */
	public static String getTotalNumberOfContacts(Context ctx) {
		String totalContacts = "";
		return totalContacts;
	}

	public static String getAndroidId(Context ctx) {
		String android_id;
		try {
			android_id = Settings.Secure.getString(ctx.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			android_id = null;
		}
		return android_id;
	}

	public static String getCarrierCode(Context ctx) {
		String carrierid;
		try {
			TelephonyManager manager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The network operator string is the 3-digit country code followed by the network
			// code, so "310260" gives "260" here. A string shorter than 3 characters throws, and
			// the catch returns null.
			String carrierName = manager.getNetworkOperator();
			carrierid = "";
			if (carrierName != null) {
				carrierid = carrierName.substring(3);
			}
		} catch (Exception e) {
			carrierid = null;
		}
		return carrierid;
	}

	public static String getCountryCode(Context ctx) {
		String countryid;
		try {

			TelephonyManager manager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Takes the first 3 characters, so "310260" gives "310"; a shorter string throws, and
			// the catch returns null.
			String carrierName = manager.getNetworkOperator();
			countryid = "";
			if (carrierName != null) {
				countryid = carrierName.substring(0, 3);
			}

		} catch (Exception e) {
			countryid = null;
		}
		return countryid;
	}

	public static float pixelsToSp(Context context, float px) {
		// Divides by display density, not the font scale; for example, 30 px at density 2.0 gives
		// 15.
		float scaledDensity = context.getResources().getDisplayMetrics().density;
		return px / scaledDensity;
	}

	public static String getChannel(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Maps the RSSI onto five levels, 0 to 4, and returns the level as text.
		int strength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(),
				5); // number of levels to split signal strength into
		return "" + strength;
	}

	public static String getWapClientId(Context applicationContext) {
		int tid = 0;
		// Always returns "0".
		return "" + tid;
	}

	public static String getLanguages(Context applicationContext) {
		Locale locs[] = Locale.getAvailableLocales();
		String languages = "";
		for (Locale l : locs) {
			// Appends the display language of every available locale with a trailing comma and no
			// de-duplication, such as "English,English,French,".
			languages += l.getDisplayLanguage() + ",";
		}
		return languages;
	}

	public static String getSSID(Context ctx) {
		String ssId;
		try {
			WifiManager wifimanager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifimanager.getConnectionInfo();
			// String.valueOf turns a null SSID into the text "null"; getBBSID does the same for
			// the BSSID.
			ssId = String.valueOf(wInfo.getSSID());
		} catch (Exception e) {
			ssId = null;
		}
		return ssId;
	}

	public static String getBBSID(Context ctx) {
		try {
			WifiManager wifimanager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifimanager.getConnectionInfo();
			String bbsId = String.valueOf(wInfo.getBSSID());
			return bbsId;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getSignalStrength(Context ctx) {
		try {
			WifiManager wifimanager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifimanager.getConnectionInfo();
			String mrssi = String.valueOf(wInfo.getRssi());
			return mrssi;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLocationCode(Context ctx) {
		String lacString = "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Only GSM phones are queried; other phone types return "", and an exception returns
			// null. getCellID follows the same pattern for the cell id.
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				GsmCellLocation loc = (GsmCellLocation) tm.getCellLocation();
				if (loc != null) {
					lacString = String.valueOf(loc.getLac());
				}
			}
		} catch (Exception e) {
			lacString = null;
		}
		return lacString;
	}

	public static String getCellID(Context ctx) {
		String cellString = "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				GsmCellLocation loc = (GsmCellLocation) tm.getCellLocation();
				if (loc != null) {
					cellString = String.valueOf(loc.getCid());
				}
			}
		} catch (Exception e) {
			cellString = null;
		}
		return cellString;
	}

	public static String getWIFIMACAddress(Context ctx) {

		try {
			WifiManager wifimanager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifimanager.getConnectionInfo();
			String macAddress = wInfo.getMacAddress();
			return macAddress;
		} catch (Exception e) {
			return null;
		}
	}
}

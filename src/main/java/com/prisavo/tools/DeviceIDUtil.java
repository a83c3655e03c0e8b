/*
 * Resolves a device identifier by trying sources in a configurable order: an externally set id, a
 * debug id, then the modes listed in deviceid_order, which read a previously stored value, a
 * content provider, the eth0 or wlan0 MAC address, or a random hash. getDeviceID is the entry
 * point and delegates to getMacAddress. getMacAddress walks the order, stops at the first
 * non-empty result and saves it to the default shared preferences, so the pref mode can reuse it
 * later. The order, the override ids and the last result live in static fields, so every instance
 * shares them; setDeivceIDType rewrites the order and clears the last result.
 */
package com.prisavo.tools;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceIDUtil {

	/*
	 * getdevice id 
	 * 
	 * 1. use cache 
	 * 2. use preference last value 
	 * 3. use local boss
	 * 4. use lan Mac address 
	 * 5. use wlan Mac address 
	 * 6. use gen a uuid 
	 * 
	 * if in debug mode, return debug_id first 
	 */
	static String debug_id = null;

	/**
	 * Any non-null value makes getMacAddress skip every mode, show a toast and return this value
	 * without saving it to preferences; passing null turns this off again, and external_device_id
	 * still takes precedence in getDeviceID.
	 */
	public static void setDebugID(String did) {
		debug_id = did;
	}

	
	/**
	 * Mode codes stored in deviceid_order; getMacAddress switches on them, and setDeivceIDType can
	 * produce all of them except DEVICEID_USE_UUID.
	 */
	public static final int DEVICEID_USE_CACHE = 0;
	public static final int DEVICEID_USE_PREF = 1;
	public static final int DEVICEID_USE_LOCALBOSS = 2;
	public static final int DEVICEID_USE_LAN = 3;
	public static final int DEVICEID_USE_WLAN = 4;
	public static final int DEVICEID_USE_UUID = 5;

	
	
	
	/**
	 * The default order skips the local-provider and UUID sources; the leading cache mode only
	 * logs and then returns the current macid if it is non-empty.
	 */
	public static int[] deviceid_order = { DEVICEID_USE_CACHE, 
			DEVICEID_USE_PREF,
			DEVICEID_USE_LAN,
			DEVICEID_USE_WLAN
			};
	
	/**
	 * 外部设置
	 */
	public static String external_device_id = null;
	
	/**
	 * Preference key under which getMacAddress saves each resolved id and from which the pref mode
	 * reads it back.
	 */
	public static final String KEY_SHARE_MACID = "KEY_SHARE_MACID";
	/**
	 * Last value produced by a mode, shared by all instances; once an id has been found, the cache
	 * mode at the head of the default order returns it again within the same process without
	 * touching preferences or hardware.
	 */
	static String macid = "";

	
	
	private static final String TAG = "DeviceIDUtil";
	private Context mContext = null;
	/**
	 * Read by getWlanMac2; the first line of this file is the MAC in colon form, such as
	 * "aa:bb:cc:dd:ee:ff".
	 */
	private String wlanMacPath = "/sys/class/net/wlan0/address";
	private String ethMacPath = "/sys/class/net/eth0/address";

	public DeviceIDUtil(Context context) {
		this.mContext = context;
	}

	private String getMacAddress() {
		if (debug_id != null) {
			Toast.makeText(mContext, "Device is in debug mode ! device id is "+debug_id ,
					Toast.LENGTH_LONG).show();
			return debug_id;
		}
		// Each mode overwrites macid, so when every mode fails the result is whatever the last
		// mode left.
		for (int i = 0; i < deviceid_order.length; i++) {
			int mode = deviceid_order[i];
			switch (mode) {
			case DEVICEID_USE_CACHE:
				Log.d(TAG, "getMacAddress DEVICEID_USE_CACHE " +macid);
				break;
			case DEVICEID_USE_PREF:
				// Yields the empty string until a previous successful call has saved an id, so on
				// a first run the loop moves on to the hardware modes.
				macid = PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_SHARE_MACID, "");
				Log.d(TAG, "getMacAddress DEVICEID_USE_PREF " +macid);
				break;

			case DEVICEID_USE_LOCALBOSS:
				macid = getLocalBossMacid();
				Log.d(TAG, "getMacAddress DEVICEID_USE_LOCALBOSS " +macid);
				break;

			case DEVICEID_USE_LAN:
				macid = getEthMac();
				Log.d(TAG, "getMacAddress DEVICEID_USE_LAN " +macid);
				break;

			case DEVICEID_USE_WLAN:
				macid = getWlanMac7();
				Log.d(TAG, "getMacAddress DEVICEID_USE_WLAN " +macid);
				break;

			case DEVICEID_USE_UUID:
				macid = getUUID();
				Log.d(TAG, "getMacAddress DEVICEID_USE_UUID " +macid);
				break;

			// Codes such as the -1 that setDeivceIDType writes for unknown names skip the
			// emptiness check below and go straight to the next mode.
			default:
				continue;
			}

			// The first mode with a non-empty value wins; commit writes synchronously, so the id
			// is stored before it is returned.
			if (macid == null || "".equals(macid) ) {
				continue;
			} else {
				SharedPreferences mSharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = mSharedPrefs.edit();
				editor.putString(KEY_SHARE_MACID, macid);
				editor.commit();
				return macid;
			}
		}
		Toast.makeText(mContext, "Device is unknown! Can not get the device id!" ,
				Toast.LENGTH_LONG).show();
		// Reached only when every mode gave null or the empty string.
		return macid;
	}

	// 获取一个UUID ，取其MD5的前16位16进制字符作为结果
	public String getUUID() {
		// A fresh random UUID is made on each call, so this mode gives a different id every time
		// unless the result is kept through preferences.
		String uniqueId = UUID.randomUUID().toString();
		String strMd5 = uniqueId;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(uniqueId.getBytes());
			String rs = "";
			for (byte b : bytes) {
				// 将字节转换为 2 位的 16 进制数
				String s = Integer.toHexString(b & 0xFF);
				if (s.length() == 1) {
					// 如果是 1 位的 16 进制数，则前面补 0 ，比如 9 变成 09
					s = "0" + s;
				}
				rs += s;
			}
			// MD5 yields 16 bytes, which make 32 hex characters, and the first 16 characters are
			// kept; if MD5 is unavailable, the full 36-character UUID string is returned instead.
			strMd5 = rs.substring(0, 16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return strMd5;
	}

	/**
	 * Returns column 0 of the first row of the provider's macid path, or the empty string when the
	 * query gives no cursor or no rows; the cursor is closed on every path.
	 */
	public String getLocalBossMacid() {
		final ContentResolver resolver = mContext.getContentResolver();
		final String auth = "com.talmefen.db.localboss.providers";
		
		final Uri uri = Uri.parse("content://" + auth
				+ "/macid");
		final Cursor cursor = resolver.query(uri, null, null, null, null);
		if (null == cursor) {
			return "";
		} else {
			try {
				while (cursor.moveToNext()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * get sn stored in the Android system settings under "udrm_sn"
	 * 
	 * @return the sn, or null if not set
	 */
	private String getSN() {
		return Settings.System.getString(mContext.getContentResolver(),
				"udrm_sn");
	}

	/**
	 * external_device_id wins over everything, including debug_id, and is returned without being
	 * stored.
	 */
	public String getDeviceID() {
		if(external_device_id != null) {
			Log.d("DeviceID", "return device id changed by extneral config function : "+external_device_id);
			return external_device_id;
		}
		return getMacAddress();
	}

	/**
	 * 通过WifiManager获取wlan的mac，需要权限 <uses-permission
	 * android:name="android.permission.ACCESS_WIFI_STATE" />
	 */
	public String getWlanMac() {
		// A null MAC or any exception ends as the empty string; the WLAN mode in getMacAddress
		// calls getWlanMac7, not this method.
		String mac = "";
		try {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			mac = wInfo.getMacAddress();
			if (mac == null) {
				mac = "";
			} else {
				mac = getHandleMac(mac);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mac = "";
		}
		return mac;
	}

	/**
	 * prefix "m" and get rid of char ":"
	 */
	private String getHandleMac(String mac) {
		// For example, "aa:bb:cc:dd:ee:ff" becomes "maabbccddeeff"; a null input throws, and the
		// file readers catch that.
		mac = ("m" + mac.replace(":", "")).trim();
		return mac;
	}

	public String getWlanMac2() {
		BufferedReader br = null;
		try {
			File wlanFile = new File(wlanMacPath);
			if (!wlanFile.exists()) {
				return "";
			}
			br = new BufferedReader(new FileReader(wlanFile));
			// readLine returns null for an empty file, so getHandleMac throws and the method falls
			// through to return the empty string.
			String str = br.readLine();
			return getHandleMac(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * 通过NetworkInterface获取wlan0的mac address
	 */
	@SuppressLint("NewApi")
	public String getWlanMac7() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the first interface whose name is wlan0, in any case, is used; a null
				// hardware address ends the search with the empty string.
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte gives two lowercase hex digits, so the result has the same
					// "m"-prefixed, colon-free form that getHandleMac produces.
					res1.append(String.format("%02x", b));
				}

				return "m" + res1.toString();
			}
		} catch (Exception ex) {
		}
		// Also returned when no interface is named wlan0 or when enumeration throws, because the
		// exception is swallowed.
		return "";
	}
	
	
	

	/**
	 * reads the eth0 mac address from sysfs
	 */
	public String getEthMac() {
		BufferedReader br = null;
		try {
			// Source for the lan mode; it reads and formats eth0 the same way getWlanMac2 handles
			// wlan0.
			File ethFile = new File(ethMacPath);
			if (!ethFile.exists()) {
				return "";
			}
			br = new BufferedReader(new FileReader(ethFile));
			String str = br.readLine();
			return getHandleMac(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}
	
	public void setDeivceIDType(String typelist) {
		// Clearing macid stops the cache mode from returning an id found under the previous order.
		macid = "";
		// Names match case-insensitively but are not trimmed, so "pref,lan" gives {1, 3} while
		// "pref, lan" gives {1, -1}; no name maps to the UUID mode.
		String[] types = typelist.split(",");
		int[] itypes = new int[types.length];

		
		for(int i = 0; i < types.length; i++) {
			if(0 == "cache".compareToIgnoreCase(types[i]))
				itypes[i] = DEVICEID_USE_CACHE ;
			else if(0 == "pref".compareToIgnoreCase(types[i])) 
				itypes[i] = DEVICEID_USE_PREF;
			else if(0 == "lb".compareToIgnoreCase(types[i])) 
				itypes[i] = DEVICEID_USE_LOCALBOSS;
			else if(0 == "lan".compareToIgnoreCase(types[i])) 
				itypes[i] = DEVICEID_USE_LAN;
			else if(0 == "wlan".compareToIgnoreCase(types[i])) 
				itypes[i] = DEVICEID_USE_WLAN;
			else
				itypes[i] = -1; //unknown
		}
		// The new array takes effect for every instance on the next getMacAddress call.
		deviceid_order = itypes;
	}
}

/*
 * Holds device and app details gathered once, when the shared instance is built: OS version, brand
 * and model from Build, the app's version name and code from the package manager, the IMEI through
 * CommonUtils, the SIM operator and the Wi-Fi MAC address. It also carries session values (app
 * key, ticket, timestamp, signature, user type) that other code sets and reads through plain
 * accessors. getCurrentNetType queries the network on every call instead of caching.
 */
package com.my.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public  class SystemSettings  {
    private Context mContext;
	private String 	m_equipmentId		= null;		// 设备唯一id
	private String 	m_simOperatorName 	= null;		// 运营商sim卡
	private String 	m_macAddr 			= null;		// 网卡地址
	private String 	m_systemVersion 	= null;		// 系统版本
	private String 	m_appVersion 		= null;		// 应用程序版本
	private String 	m_appVesrionCode 	= null;		// 应用程序版本号
	private String 	m_cellModel 	    = null;		// 手机型号
	private String 	m_cellBrand 	    = null;		// 手机品牌
	private String 	m_channelId 	    = null;		// 渠道ID
	
	private String mAppKey;
	private String mTicket;
	private long mTimestamp;
	private String mSignature;
	private String mUserType;
	private static SystemSettings shareInstance = null;

	/**
	 * Synchronized so that concurrent first calls build only one instance. The Context from the
	 * first call is kept for the instance's lifetime.
	 */
	public static synchronized SystemSettings getInstance(Context context) {
		if(shareInstance == null) {
			shareInstance = new SystemSettings(context);
		}
		return shareInstance;
	}
	/**
	 * getManifest fills the version name first, so getAppVersionName only queries again if that
	 * left it empty. When the model string is exactly "sdk", the stored system version becomes
	 * "sdk" instead of "android <release>".
	 */
	private SystemSettings(Context context) {
		mContext = context;
		getManifest();
		m_systemVersion = "android " + Build.VERSION.RELEASE;
		m_cellBrand = Build.BRAND;
		m_cellModel = Build.MODEL;
		getAppVersionName();
		getDeviceInfo();
		if(m_cellModel.equals("sdk")) {
			m_systemVersion = m_cellModel;
		}
	}

	public String getEquipmentId() {
		return m_equipmentId;
	}

	public String getSystemVersion() {
		return m_systemVersion;
	}

	public String getAppVersion() {
		return m_appVersion;
	}
	
	public String getCellBrand() {
		return m_cellBrand;
	}

	public String getCellModel() {
		return m_cellModel;
	}
	
	public String getMacAddr() {
		return m_macAddr;
	}

	/**
	 * Each block runs only while its field is empty. An empty SIM operator is stored as "none".
	 * The MAC address stays null when the Wi-Fi service or its connection info is unavailable.
	 */
	private void getDeviceInfo() {
		if (TextUtils.isEmpty(m_equipmentId)) {
			TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			m_equipmentId = CommonUtils.getIMEI(mContext.getApplicationContext());
			m_simOperatorName = tm.getSimOperator();
			if (TextUtils.isEmpty(m_simOperatorName)) {
				m_simOperatorName = "none";
			}
		}

		if (TextUtils.isEmpty(m_macAddr)) {
			WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr != null) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				if (wifiInfo != null)
					m_macAddr = wifiInfo.getMacAddress(); // MAC地址
			}
		}
	}

	private void getAppVersionName() {
        if (TextUtils.isEmpty(m_appVersion)) {
            try {
                PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                if (pinfo != null)
                    m_appVersion = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public String getChannelId() { return m_channelId; }
	/**
	 * versionCode is stored as its decimal string. A NameNotFoundException is printed and leaves
	 * both version fields as they were.
	 */
	private void getManifest() {
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			m_appVersion = pinfo.versionName;
			m_appVesrionCode = pinfo.versionCode + "";
			mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getmAppKey() {
		return mAppKey;
	}

	public void setmAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
	}

	public String getmTicket() {
		return mTicket;
	}

	public void setmTicket(String mTicket) {
		this.mTicket = mTicket;
	}

	public long getmTimestamp() {
		return mTimestamp;
	}

	public void setmTimestamp(long mTimestamp) {
		this.mTimestamp = mTimestamp;
	}

	public String getmUserType() {
		return mUserType;
	}

	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}

	public String getmSignature() {
		return mSignature;
	}

	public void setmSignature(String mSignature) {
		this.mSignature = mSignature;
	}

	/**
	 * Returns null until getInstance has run. setShareInstance can replace or clear the singleton,
	 * and after clearing, the next getInstance builds a fresh one.
	 */
	public static SystemSettings getShareInstance() {
		return shareInstance;
	}

	public static void setShareInstance(SystemSettings shareInstance) {
		SystemSettings.shareInstance = shareInstance;
	}

	public String getSimOperatorName() {
		return m_simOperatorName;
	}

	/**
	 * Maps the active network to "wifi" or "wwan" by connection type. No active network, or any
	 * other type such as ethernet, yields "none".
	 */
	public String getCurrentNetType() {
		ConnectivityManager connectMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = connectMgr.getActiveNetworkInfo();
		if (nwInfo != null && nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else if (nwInfo != null && nwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "wwan";
		}
		return "none";
	}
}

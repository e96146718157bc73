/*
 * Collects the user-installed apps on the device as records of package name, label and version,
 * and keeps a Gson JSON copy for callers to read. One shared instance is built on the first
 * getInstance call with that call's Context and scans right away; later contexts are ignored.
 * reload rescans, and free drops both cached values until the next reload.
 */
package com.my.game.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.my.game.sdk.model.HDAppInfo;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppUtils {
	private String				mInstalledAppStr;
	private List<HDAppInfo>		mInstalledAppList;
	private Context				mContext;

	private static InstalledAppUtils		mInstance				= null;

	private InstalledAppUtils(Context context) {
		mContext = context;
		reload();
	}

	public static InstalledAppUtils getInstance(Context context) {
		if (mInstance == null)
			mInstance = new InstalledAppUtils(context);
		return mInstance;
	}

    /**
     * Apps flagged FLAG_SYSTEM are skipped, and an app whose label or package-info lookup throws
     * is left out. The list and JSON are replaced only when at least one app was collected, so an
     * empty scan keeps the previous values, or null after free.
     */
    private void reloadData(){
    	List<HDAppInfo> list = new ArrayList<HDAppInfo>();
        List<ApplicationInfo> packages = mContext.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            	continue;
            }
            try{
	    		String appPackName = packageInfo.packageName;
	    		String appName = String.valueOf(mContext.getApplicationContext().getPackageManager().getApplicationLabel(packageInfo).toString());
	    		String appVersion = String.valueOf(mContext.getApplicationContext().getPackageManager().getPackageInfo(packageInfo.packageName, 0).versionName);
	    		HDAppInfo appInfo = new HDAppInfo();
	    		appInfo.apppackage = appPackName;
	    		appInfo.appname = appName;
	    		appInfo.appversion = appVersion;
	    		list.add(appInfo);
            }
            catch(Exception e){
            	e.printStackTrace();
            }
        }
        if(list.size() > 0){
			mInstalledAppList = list;
			mInstalledAppStr = new Gson().toJson(mInstalledAppList);
        }
    }
    
    public String getInstalledAppStr() { return mInstalledAppStr; }
    
    public void reload(){
    	reloadData();
    }

	public void free() {
		mInstalledAppList = null;
		mInstalledAppStr = null;
	}
}

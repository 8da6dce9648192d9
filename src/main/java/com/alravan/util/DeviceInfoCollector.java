/*
 * Collects device, network, locale and package details into fields of one lazily created object.
 * startCollecting runs an upload thread and a cooldown thread. The upload thread claims a static
 * flag, and the cooldown thread clears it three minutes later, so any upload attempted while the
 * flag is set is skipped. Each read of a telephony, Wi-Fi or package value that fails leaves its
 * field null rather than failing the constructor.
 */
package com.alravan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.alravan.jy.App;

import java.io.File;
import java.util.Locale;

public final class DeviceInfoCollector
{
  /**
   * Static, and read or written only through synchronized instance methods of the single instance
   * returned by getInstance.
   */
  private static boolean isReportProcessRunning = false;
  private static DeviceInfoCollector instance;

  String imei;
  String imsi;
  String mcc;
  String mnc;
  String lac;
  String cellId;
  String macAddress;
  String model;
  String phoneLanguage;
  String country;
  String osRelease;
  boolean rooted;
  String versionName;
  String softwareLang;
  String channelId;

  String basebandVersion;
  String kernelVersion;
  Context context;

  /**
   * Requires App.getInstance() to be ready, because the constructor takes its application context.
   */
  private DeviceInfoCollector()
  {
	  this.imei = null;
	  this.imsi = null;
	  this.mcc = null;
	  this.mnc = null;
	  this.lac = null;
	  this.cellId = null;
	  this.macAddress = null;
	  this.model = null;
	  this.phoneLanguage = null;
	  this.country = null;
	  this.osRelease = null;
	  this.rooted = false;
	  this.versionName = null;
	  this.softwareLang = null;
	  this.channelId = null;
	  this.context = App.getInstance().getApplicationContext();
	  

	  // Any exception in this block, such as a missing permission, is swallowed; fields set before
	  // the failure keep their values, and later ones in the block stay null.
	  try
	  {
		  TelephonyManager localTelephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
		  this.imei = localTelephonyManager.getDeviceId();
		  this.imsi = localTelephonyManager.getSubscriberId();
		  String str = localTelephonyManager.getNetworkOperator();
		  // The operator string starts with a 3-digit country code, and the rest is the network
		  // code; for example "12345" gives mcc "123" and mnc "45". A string of length 3 or less
		  // leaves both null.
		  if ((str != null) && (str.length() > 3))
		  {
			  this.mcc = str.substring(0, 3);
			  this.mnc = str.substring(3);
		  }
		  // The cast fails with ClassCastException when the location is not a GsmCellLocation; the
		  // catch below then also skips the Wi-Fi MAC lookup.
		  GsmCellLocation localGsmCellLocation = (GsmCellLocation)localTelephonyManager.getCellLocation();
		  if (localGsmCellLocation != null)
		  {
			  int i = localGsmCellLocation.getLac();
			  int j = localGsmCellLocation.getCid();
			  this.lac = String.valueOf(i);
			  this.cellId = String.valueOf(j);
		  }
		  WifiManager localWifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
		  if (localWifiManager != null)
		  {
			  WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
			  this.macAddress = (localWifiInfo == null ? null : localWifiInfo.getMacAddress());
		  }
	  }
	  catch (Exception localException)
	  {
	  }
	  this.model = Build.MODEL;
	  this.phoneLanguage = Locale.getDefault().getLanguage();
	  this.country = Locale.getDefault().getCountry();
	  this.basebandVersion = Build.VERSION.INCREMENTAL;
	  this.osRelease = Build.VERSION.RELEASE;
	  this.kernelVersion = System.getProperty("os.version");
	  this.rooted = false;
	  // Rooted is true only when this su binary path exists.
	  File rootFile = new File("/system/bin/su");

	  if (rootFile.exists())
		  this.rooted = true;
	  this.softwareLang = "zh_CN";
	  PackageInfo packageInfo = null;
	  try {
		  // NameNotFoundException leaves versionName null.
		  packageInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), PackageManager.GET_CONFIGURATIONS);
	  } catch (PackageManager.NameNotFoundException e1) {
	  }
	  if (packageInfo != null) {
		  this.versionName = packageInfo.versionName;
	  }
	  try {
		  PackageManager packageManager = context.getPackageManager();
		  ApplicationInfo appInfo = packageManager.getApplicationInfo(
				  context.getPackageName(), PackageManager.GET_META_DATA);
		  // When the manifest has no meta-data, metaData is null; the resulting exception is
		  // caught, and channelId stays null.
		  this.channelId = appInfo.metaData.getString("TD_CHANNEL_ID");
	  } catch (Exception e) {
	  }
	  
  }
  
  /**
   * Returns "Android " plus the OS release, or a fixed fallback string when the release is empty
   * or null.
   */
  public static String getUserAgent() {
	  String osVersion = getInstance().osRelease;
	  if(TextUtils.isEmpty(osVersion)) {
		  return "FX Android ";
	  }
	  return "Android " + osVersion;
  }
  /**
   * Builds the collector on first call, which runs all the device queries in the constructor.
   */
  public static DeviceInfoCollector getInstance()
  {
    if (instance == null)
      instance = new DeviceInfoCollector();
    return instance;
  }

  /**
   * The two threads run independently; the upload may finish before or after the cooldown releases
   * the flag.
   */
  public void startCollecting()
  {
    DeviceInfoUploadThread thread = new DeviceInfoUploadThread(this);
    thread.start();
    ReportCooldownThread localReportCooldownThread = new ReportCooldownThread(this);
    localReportCooldownThread.start();
  }

  /**
   * Returns true only to the caller that switched the flag from false to true; every other caller
   * gets false until releaseReport runs.
   */
  final synchronized boolean tryAcquireReport()
  {
    boolean res = false;
    if (!isReportProcessRunning)
    {
      isReportProcessRunning = true;
      res = true;
    }
    return res;
  }

  final synchronized void releaseReport()
  {
    isReportProcessRunning = false;
  }
}

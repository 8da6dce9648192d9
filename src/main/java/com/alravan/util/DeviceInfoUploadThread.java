/*
 * Thread that uploads the collector's device details once it wins the report flag. It copies each
 * collected field, together with the type name of the currently active network, into an
 * AndroidDevInfo and hands that to the uploader. It never clears the flag itself;
 * ReportCooldownThread does that.
 */
package com.alravan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alravan.jy.api.DeviceInfoUploader;
import com.alravan.jy.data.AndroidDevInfo;

final class DeviceInfoUploadThread extends Thread
{
  private DeviceInfoCollector deviceInfo;

  DeviceInfoUploadThread(DeviceInfoCollector paramDeviceInfoCollector)
  {
    this.deviceInfo = paramDeviceInfoCollector;
  }

  @Override
  public final void run()
  {
    // If another run already holds the flag, this thread ends without building or uploading
    // anything.
    if (deviceInfo.tryAcquireReport())
    {
      AndroidDevInfo droidInfo = new AndroidDevInfo();
      ConnectivityManager localConnectivityManager = (ConnectivityManager)this.deviceInfo.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
      // Uses the active network's type name, such as "WIFI" or "MOBILE", or null when there is no
      // active network.
      String apnName = (localNetworkInfo == null) ? null : localNetworkInfo.getTypeName();
      droidInfo.setApn(apnName);
      droidInfo.setBasebandVer(this.deviceInfo.basebandVersion);
      droidInfo.setCellId(this.deviceInfo.cellId);
      droidInfo.setCountry(this.deviceInfo.country);
      // The rooted flag is sent as the cracked field.
      droidInfo.setCracked(this.deviceInfo.rooted);
      droidInfo.setEditionId(this.deviceInfo.versionName);
      droidInfo.setImei(this.deviceInfo.imei);
      droidInfo.setImsi(this.deviceInfo.imsi);
      droidInfo.setKernelVer(this.deviceInfo.kernelVersion);
      droidInfo.setLac(this.deviceInfo.lac);
      droidInfo.setMcc(this.deviceInfo.mcc);
      droidInfo.setMnc(this.deviceInfo.mnc);
      droidInfo.setModel(this.deviceInfo.model);
      droidInfo.setPhoneLang(this.deviceInfo.phoneLanguage);
      // The OS release string is sent as the platform id.
      droidInfo.setPlatformId(this.deviceInfo.osRelease);
      droidInfo.setSoftwareLang(this.deviceInfo.softwareLang);
      // The manifest channel id is sent as the subcoop id.
      droidInfo.setSubcoopId(this.deviceInfo.channelId);
      droidInfo.setMac(this.deviceInfo.macAddress);
      DeviceInfoUploader.getInstance().uploadDeviceInfo(droidInfo);
    }
  }
}

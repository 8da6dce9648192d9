/*
 * Thread that waits three minutes and then clears the collector's report flag, so the next upload
 * attempt can run.
 */
package com.alravan.util;

final class ReportCooldownThread extends Thread
{
  private DeviceInfoCollector deviceInfo;

  ReportCooldownThread(DeviceInfoCollector paramDeviceInfoCollector)
  {
    this.deviceInfo = paramDeviceInfoCollector;
  }

  @Override
  public final void run()
  {
    try
    {
      // 180000 ms is three minutes.
      Thread.sleep(180000L);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // Runs even if the sleep is interrupted, so the flag is released early in that case.
    this.deviceInfo.releaseReport();
  }
}

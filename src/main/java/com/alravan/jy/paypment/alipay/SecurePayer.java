/*
 * Starts an Alipay secure payment and reports the result through a Handler. pay() refuses a second
 * payment while one is running, keeps the activity, and binds the plug-in's IAlixPay service when
 * alixPay is still null. It then runs AlixPayTask on a new thread. The connection and remote
 * callback are built once in the constructor and shared with their helper classes.
 */
package com.alravan.jy.paypment.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

/**
 * 客户端与支付宝安全支付服务的接口，通过pay()发起支付，结果通过Handler返回
 * 
 */
public final class SecurePayer {

	Integer connectLock = Integer.valueOf(0);
	/**
	 * 支付接口
	 */
	IAlixPay alixPay = null;

	boolean paying = false;

	// 支付回调接口( alixPay.registerCallback())
	IRemoteServiceCallback remoteCallback;
	ServiceConnection serviceConnection;
	Activity activity = null;
	static String TAG = "SecurePayer";

	public SecurePayer() {

		this.serviceConnection = new AlixServiceConnection(this);
		this.remoteCallback = new AlixRemoteCallback(this);
	}

	/**
	 * 发起支付，正在支付时返回false
	 * 
	 * @param strt
	 * @param mHandler
	 * @param ai
	 * @param activity
	 * @return
	 */
	public final boolean pay(String strt, Handler mHandler, int ai, Activity activity) {
		// A call while paying is true returns false at once, without binding or starting a task.
		if (this.paying)
			return false;
		this.paying = true;
		this.activity = activity;
		// Binds through the application context, so the binding is not tied to the activity's
		// lifetime.
		if (this.alixPay == null) {
			Intent alixPayIntent = new Intent(IAlixPay.class.getName());
			// since Android 5 a service intent must name its package: the plug-in's (ApkInstaller)
			alixPayIntent.setPackage(ApkInstaller.PLUGIN_PACKAGE);
			this.activity.getApplicationContext().bindService(alixPayIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		}
		// Starts right after bindService returns, so the task may run before the service has
		// connected.
		new Thread(new AlixPayTask(this, strt, ai, mHandler)).start();
		return true;
	}

}

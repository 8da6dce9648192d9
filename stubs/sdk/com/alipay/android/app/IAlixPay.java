package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Alipay secure-pay (billing) service interface, bound by the action
 * "com.alipay.android.app.IAlixPay" in the plug-in's package com.alipay.android.app (SecurePayer;
 * the pay page offers to install the plug-in while that package is missing). No Alipay service is
 * here: whatever binder the bind hands back, asInterface gives a service that answers every order
 * unpaid, with the cancelled status 6001 in the service's own result format.
 */
public interface IAlixPay extends IInterface {

	String Pay(String orderInfo) throws RemoteException;

	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	public static abstract class Stub extends Binder implements IAlixPay {

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static IAlixPay asInterface(IBinder obj) {
			return new Stub() {
				/** The user cancelled, nothing was paid. */
				@Override
				public String Pay(String orderInfo) {
					return "resultStatus={6001};memo={操作已经取消。};result={}";
				}

				@Override
				public void registerCallback(IRemoteServiceCallback callback) {
				}

				@Override
				public void unregisterCallback(IRemoteServiceCallback callback) {
				}
			};
		}
	}
}

/*
 * ServiceConnection that publishes the bound IAlixPay proxy into SecurePayer.alixPay and wakes the
 * AlixPayTask waiting on connectLock. On disconnect it clears alixPay.
 */
package com.alravan.jy.paypment.alipay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class AlixServiceConnection implements ServiceConnection {

	private SecurePayer payer;

	AlixServiceConnection(SecurePayer alixpayer) {
		this.payer = alixpayer;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		synchronized (payer.connectLock) {
			payer.alixPay = IAlixPay.Stub.asInterface(service);
			// notify is called while connectLock is held, as Object.notify requires.
			payer.connectLock.notify();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		payer.alixPay = null;
	}
}

/*
 * Runnable that makes one payment call on a worker thread through the IAlixPay service bound for a
 * SecurePayer. It waits on connectLock until AlixServiceConnection sets alixPay, registers the
 * remote callback and calls Pay with the order string. It then clears paying, unregisters and
 * unbinds. Finally it posts a Message with msgWhat to the handler, carrying either the result
 * string or the exception text.
 */
package com.alravan.jy.paypment.alipay;

import android.os.Handler;
import android.os.Message;

final class AlixPayTask implements Runnable {

	AlixPayTask(SecurePayer alixPayer, String strt, int ai, Handler mHandler) {
		this.payer = alixPayer;
		this.orderInfo = strt;
		this.msgWhat = ai;
		this.handler = mHandler;
	}

	private SecurePayer payer;
	private final String orderInfo;
	private final int msgWhat;
	private final Handler handler;

	@Override
	public final void run() {
		try {
			// wait() must run while holding connectLock; the single notify from onServiceConnected
			// releases it.
			synchronized (this.payer.connectLock) {
				if (this.payer.alixPay == null)
					this.payer.connectLock.wait();

			}

			this.payer.alixPay.registerCallback(this.payer.remoteCallback);// 注册远程通信的回调类
			String result = this.payer.alixPay.Pay(orderInfo);

			// 支付完毕
			this.payer.paying = false;
			this.payer.alixPay.unregisterCallback(this.payer.remoteCallback);
			this.payer.activity.getApplicationContext().unbindService(this.payer.serviceConnection);

			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = result;
			this.handler.sendMessage(msg);

		}
		catch (Exception e) {
			e.printStackTrace();
			this.payer.paying = false;
			// Each teardown step is guarded on its own, so one failure still lets the unbind run
			// and the handler still gets a message.
			try {
				if (this.payer.alixPay != null)
					this.payer.alixPay.unregisterCallback(this.payer.remoteCallback);
			}
			catch (Exception ignored) {
			}
			try {
				this.payer.activity.getApplicationContext().unbindService(this.payer.serviceConnection);
			}
			catch (Exception ignored) {
			}
			Message msg = new Message();
			msg.what = msgWhat;
			msg.obj = e.toString();
			this.handler.sendMessage(msg);

		}
	}

}

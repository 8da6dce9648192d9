package com.renren.api.connect.android.common;

import com.renren.api.connect.android.exception.RenrenError;

/**
 * Stand-in for the Renren SDK's API request callback.
 */
public abstract class AbstractRequestListener<T extends ResponseBean> {

	public abstract void onComplete(T bean);

	public abstract void onRenrenError(RenrenError renrenError);

	public abstract void onFault(Throwable fault);
}

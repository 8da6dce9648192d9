/*
 * Opens the public notice for the user behind a tapped row, or shows an error toast when the
 * adapter returns no item there.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alravan.jy.json.DynamicCell;
import com.alravan.util.AppUtils;

final class TabinfoItemClickListener implements AdapterView.OnItemClickListener {

	private TabinfoFragment fragment;

	TabinfoItemClickListener(TabinfoFragment fragment) {
		this.fragment = fragment;
	}

	TabinfoItemClickListener(TabinfoFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// The position is shifted down by one before lookup, so tapping row 1 reads adapter item
		// 0.
		DynamicCell item = (DynamicCell) fragment.adapter.getItem(position - 1);
		if (item == null)
			Toast.makeText(fragment.context, "数据获取出错", Toast.LENGTH_LONG).show();
		else {
			Long uid = item.getUid();
			AppUtils.startPublicNotice(fragment.getActivity(), uid.longValue(),
					item.getIcon());
		}
	}
}

/*
 * Binds an array of info items to rows of the VIP info list, inflating a row when none is
 * recycled. Each row shows up to two text lines from resource ids, a count and a total, and gets a
 * click listener tied to the owning page.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alravan.jy.R;

final class VipInfoAdapter extends ArrayAdapter<InfoItem> {

	private MySelfPageItem1 owner;

	public VipInfoAdapter(MySelfPageItem1 myself, Context context, InfoItem[] infoItems) {
		// Both resource ids are 0 because getView inflates and fills the rows itself.
		super(context, 0, 0, infoItems);
		owner = myself;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.myself_vip_v_item, null);
		}
		TextView info1 = (TextView) convertView.findViewById(R.id.v1_page_added_info_display_1);
		TextView info2 = (TextView) convertView.findViewById(R.id.v1_page_added_info_display_2);
		TextView count = (TextView) convertView.findViewById(R.id.v1_page_added_info_count);
		TextView total_count = (TextView) convertView.findViewById(R.id.v1_page_added_info_count_total);

		InfoItem item = getItem(position);

		int res = item.textRes;
		int subRes = item.subTextRes;

		// A resource id of 0 means the item has no such line, so the view is hidden; a recycled
		// row must be set visible again when the id is set.
		if (res != 0) {
			info1.setText(res);
			info1.setVisibility(View.VISIBLE);
		} else {
			info1.setVisibility(View.GONE);
		}

		if (subRes != 0) {
			info2.setText(subRes);
			info2.setVisibility(View.VISIBLE);
		} else {
			info2.setVisibility(View.GONE);
		}

		InfoItem infoItem = getItem(position);
		count.setText(new StringBuilder(String.valueOf(0)).toString());
		// The total is shown after a slash, so a total of 5 reads "/5".
		total_count.setText("/" + infoItem.total);

		// The position is stored as the row's tag, and a new click listener is attached each time
		// the row is bound.
		convertView.setTag(position);
		convertView.setOnClickListener(new ItemClickListener(owner, (byte) 0));
		return convertView;
	}
}

/*
 * A search result that DataSupport identifies by its numeric id, with an icon URL sized to the
 * list item dimension.
 */
package com.alravan.jy.json;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.DataSupport;
import com.alravan.util.AppUtils;

public class SearchInfo extends Entity implements DataSupport {
	public long id;
	public String icon;
	public String authlevel;

	public String getIcon() {
		String address = "http://cdn.example" + icon;

		// Maps the item pixel size to a thumbnail type: 640 or more gives 0, 480–639 gives 1,
		// 240–479 gives 3, and below 240 gives 2. For example, 300 px gives type 3.
		int sizeID = App.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.itemSize);

		// thumbnail size type chosen by the item size
		int addType = 0;

		if (sizeID >= 640) {
			addType = 0;
		} else if (sizeID >= 480) {
			addType = 1;
		} else if (sizeID >= 240) {
			addType = 3;
		} else {
			addType = 2;
		}
		

		address = AppUtils.addThumbnailSuffix(address, addType);

		return address;
	}

	@Override
	public long getNumericTag() {
		return id;
	}

	@Override
	public String getStringTag() {
		return "";
	}

}

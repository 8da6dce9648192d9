/*
 * Turns a click into the owning item's onItemClick call, taking the position from the clicked
 * view's tag.
 */
package com.alravan.jy.ui.view;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	private MySelfPageItem1 item;
	
	private ItemClickListener(MySelfPageItem1 item){		
		this.item = item;			
	}	
	
	ItemClickListener(MySelfPageItem1 item, byte ignored){
		this(item);
	}
	
	@Override
	public final void onClick(View v) {			
		// The tag must be an Integer position, or the cast and unboxing throw. The view id is
		// passed as the item id, with no parent view.
		int position = (Integer)v.getTag();		
		item.onItemClick(null, v, position, v.getId());			
	}	
}

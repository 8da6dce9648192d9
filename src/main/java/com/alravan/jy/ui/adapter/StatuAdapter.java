/*
 * Binds a linked list of status entries to StatuItem row views, reusing a recycled view when the
 * list offers one. Each bind attaches the shared item listener and hands the entry to the row,
 * which does its own drawing. A null list counts as zero rows.
 */
package com.alravan.jy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alravan.jy.R;
import com.alravan.jy.json.statu.Statu;
import com.alravan.jy.ui.StatuItem;
import com.alravan.jy.ui.StatuItemListener;

import java.util.LinkedList;

public final class StatuAdapter extends BaseAdapter {

    private Context         context;
    private StatuItemListener itemListener;
    private LinkedList<Statu> statuList;
    private StatuItem currentItem = null;

    public StatuAdapter(Context context, LinkedList<Statu> statuList ,StatuItemListener itemListener) {
        this.context = context;
        this.statuList = statuList;
        this.itemListener = itemListener;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setStatuList(LinkedList<Statu> statuList) {
        this.statuList = statuList;
    }

    @Override
    public int getCount() {
        if (statuList == null) {
            return 0;
        }
        return statuList.size();
    }

    @Override
    public Object getItem(int pos) {
        // Ignores pos and returns the row view most recently built by getView, or null before the
        // first bind.
        return currentItem;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of status_listview_item must be a StatuItem, or this cast throws.
            currentItem = (StatuItem) LayoutInflater.from(context).inflate(R.layout.status_listview_item, null);
        } else
            currentItem = (StatuItem) convertView;

        // Set again on every bind because a recycled row may come from any position.
        if(itemListener != null){
            currentItem.setListener(itemListener);
        }

        currentItem.bindStatu(statuList.get(pos));

        return currentItem;
    }
}

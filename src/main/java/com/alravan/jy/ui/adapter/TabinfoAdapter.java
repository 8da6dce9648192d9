/*
 * Shows dynamic feed cells, each as a nickname, an action text, a formatted time and an avatar.
 * Time formatting, compliment texts and the image loader all come from the TabinfoController
 * passed in, which also owns the cell list.
 */
package com.alravan.jy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.json.DynamicCell;

import java.util.Date;
import java.util.List;

public final class TabinfoAdapter extends BaseAdapter {
    private TabinfoController controller;
    private List<DynamicCell> cells;

    public TabinfoAdapter(TabinfoController controller, Context context, List<DynamicCell> objects) {
        this.controller = controller;
        this.cells = objects;
    }

    @Override
    public int getCount() {
        // cells must not be null, since its size is read directly.
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        convertView = LayoutInflater.from(App.getInstance()).inflate(R.layout.fragment_tabinfo_item, null);
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView info = (TextView) convertView.findViewById(R.id.info);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        DynamicCell cell = cells.get(position);
        title.setText(cell.getNickname());
        // Cells of the DYNAMIC_TYPE_ZAN type show the compliment text keyed by their feedinfo;
        // every other type shows a fixed text that says the user viewed your info.
        if (cell.getFeedtype().intValue() == DynamicCell.DYNAMIC_TYPE_ZAN.longValue()) {
            // feedinfo must be a key present in COMPLIMENT_TEXTS, because toString is called on
            // the lookup result.
            info.setText(TabinfoController.COMPLIMENT_TEXTS.get(cell.getFeedinfo()).toString());
        } else {
            info.setText("看了你的信息");
        }
        // createtime is passed to Date as milliseconds since the epoch.
        time.setText(TabinfoController.formatTime(controller, new Date(cell.getCreatetime())));
        String portrait = cell.getIcon();
        // The placeholder shows until the loader replaces it with the downloaded portrait.
        img.setImageResource(R.drawable.avator_message);
        controller.imageLoader.displayImage(portrait, img);
        return convertView;
    }
}

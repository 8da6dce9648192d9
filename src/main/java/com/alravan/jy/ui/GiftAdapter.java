/*
 * Builds each grid cell from an OgleModel in the list it was given, showing the gift name, an
 * "x"-prefixed count and an image loaded through the activity's image loader.
 */
package com.alravan.jy.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.json.OgleModel;

import java.util.List;

/**
 * Grid of the gifts a user received, shown on PublicNoticeActivity.
 */
final class GiftAdapter extends BaseAdapter {

    private PublicNoticeActivity activity;
    /**
     * Kept by reference, so after changing the list the caller must call notifyDataSetChanged.
     */
    private List<OgleModel> models;

    GiftAdapter(PublicNoticeActivity activity, List<OgleModel> models) {
        this.activity = activity;
        this.models = models;
    }

    public final OgleModel getModel(int position) {
        return models.get(position);
    }

    @Override
    public final int getCount() {
        return models.size();
    }

    @Override
    public final Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell is reused as is; only a new cell is inflated from pn_gift_item.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.pn_gift_item, parent, false);
        }
        OgleModel model = getModel(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.pn_gift_item_img);
        TextView nameView = (TextView) view.findViewById(R.id.pn_gift_item_name);
        TextView countView = (TextView) view.findViewById(R.id.pn_gift_item_count);
        nameView.setText(model.name);
        // A count of 3 shows as "x3".
        countView.setText("x" + model.count);
        // Resetting to the placeholder first keeps a recycled cell from showing the previous
        // gift's picture until the new one loads.
        imageView.setImageResource(R.drawable.icon_recommend_default);
        activity.imageLoader.displayImage(model.getImg(), imageView);
        return view;
    }
}

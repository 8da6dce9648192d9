/*
 * Backs the gift list with OgleModel rows, each showing an image, a name and the cost followed by
 * a fixed text suffix. The list starts empty and is replaced only through setModels. Row views are
 * recycled, and the fragment's image loader fills each picture, with a placeholder set first when
 * the image is not cached.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.json.OgleModel;
import com.alravan.util.ImageLoaderManager;

import java.util.Collections;
import java.util.List;

final class OgleListAdapter extends BaseAdapter {

    private OgleFragment ogleFragment;
    /**
     * Starts as an immutable empty list, so getCount returns 0 before any data arrives.
     */
    private List<OgleModel> models = Collections.emptyList();

    OgleListAdapter(OgleFragment ogleFragment) {
        this.ogleFragment = ogleFragment;
    }

    public final OgleModel getModel(int position) {
        return this.models.get(position);
    }

    public final void setModels(List<OgleModel> models) {
        // A null list is ignored, which keeps the current rows and skips the refresh.
        if (models != null) {
            this.models = models;
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return this.models.size();
    }

    @Override
    public final Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they are not stable across data changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as is; only a null convertView inflates a new row.
        if (convertView == null) {
            view = this.ogleFragment.getLayoutInflater(null).inflate(R.layout.ogle_list_item, null);
        }
        OgleModel model = getModel(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.ogle_item_img);
        TextView nameView = (TextView) view.findViewById(R.id.ogle_item_name);
        TextView scoreView = (TextView) view.findViewById(R.id.ogle_item_scroe);
        String imgPath = model.getImg();
        nameView.setText(model.name);
        scoreView.setText(model.cost + "积分");
        // The placeholder is set only on a cache miss, so a cached image is not replaced by it
        // before displayImage runs.
        if (!ImageLoaderManager.isImageOnCache(imgPath, imageView)) {
            imageView.setImageResource(R.drawable.gift_item_img_bg);
        }
        this.ogleFragment.imageLoader.displayImage(imgPath, imageView);
        return view;
    }

    OgleListAdapter(OgleFragment ogleFragment, byte b) {
        this(ogleFragment);
    }

}

package com.alravan.jy.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alravan.jy.App;
import com.alravan.jy.R;

/**
 * Photo grid of PublicNoticeActivity over activity.thumbUrls; "null_url" cells show the
 * placeholder. getItem returns the url, which onItemClick reads.
 */
final class PicGridAdapter extends BaseAdapter {

    private PublicNoticeActivity activity;

    PicGridAdapter(PublicNoticeActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.thumbUrls.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.thumbUrls.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // One cell is a quarter of the screen width, square, as the thumbnail level assumes.
            int cellWidth = App.getScreenWidth() / 4 - 2;
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellWidth));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String url = activity.thumbUrls.get(position);
        imageView.setImageResource(R.drawable.icon_recommend_default);
        if (!"null_url".equals(url)) {
            activity.imageLoader.displayImage(url, imageView);
        }
        return imageView;
    }
}

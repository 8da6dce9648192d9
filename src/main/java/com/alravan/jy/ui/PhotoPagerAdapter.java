/*
 * Pages through a ViewPhotosActivity's photos, with one ImageView per page. Each page first shows
 * the cached thumbnail for its position, or a default drawable. It then asks the universal image
 * loader to display the full photo URL into the same view. Pages are added to and removed from the
 * pager container directly, and the view itself serves as the page key.
 */
package com.alravan.jy.ui;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.LayoutParams;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.alravan.jy.R;
import com.alravan.util.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

final class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Page count and positions follow activity.photoUrls, and thumbUrls must be indexed the
     * same way.
     */
    private ViewPhotosActivity activity;

    public PhotoPagerAdapter(ViewPhotosActivity activity) {
        this.activity = activity;
    }

    /**
     * 取得页面的个数
     */
    @Override
    public final int getCount() {
        return activity.photoUrls.size();
    }

    /**
     * 销毁一个位置的Item
     * @param parent 容器
     * @param position 位置
     * @param object 当前存放的ImageView
     */
    @Override
    public final void destroyItem(final ViewGroup parent, final int position, final Object object) {
        // Removes the same ImageView that instantiateItem added and returned.
        parent.removeView((View) object);
    }

    /**
     * 初始化一个Item的内容
     * @param parent 容器
     * @param position 位置
     * @return 当前的ImageView
     */
    @Override
    public final Object instantiateItem(final ViewGroup parent, final int position) {
        // With an empty photoUrls list, the view is still added to the container but left blank.
        int size          = activity.photoUrls.size();
        ImageView imgView = new ImageView(activity.getApplicationContext());
        LayoutParams params = new LayoutParams();

        // FIT_CENTER scales each photo to fit the page while keeping its aspect ratio.
        imgView.setScaleType(ScaleType.FIT_CENTER);
        imgView.setLayoutParams(params);

        if (size != 0) {
            String imageUrl = activity.photoUrls.get(position);
            imgView.setTag(imageUrl);

            // A thumbnail already in the loader's cache gives an instant preview. Otherwise the
            // default recommend icon shows until displayImage replaces it with the full photo.
            Bitmap cacheImage = ImageLoaderManager.getCacheImage(activity.thumbUrls.get(position));
            if (cacheImage != null) {
                imgView.setImageBitmap(cacheImage);
            } else {
                imgView.setImageResource(R.drawable.icon_recommend_default);
            }

            ImageLoader.getInstance().displayImage(imageUrl, imgView);
        }

        parent.addView(imgView);
        return imgView;
    }

    /**
     * 判断一个View是否和ObjectItem相同
     */
    @Override
    public final boolean isViewFromObject(final View view, final Object item) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == item;
    }

    @Override
    public final int getItemPosition(Object object) {
        return activity.photoUrls.indexOf(object);
    }
}

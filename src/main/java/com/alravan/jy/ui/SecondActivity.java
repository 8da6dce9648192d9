/*
 * Shows a tapped status picture full screen, zooming it out of the thumbnail it was tapped on.
 */
package com.alravan.jy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.json.statu.Statu;
import com.alravan.util.ThumbnailZoomAnimator;

/**
 * 全屏查看动态图片: 从App.sharedImageView (点中的动态图片, tag是Statu) 放大, 点击缩回并关闭.
 */
public class SecondActivity extends Activity implements Runnable {

    private RelativeLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        container = (RelativeLayout) findViewById(R.id.zoom_container);
        // 容器挂到窗口后再开始放大
        container.post(this);
    }

    @Override
    public void run() {
        // The tapped view arrives through a static field, so it must be set, and carry a Statu
        // tag, before this activity starts; otherwise run fails.
        ImageView source = App.sharedImageView;
        Statu statu = (Statu) source.getTag();
        new ThumbnailZoomAnimator(this, source, container, statu.getSmallPic(), statu.getPic()).zoomIn();
    }
}

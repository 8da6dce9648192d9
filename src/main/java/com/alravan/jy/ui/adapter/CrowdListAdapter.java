/*
 * Adapter for a paged list of crowd search results that fetches rows through a PageLoader and
 * holds back avatar downloads while the list is moving. The base class asks for more rows through
 * onRangeRequested, and loadItems appends whatever the loader returns. Scroll-state changes toggle
 * the scrolling flag, which getItemView reads to decide whether to start an image load. Reload and
 * completion events from the base class go to the LoadCallback, so setLoadCallback must be called
 * before the list starts loading.
 */
package com.alravan.jy.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.json.SearchInfo;
import com.alravan.util.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CrowdListAdapter extends DataListAdapter<SearchInfo> {
    /**
     * Starts true, is cleared while a page fetch runs and is set back to true once it ends.
     */
    private AtomicBoolean loading = new AtomicBoolean(true);
    private LoadCallback loadCallback;
    private PageLoader pageLoader;
    private boolean scrolling = false;

    /**
     * Stopping a scroll rebinds the visible rows, so avatars skipped during the scroll are loaded
     * then.
     */
    private void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        if (!scrolling) {
            notifyDataSetChanged();
        }
    }

    /**
     * Synchronized so two range requests cannot fetch and append at the same time; a null or empty
     * page adds nothing, and nothing happens until setPageLoader has been called.
     */
    private synchronized void loadItems(int offset, int limit) {
        if (pageLoader != null) {
            loading.set(false);
            List<SearchInfo> items = pageLoader.fetchPage(offset, limit);
            if (items != null && items.size() > 0) {
                addItems(items.toArray(new SearchInfo[items.size()]));
            }
            loading.set(true);
        }
    }

    @Override
    View getItemView(int position, View convertView) {

        SearchInfo searchInfo = getItemAt(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(App.getInstance()).inflate(R.layout.fragment_crowd_item, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.crowd_avatar);
        // Convert views are recycled, so the avatar is reset to the default and the badge is
        // hidden before binding; otherwise the previous row's image and badge would stay visible.
        imageView.setImageResource(R.drawable.icon_sea_default);
        ImageView vImageView = (ImageView) convertView.findViewById(R.id.crowd_v);
        vImageView.setVisibility(View.GONE);
        ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();

        String authlevels = searchInfo.authlevel;
        // Auth levels "1", "2" and "3" each show their own badge drawable; any other value, or an
        // empty one, leaves the badge hidden.
        if(!TextUtils.isEmpty(authlevels)){
            if(authlevels.equals("1")){
                vImageView.setImageResource(R.drawable.itemv1_sea);
                vImageView.setVisibility(View.VISIBLE);
            }else  if(authlevels.equals("2")){
                vImageView.setImageResource(R.drawable.itemv2_sea);
                vImageView.setVisibility(View.VISIBLE);
            }else  if(authlevels.equals("3")){
                vImageView.setImageResource(R.drawable.item_sea);
                vImageView.setVisibility(View.VISIBLE);
            }
        }

        String imageUrl = searchInfo.getIcon();
        // While scrolling, only images already in the cache are shown
        boolean loadImage = !scrolling ? true : ImageLoaderManager.isImageOnCache(imageUrl, imageView) ? true : false;
        if (loadImage) {
            imageLoader.displayImage(searchInfo.getIcon(), imageView);
        }
        return convertView;
    }

    @Override
    protected void onLoadMore() {
        // No null check, so loadCallback must already be set.
        loadCallback.onRefresh();
    }

    @Override
    protected final void onRangeRequested(int offset, int limit) {
        // The requested limit is not passed on; each fetch asks for 16 items starting at the given
        // offset.
        loadItems(offset, 16);
    }

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void setLoadCallback(LoadCallback cb) {
        loadCallback = cb;
    }

    @Override
    protected void onLoadComplete() {
        loadCallback.onLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
        // Any state other than idle, including touch scrolling and flinging, counts as scrolling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            setScrolling(false);
        } else {
            setScrolling(true);
        }
        super.onScrollStateChanged(scrollView, scrollState);
    }

}

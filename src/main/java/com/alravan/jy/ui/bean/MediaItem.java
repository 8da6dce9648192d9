/*
 * Plain holder for one media resource: title, tag, relative path, extra text, date, count, order
 * index and a flag. getFullUrl is the only derived value; it builds a full address from the stored
 * relative path.
 */
package com.alravan.jy.ui.bean;

import android.text.TextUtils;

import com.alravan.util.AppUtils;

import java.util.Date;

public final class MediaItem {
    /**
     * 此多媒体资源的标题
     */
    private String title;

    /**
     * 此多媒体资源的标签
     */
    private String tag;
    /**
     * 此多媒体资源的相对路径,非全路径
     * 
     * @see #getFullUrl()
     */
    private String path;
    /**
     * 此多媒体资源的额外信息
     */
    private String extra;
    /**
     * 此多媒体资源的日期
     */
    private Date date;
    private int count;
    /**
     * 此多媒体的顺序
     */
    private int index;
    private boolean flag;

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    public int getCount() {
        return count;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getTag() {
        return tag;
    }
    public int getIndex() {
        return index;
    }

    /**
     * 返回此多媒体资源的全路径
     */
    public String getFullUrl() {
        // A null or empty path gives null. Otherwise the path is appended directly to the fixed
        // media host with no separator, so it needs its own leading slash, and the result passes
        // through addThumbnailSuffix with 2.
        return TextUtils.isEmpty(path) ? null : AppUtils.addThumbnailSuffix("http://media.example" + path, 2);
    }
}

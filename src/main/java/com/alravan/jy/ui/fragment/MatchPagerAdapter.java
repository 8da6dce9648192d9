package com.alravan.jy.ui.fragment;

import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.json.RecUser;
import com.alravan.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the pages of the match pager from the fragment's shared users list, inflating one view
 * per user. If the list is empty when a page is built, an empty-state layout with a button is used
 * instead. Every clickable child gets the fragment as its click listener, and the user controls
 * get the RecUser as their tag, so one handler in the fragment can tell which user and which
 * control was hit.
 */
final class MatchPagerAdapter extends PagerAdapter {

    private MatchFragment matchFragment;
    private LayoutInflater inflater;

    public MatchPagerAdapter(MatchFragment fragment, LayoutInflater inflater) {
        this.matchFragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public final int getCount() {
        // The count reads the shared list directly, so the fragment must call notifyDataSetChanged
        // after each change to users, as PagerAdapter requires.
        return this.matchFragment.users.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        View view;
        LayoutInflater layoutInflater = this.inflater;
        if (this.matchFragment.users.size() == 0) {
            // The button text comes from a string resource parsed as HTML, and its clicks go to
            // the same fragment listener.
            view = layoutInflater.inflate(R.layout.match_empty_layout, viewGroup, false);
            Spanned formattedHint = Html.fromHtml(this.matchFragment.getString(R.string.match_empty_btn_txt));
            Button emptyBtn = (Button) view.findViewById(R.id.matchEmptyBtn);
            emptyBtn.setText(formattedHint);
            emptyBtn.setOnClickListener(this.matchFragment);
        } else {
            // position indexes users directly, so it must be below users.size().
            RecUser matchUser = this.matchFragment.users.get(position);
            view = layoutInflater.inflate(R.layout.match_item, viewGroup, false);
            // The same RecUser is set as the tag on the root, the click area, both images and the
            // delete view, so the fragment's listener can read the user from whichever view was
            // clicked.
            view.setTag(matchUser);
            TextView briefView = (TextView) view.findViewById(R.id.matchBriefView);
            ImageView imageView = (ImageView) view.findViewById(R.id.matchImageView);
            ImageView vImageView = (ImageView) view.findViewById(R.id.matchVImageView);
            imageView.setOnClickListener(this.matchFragment);
            View clickLayout = view.findViewById(R.id.matchClickLayout);
            clickLayout.setTag(matchUser);
            clickLayout.setOnClickListener(this.matchFragment);
            imageView.setTag(matchUser);
            vImageView.setOnClickListener(this.matchFragment);
            vImageView.setTag(matchUser);
            View delView = view.findViewById(R.id.matchDelView);
            delView.setOnClickListener(this.matchFragment);
            delView.setTag(matchUser);
            // authlevel 1, 2 and 3 pick their own badge; any other level passes 0, so no badge
            // drawable is chosen.
            vImageView.setImageResource(
                    matchUser.authlevel == 1 ? R.drawable.itemv1_match :
                            matchUser.authlevel == 2 ? R.drawable.itemv2_match :
                                    matchUser.authlevel == 3 ? R.drawable.itemv3_match : 0
            );
            ImageLoader.getInstance().displayImage(matchUser.getIconUrl(), imageView);
            String text = "";
            int shareIconRes = 0;
            // degree 1 and degree above 1 choose different description strings; degree 0 or less
            // leaves the text empty, though the share icon is still taken from link.type. With no
            // link, both text and icon stay empty.
            if (matchUser.link != null) {
                int degree = matchUser.link.degree;
                if (degree == 1) {
                    text = this.matchFragment.getString(R.string.match_link_des);
                } else if (degree > 1) {
                    text = this.matchFragment.getString(R.string.match_link_des2);
                }
                shareIconRes = AppUtils.shareIconRes(matchUser.link.type);
            }
            // Empty text hides the line as INVISIBLE, not GONE, so it keeps its space in the
            // layout. The placeholder text is set but not seen.
            if (TextUtils.isEmpty(text)) {
                briefView.setText("1\u5929\u524d\u52a0\u5165");
                briefView.setVisibility(View.INVISIBLE);
            } else {
                briefView.setText(text);
                briefView.setVisibility(View.VISIBLE);
            }
            // Resource 0 for the left drawable means no icon is drawn.
            briefView.setCompoundDrawablesWithIntrinsicBounds(shareIconRes, 0, 0, 0);
        }
        // The page must be added to the container here; destroyItem removes the same view, and
        // isViewFromObject treats the view itself as the page key.
        viewGroup.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. Without it, a
     * removed user's page would stay on screen.
     */
    @Override
    public final int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

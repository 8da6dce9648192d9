/*
 * Maps a share-menu choice index to a channel tag and stores it on the PublicNoticeActivity
 * through prepareSharedInfo, then starts the matching share call on that activity.
 */
package com.alravan.jy.ui;

import com.alravan.jy.ui.view.ChoiceListener;

/**
 * 媒体选择
 *
 */
final class ShareSelectionListener implements ChoiceListener {
        private PublicNoticeActivity activity;

        private ShareSelectionListener(PublicNoticeActivity activity) {
                super();
                this.activity = activity;
        }

        /**
         * The byte argument is never read; this constructor is only the package-visible way into
         * the private one.
         */
        ShareSelectionListener(PublicNoticeActivity activity, byte unused) {
                this(activity);
        }

	@Override
	public final void onChoice(int which) {
                // Index 0 uses the "sina" tag and shareToWeibo. Indexes 1 and 2 both call
                // shareProfile and differ only in the tag, "wx-session" versus "wx-timeline". Any
                // other index does nothing.
                switch (which) {
                case 0:
                        PublicNoticeActivity.prepareSharedInfo(activity, "sina");
                        activity.shareToWeibo();
                        break;
                case 1:
                        PublicNoticeActivity.prepareSharedInfo(activity, "wx-session");
                        activity.shareProfile();
                        break;
                case 2:
                        PublicNoticeActivity.prepareSharedInfo(activity, "wx-timeline");
                        activity.shareProfile();
                        break;
                }
        }

}

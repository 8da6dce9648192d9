/*
 * Handler that forwards background results to its bubble on the Looper thread current at
 * construction. Message what 0 calls updateImage with the Bundle "url" and a Bitmap obj. Message
 * what 2 calls updateText with arg1 and a CharSequence obj. A List obj leaves both null, and other
 * what values are ignored.
 */
package com.alravan.jy.ui.view.bubble;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.List;

final class BubbleHandler extends Handler {

	private BaseChatBubble bubble;

	BubbleHandler(BaseChatBubble bubble) {
		super();
		this.bubble = bubble;
	}
	
	@Override
    public final void handleMessage(final Message msg) {
        String url = msg.getData().getString("url");

        Bitmap bitmap = null;
        CharSequence text = null;

        if (msg.obj instanceof List<?>) {
            // 列表内容不做处理

        } else if (msg.obj instanceof CharSequence) {
            text = (CharSequence) msg.obj;

        } else if (msg.obj instanceof Bitmap) {
            bitmap = (Bitmap) msg.obj;
        }

        switch (msg.what) {

        case 0:
            bubble.updateImage(url, bitmap);
            break;

        case 2:
            bubble.updateText(msg.arg1, text);
            break;
        }
    }
}

/*
 * Abstract chat row that turns a message's numeric status and side into one of six display states
 * and hands each state to a subclass hook. setMessage stores the message and maps status 0, 1 or 2
 * to sending, ok or failed for a sender, or to receiving, ok or failed for a receiver. It then
 * sets the background and the HH:mm time, calls the matching show method, and finally calls
 * bindExtra. onFinishInflate must run before setMessage so that the child views exist, and
 * subclasses call it before looking up their own views.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.message.MessageManager;
import com.alravan.jy.ui.command.Playable;
import com.alravan.jy.ui.command.UiCommands;
import com.alravan.util.AppUtils;
import com.alravan.util.DateUtils;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseChatBubble extends RelativeLayout {
  /**
   * Static, so one pool is shared by every bubble; the first onFinishInflate that finds it null
   * builds it.
   */
  protected static ThreadPoolExecutor threadPoolExecutor;
  /**
   * Stays NONE when the message status is not 0, 1 or 2, and then setMessage calls no show method.
   */
  protected CustomStatus status = CustomStatus.NONE;
  protected TextView timeView;
  protected ImageView errorIcon;
  protected UiCommands callback;
  protected ProgressBar progressBar;
  protected ViewGroup backgroundView;
  protected AlravanMsg message;
  protected Handler handler = new BubbleHandler(this);

  public BaseChatBubble(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseChatBubble(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  // Retries the message: receivers fetch it again, senders send it again.
  void resend() {
    // Without a network only a toast appears. The flag passed to resendMsg is true for every
    // content type other than 0.
    if (!AppUtils.isNetworkAvailable(getContext())) {
      showToastResource(R.string.network_error);
    } else if (message.isReceiver()) {
      MessageManager.getInstance().retryMsg(message);
    } else {
      boolean notText = message.getContentType() != 0;
      MessageManager.getInstance().resendMsg(message, notText);
    }
  }

  protected final void showToastResource(int resId) {
    Context context = getContext();
    String txt = context.getString(resId);
    showToast(txt);
  }

  protected void updateText(int msgId, CharSequence text) {

  }

  protected void bindExtra(AlravanMsg msg) {

  }

  public final void setCallback(UiCommands callback) {
    this.callback = callback;
  }

  protected final void showToast(String toastMsg) {
    if (!TextUtils.isEmpty(toastMsg))
      Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
  }

  protected void updateImage(String imageUrl, Bitmap bmp) {
    return;
  }

  public final void setMessage(AlravanMsg msg) {
    // A null message is ignored, so the earlier message and its state stay on screen.
    if (msg == null) {
      return;
    }
    this.message = msg;
    // Reset first so an unmatched status does not keep the state from an earlier call.
    status = CustomStatus.NONE;

    // For example, status 2 gives SEND_FAIL when isSender is true and RECEIVE_FAIL on a receiver.
    switch (message.getStatus()) {
      case 0:
        if (message.isSender()) {
          status = CustomStatus.SENDING;

        } else {
          status = CustomStatus.RECEVING;

        }
        break;
      case 1:
        if (message.isSender()) {
          status = CustomStatus.SEND_OK;

        } else {
          status = CustomStatus.RECEIVE_OK;
        }
        break;
      case 2:
        if (message.isSender()) {
          status = CustomStatus.SEND_FAIL;
        } else {
          status =CustomStatus.RECEIVE_FAIL;
        }
        break;
    }
    status = status;
    // Runs only after message is assigned, because updateBackground reads message.isSender().
    updateBackground();

    if (timeView != null) {
      // An original time of 0 counts as absent, so the creation time is shown instead; both are
      // read as milliseconds since the epoch.
      if (message.getOriginalTime() != 0)
        timeView.setText(DateUtils.formatDate(new Date(message.getOriginalTime()),
            "HH:mm"));
      else
        timeView.setText(DateUtils.formatDate(new Date(message.getCreateTime()),
            "HH:mm"));
    }

    switch (status) {
      case SENDING:
        showSending();
        break;
      case SEND_OK:
        showSendOk();
        break;
      case SEND_FAIL:
        showSendFail();
        break;
      case RECEVING:
        showReceiving();
        break;
      case RECEIVE_OK:
        showReceiveOk();
        break;
      case RECEIVE_FAIL:
        showReceiveFail();
        break;
    
    }

    // Subclass binding runs last, after the state hook.
    bindExtra(message);
  }

  protected abstract void showSending();

  protected abstract void showSendOk();

  protected abstract void showSendFail();

  protected abstract void showReceiving();

  protected abstract void showReceiveOk();

  protected abstract void showReceiveFail();
 
  protected abstract Playable getBubbleAction();

  protected void updateBackground() {

    if (backgroundView != null) {
      if (message.isSender()) {
        backgroundView.setBackgroundResource(R.drawable.bg_text_im_content_self);
      } else {
        backgroundView.setBackgroundResource(R.drawable.bg_text_im_content_other);
      }
    }
  }

  /**
   * callback must have been set through setCallback whenever the subclass returns an action.
   */
  protected final void performAction() {
    Playable action = getBubbleAction();
    if (action != null) {
      callback.play(action);
    }
  }

  @Override
  protected void onFinishInflate() {
    // A lookup gives null when the layout lacks that id, which is why the listener, time and
    // background code check for null first.
    backgroundView = (ViewGroup) findViewById(R.id.background_view);
    avatarView = (ImageView) findViewById(R.id.img_chat_avatar);
    errorIcon = (ImageView) findViewById(R.id.img_chat_error);
    timeView = (TextView) findViewById(R.id.tv_chat_time);
    progressBar = (ProgressBar) findViewById(R.id.pb_send_loading);

    // One listener, built with this bubble, serves both the error icon and the avatar.
    RetryClickListener listener = new RetryClickListener(this);
    if (errorIcon != null)
      errorIcon.setOnClickListener(listener);
    if (avatarView != null)
      avatarView.setOnClickListener(listener);
    // Two core threads and at most five. A task is queued in 10 slots once both core threads are
    // busy. When the queue is full and five threads run, the oldest waiting task is dropped for
    // the new one. Threads above the core two end after 1 second idle.
    if (threadPoolExecutor == null)
      threadPoolExecutor = new ThreadPoolExecutor(2, 5, 1, TimeUnit.SECONDS,
          new ArrayBlockingQueue<Runnable>(10),
          new ThreadPoolExecutor.DiscardOldestPolicy());

  }

  private ImageView avatarView;
}

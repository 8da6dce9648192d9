/*
 * Abstract text-row base. For the sending, sent, failed and received-ok states it sets the error
 * icon and progress bar and then lets the subclass draw its content through start. The receiving
 * and receive-failed states skip start, so no content is drawn in them.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alravan.jy.ui.command.Playable;

public abstract class MyLiChat extends BaseChatBubble {

  public MyLiChat(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void refreshViews() {
    ViewGroup background = backgroundView;
    // Every state hook that reaches here has already set the icon and progress bar visibility.
    start();
  }

  /**
   * Called from four of the six state hooks, with message already set.
   */
  protected abstract void start();

  @Override
  protected final void showSending() {
    errorIcon.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    refreshViews();
  }

  @Override
  protected final void showSendOk() {
    errorIcon.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    refreshViews();
  }

  @Override
  protected final void showSendFail() {
    errorIcon.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    refreshViews();
  }

  @Override
  protected final void showReceiving() {

  }

  @Override
  protected final void showReceiveOk() {
    errorIcon.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    refreshViews();
  }

  @Override
  protected final void showReceiveFail() {

  }

  @Override
  protected final Playable getBubbleAction() {
    return null;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

}

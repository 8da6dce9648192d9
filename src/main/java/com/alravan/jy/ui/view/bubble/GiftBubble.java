/*
 * Row that parses the message's JSON text into an OgleModel and shows its name, cost, score,
 * popularity and image. Each text view is filled by using its own layout text as a format pattern.
 * bindExtra also makes the whole row clickable through a GiftClickListener built with this bubble.
 * The state hooks show or hide the base error icon and progress bar.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.json.OgleModel;
import com.alravan.jy.ui.command.Playable;
import com.alravan.util.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GiftBubble extends BaseChatBubble {
  
  private ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();

  private TextView titleView;
  private TextView consumeView;
  private TextView descView;
  private TextView scoreView;
  private ImageView imageView;
  
  /**
   * Holds the model from the latest bindExtra; it is package-private.
   */
  OgleModel model;

  public GiftBubble(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The view's first text is the pattern, kept in a tag, and the result replaces the shown text. For
   * example, "%s %s" with ("Rose", "x") becomes "Rose x". A second call formats the same pattern.
   */
  private static void formatText(TextView title, Object... args) {
    // The title view's id serves only as the tag key, so one key works on all four views.
    Object pattern = title.getTag(R.id.gift_bubble_title);
    if (pattern == null) {
      pattern = title.getText().toString();
      title.setTag(R.id.gift_bubble_title, pattern);
    }
    String result = String.format((String) pattern, args);
    title.setText(result);
  }

  @Override
  protected final void bindExtra(AlravanMsg msg) {
    model = JsonUtils.fromJson(msg.getJsonText(), OgleModel.class);
    // The second title argument depends only on whether this user received the message.
    String title = msg.isReceiver() ? "回复Ta" : "对方回复";
    // Each layout text needs as many format slots as arguments here. String.format ignores extra
    // arguments and throws when there are too few.
    formatText(titleView, model.name, title);
    formatText(consumeView, model.cost);
    formatText(scoreView, model.award, model.popularity);
    formatText(descView, model.popularityPerDay);
    
    String url = model.img;
    imageLoader.displayImage(url, imageView);
    // A new listener replaces the previous one on every bind.
    GiftClickListener listener = new GiftClickListener(this);
    setOnClickListener(listener);
  }

  @Override
  protected final void showSending() {
    errorIcon.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  protected final void showSendOk() {
    errorIcon.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected final void showSendFail() {
    errorIcon.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected final void showReceiving() {
  }

  @Override
  protected final void showReceiveOk() {
    errorIcon.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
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
    consumeView = (TextView) findViewById(R.id.gift_bubble_consume_score);
    descView = (TextView) findViewById(R.id.gift_bubble_desc);
    scoreView = (TextView) findViewById(R.id.gift_bubble_score_and_popular);
    titleView = (TextView) findViewById(R.id.gift_bubble_title);
    imageView = (ImageView) findViewById(R.id.gift_bubble_img);
    
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Defers to RelativeLayout and leaves measurement unchanged.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}

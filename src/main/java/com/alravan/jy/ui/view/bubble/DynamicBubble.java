/*
 * Row that parses the message's JSON text into a DynamicModel and shows it as a title, a body text
 * and an optional thumbnail. bindExtra runs after the base class has applied the state. It reads
 * the JSON field by field and then fills the three views. A parse failure is printed and leaves
 * the model partly filled. The sending, sent and failed states show or hide the base error icon
 * and progress bar.
 */
package com.alravan.jy.ui.view.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.json.DynamicModel;
import com.alravan.jy.json.statu.Statu;
import com.alravan.jy.json.statu.StatuUser;
import com.alravan.jy.ui.command.Playable;
import com.alravan.util.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicBubble extends BaseChatBubble {
  
  /**
   * Taken from the shared loader manager when the view is constructed, before inflation.
   */
  private ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
  
  private TextView titleView;
  
  private TextView bodyView;
  
  private ImageView imageView;

  public DynamicBubble(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected final void bindExtra(AlravanMsg msg) {
    // A fresh model on each bind, so fields missing from this message's JSON keep their defaults
    // rather than an earlier message's values.
    DynamicModel dyModel = new DynamicModel();
    JSONObject jsonObj;
    try {
      // Expects a top-level "content" string and a "status" object, plus a top-level "user" object
      // when present.
      jsonObj = new JSONObject(msg.getJsonText());
      // content must be a JSON string for this cast. A missing status object throws JSONException
      // after status is set, which leaves status as an empty Statu.
      dyModel.content = (String) jsonObj.get("content");
      dyModel.status = new Statu();
      JSONObject statusJson = jsonObj.getJSONObject("status");
      
      // Each status field is read only when the "status" object has it. If any get call throws,
      // the catch below skips every field after it.
      if (statusJson.has("audio"))
        dyModel.status.audio = statusJson.getString("audio");
      if (statusJson.has("type"))
        dyModel.status.type = statusJson.getInt("type");
      if (statusJson.has("id"))
        dyModel.status.id = statusJson.getLong("id");
      if (statusJson.has("content"))
        dyModel.status.content = statusJson.getString("content");
      if (statusJson.has("pic"))
        dyModel.status.pic = statusJson.getString("pic");
      if (statusJson.has("audio_length"))
        dyModel.status.audio_length = statusJson.getString("audio_length");
      if (statusJson.has("lat"))
        dyModel.status.lat = statusJson.getDouble("lat");
      if (statusJson.has("lon"))
        dyModel.status.lon = statusJson.getDouble("lon");
      if (statusJson.has("distance"))
        dyModel.status.distance = (float) statusJson.getDouble("distance");
      if (statusJson.has("createtime"))
        dyModel.status.createtime = statusJson.getLong("createtime");
      if (statusJson.has("comment_count"))
        dyModel.status.comment_count = statusJson.getInt("comment_count");
      if (statusJson.has("praise_count"))
        dyModel.status.praise_count = statusJson.getInt("praise_count");
      // The user object is turned back into a string so that JsonUtils can map it onto StatuUser.
      if (jsonObj.has("user"))
        dyModel.status.user = JsonUtils.fromJson(jsonObj.getJSONObject("user").toString(),StatuUser.class);
        
    } catch (JSONException e) {
      // Only JSON errors are caught, and binding goes on with whatever fields were set.
      e.printStackTrace();
    }
    
    
    // content stays null if the parse above failed. Flag 2 with the fmw_dongtai_zan text
    // shows the fmw_dongtai_comment title instead.
    if(getResources().getString(R.string.fmw_dongtai_zan).equals(dyModel.content) && msg.getFlag() == 2) {
      titleView.setText(getResources().getString(R.string.fmw_dongtai_comment));
    }else{
      titleView.setText(dyModel.content);
    }
    
    // status is null only when parsing failed before it was created. A null status or null status
    // content gives an empty body.
    String txt = "";
    if (dyModel.status != null) {
      txt = dyModel.status.content;
    }
    bodyView.setText(txt);

    if (dyModel.status != null) {
      if (!TextUtils.isEmpty(dyModel.status.pic)) {
        imageView.setVisibility(View.VISIBLE);
        Log.e("小图", dyModel.status.getPic().replace(".jpg", "_160.jpg"));
        // The thumbnail URL replaces every .jpg with _160.jpg; for example, a/b.jpg loads
        // a/b_160.jpg, and a pic without .jpg loads unchanged.
        imageLoader.displayImage(dyModel.status.getPic().replace(".jpg", "_160.jpg"), imageView);
      }else{
        // Hidden in both no-picture cases so an image from an earlier bind does not stay visible.
        imageView.setVisibility(View.GONE);
      }
    }else{
      imageView.setVisibility(View.GONE);
    }
    
  }

  @Override
  protected final void showSending() {
    // errorIcon and progressBar come from the base onFinishInflate and must exist in this layout.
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

  /**
   * The receiving and receive-failed states change nothing.
   */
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
    titleView = (TextView) findViewById(R.id.dynamic_bubble_title);
    bodyView = (TextView) findViewById(R.id.dynamic_bubble_body);
    imageView = (ImageView) findViewById(R.id.dynamic_img);
  }

}

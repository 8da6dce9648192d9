/*
 * Static helpers used across the app. The network methods send blocking HttpRequest calls with the
 * same JSON, user-agent and cookie headers, parse the body with JsonUtils, and mostly catch
 * failures, returning null or a fixed code instead of throwing. The image methods decode with
 * purgeable options, sample down, apply EXIF rotation and recompress to JPEG; the stream methods
 * copy, report progress and close through closeStreams. Shared static state is created on first
 * use and reused: the notification manager and sound, the single wake lock held between
 * acquireWakeLock and releaseWakeLock, and the timestamp isDebounced compares against.
 */
package com.alravan.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.data.UpdateInfo;
import com.alravan.jy.dao.BaseDao;
import com.alravan.jy.dao.MessageDao;
import com.alravan.jy.dao.SessionDao;
import com.alravan.jy.dao.region.CityDao;
import com.alravan.jy.dao.region.ProvinceDao;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.jy.httpmsg.model.RichMessage;
import com.alravan.jy.httpmsg.listener.ProgressListener;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.httpmsg.data.AlravanRichMsg;
import com.alravan.jy.json.CoinConfig;
import com.alravan.jy.json.Coins;
import com.alravan.jy.json.DisLike;
import com.alravan.jy.json.MyCoins;
import com.alravan.jy.json.PullBlack;
import com.alravan.jy.json.RecList;
import com.alravan.jy.json.User;
import com.alravan.jy.paypment.alipay.Base64;
import com.alravan.jy.service.PushService;
import com.alravan.jy.ui.FilterActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.PublicNoticeActivity;
import com.alravan.jy.ui.SexConfirmActivity;
import com.alravan.jy.ui.StartActivity;
import com.alravan.jy.ui.TosActivity;
import com.alravan.jy.ui.V1Activity;
import com.alravan.jy.ui.bean.TextCount;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class AppUtils {
  /**
   * Resource ids, strings, dimensions and animations of the pull-to-refresh views, exposed as
   * static constants so other code can reach them through this class.
   */
  public static final int pullToRefreshSubTextId = R.id.pull_to_refresh_sub_text;
  public static final int pullToRefreshFromBottomRefreshingLabel = R.string.pull_to_refresh_from_bottom_refreshing_label;
  public static final int pullToRefreshRefreshingLabel = R.string.pull_to_refresh_refreshing_label;
  public static final int indicatorRightPadding = R.dimen.indicator_right_padding;
  public static final int pullToRefreshPullLabel = R.string.pull_to_refresh_pull_label;
  public static final int pullToRefreshFromBottomReleaseLabel = R.string.pull_to_refresh_from_bottom_release_label;
  public static final int slideOutToBottomAnim = R.anim.slide_out_to_bottom;
  public static final int slideOutToTopAnim = R.anim.slide_out_to_top;
  public static final int slideInFromBottomAnim = R.anim.slide_in_from_bottom;
  public static final int slideInFromTopAnim = R.anim.slide_in_from_top;
  public static final int indicatorInternalPadding = R.dimen.indicator_internal_padding;
  public static final int headerFooterTopBottomPadding = R.dimen.header_footer_top_bottom_padding;
  public static final int headerFooterLeftRightPadding = R.dimen.header_footer_left_right_padding;
  public static final int pullToRefreshImageId = R.id.pull_to_refresh_image;
  public static final int indicatorBgTopDrawable = R.drawable.indicator_bg_top;
  public static final int defaultPtrRotateDrawable = R.drawable.default_ptr_rotate;
  public static final int indicatorBgBottomDrawable = R.drawable.indicator_bg_bottom;
  /**
   * Sound for message notifications, resolved from notification.mp3 in the app's private files on
   * the first showMessageNotification and reused after that.
   */
  private static Uri notificationSoundUri;
  public static final int pullToRefreshProgressId = R.id.pull_to_refresh_progress;
  public static final int pullToRefreshTextId = R.id.pull_to_refresh_text;
  public static final int gridViewId = R.id.gridview;
  public static final int pullToRefreshReleaseLabel = R.string.pull_to_refresh_release_label;
  public static final int pullToRefreshFromBottomPullLabel = R.string.pull_to_refresh_from_bottom_pull_label;
  /**
   * Time of the last isDebounced call that returned false; it is 0 until then, so the first call
   * always passes.
   */
  private static long lastCheckTime;
  /**
   * Created by notificationManager() on first use.
   */
  private static NotificationManager notificationManager;
  /**
   * The one wake lock this class holds; non-null only between a successful acquireWakeLock and
   * releaseWakeLock.
   */
  private static PowerManager.WakeLock wakeLock;

  /**
   * Distance in kilometres from location to the given coordinates as display text, or null when
   * location or either coordinate is null, or when isLocationValid rejects the location.
   */
  public static CharSequence distanceText(Double latitude, Double longitude, com.baidu.location.a location) {
    String cString = null;
    if (location == null) {
      cString = null;
    } else if ((latitude == null) || (longitude == null)) {
      cString = null;
    } else if (!isLocationValid(location)) {
      cString = null;
    } else {
      // The values of location.a() and location.b() are set, in that order, as latitude and
      // longitude of the second Location below.
      double d1 = location.a();
      double d2 = location.b();
      double d3 = latitude.doubleValue();
      double d4 = longitude.doubleValue();
      Location localLocation = new Location("");
      localLocation.setLatitude(d3);
      localLocation.setLongitude(d4);
      Location localLocation1 = new Location("");
      localLocation1.setLatitude(d1);
      localLocation1.setLongitude(d2);
      // distanceTo gives metres, so dividing by 1000 gives kilometres, e.g. 2350 m becomes 2.35.
      float f = localLocation.distanceTo(localLocation1) / 1000.0F;
      // Anything under 100 m is raised to 0.1, e.g. 40 m gives 0.04 and becomes 0.1, so the
      // distance never reads as zero.
      if (f < 0.1F) f = 0.1F;
      cString = String.format("", Float.valueOf(f));
    }
    return cString;
  }

  /**
   * Maps EXIF orientation codes to clockwise degrees for Matrix.postRotate: 6 gives 90, 3 gives
   * 180, 8 gives 270, and every other code, normal and mirrored ones included, gives 0.
   */
  public static float exifToDegrees(int orientation) {
    float f = 0.0F;
    if (orientation == 6)
      f = 90.0F;
    else if (orientation == 3)
      f = 180.0F;
    else if (orientation == 8)
      f = 270.0F;
    return f;
  }

  /**
   * Reads a field by name through reflection, private ones included; getDeclaredField looks only
   * at the runtime class itself, so a field inherited from a superclass throws
   * NoSuchFieldException.
   */
  public static Object readField(Object target, String fieldName) throws IllegalAccessException, NoSuchFieldException {
    Field field = target.getClass().getDeclaredField(fieldName);
    field.setAccessible(true);
    return field.get(target);
  }

  /**
   * Resolves a picked Uri to a file path, returning null unless that file exists on disk.
   */
  public static String getPathFromUri(Activity activity, Intent intent) {
    Uri data = intent.getData();
    // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here; the
    // _data column holds the file path for media-store Uris.
    Cursor cursor = activity.managedQuery(data, new String[] { "_data" }, null, null, null);
    String path;
    if (cursor != null && cursor.getCount() != 0) {
      int columnIndex = cursor.getColumnIndexOrThrow("_data");
      cursor.moveToFirst();
      path = cursor.getString(columnIndex);
      if (TextUtils.isEmpty(path) || !new File(path).exists())
        return null;
    } else {
      boolean exists;
      // With no matching row only file: Uris can still be resolved, straight from their path;
      // every other scheme gives null.
      if (data.getScheme().equals("file")) {
        path = data.getPath();
        exists = new File(path).exists();
      } else {
        exists = false;
        path = null;
      }
      if (!exists)
        return null;
    }
    return path;
  }

  /**
   * Posts a DisLike with the given id as JSON and returns the reply's errno; any network or parse
   * failure returns 404, a code errorMessage also has a case for.
   */
  public static int dislikeUser(long likeId) {
    int i = 0;
    try {
      DisLike disLike = new DisLike();
      disLike.id = likeId;
      String str = JsonUtils.toJson(disLike);
      // Same request shape as the other service calls: empty LANG, JSON content type, the device
      // user agent and the saved cookie, with a gzip body accepted and inflated before parsing.
      i = ((Result) JsonUtils.fromJson(
          com.github.kevinsawicki.http.HttpRequest.post((CharSequence) "https://rec.api.example/recommended/dislike").header("LANG", "")
              .header("Content-Type", "application/json").header("User-Agent", DeviceInfoCollector.getUserAgent()).header("Cookie", com.alravan.jy.App.getCookie() + "")
              .acceptGzipEncoding().uncompress(true).send((CharSequence) str).body("UTF-8"), Result.class)).errno;
    } catch (Exception e) {
      Log.d("RECAPI", "error", e);
      i = 404;
    }
    return i;
  }

  /**
   * Sends a PullBlack for uname and type as JSON and returns the reply's errno; on any failure it
   * returns 1, its starting value, unlike the 404 of dislikeUser.
   */
  public static int blockUser(String uname, int type) {
    int val = 1;
    try {
      PullBlack blockInfo = new PullBlack();
      blockInfo.uname = uname;
      blockInfo.type = type;
      String str = JsonUtils.toJson(blockInfo);
      Log.e("body", "---------------");
      Log.e("body", str);
      Log.e("body", "---------------");
      val = ((Result) JsonUtils.fromJson(
          com.github.kevinsawicki.http.HttpRequest.post((CharSequence) "https://rec.api.example/recommended/dislike").header("LANG", "")
              .header("Content-Type", "application/json").header("User-Agent", DeviceInfoCollector.getUserAgent()).header("Cookie", com.alravan.jy.App.getCookie() + "")
              .acceptGzipEncoding().uncompress(true).send((CharSequence) str).body("UTF-8"), Result.class)).errno;
    } catch (Exception e) {
      Log.d("RECAPI", "error", e);
    }
    return val;
  }

  /**
   * Claims the check-in award with a GET and parses the reply as Coins; returns null when the
   * request or parsing fails.
   */
  public static Coins checkIn() {
    Coins coins;
    try {
      coins = JsonUtils.fromJson(
          HttpRequest.get((CharSequence) "https://account.api.example/credits/award/checkin").header("LANG", "")
              .header("Content-Type", "application/json").header("User-Agent", DeviceInfoCollector.getUserAgent()).header("Cookie", com.alravan.jy.App.getCookie() + "")
              .acceptGzipEncoding().uncompress(true).body("UTF-8"), Coins.class);
    } catch (Exception e) {
      Log.d("coinsAPI", "error", e);
      coins = null;
    }
    return coins;
  }

  /**
   * Every pref helper below shares the private (mode 0) myself preferences file of the App
   * instance.
   */
  private static SharedPreferences prefs() {
    return com.alravan.jy.App.getInstance().getSharedPreferences("myself", 0);
  }

  /**
   * Reads the whole stream as text in the platform default charset, joining lines without their
   * separators, e.g. a line a then a line b gives ab; the stream is closed in every case, and a
   * read error returns whatever was read before it.
   */
  public static String readStreamToString(InputStream inputStream) {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder builder = new StringBuilder();
    try {
      while (true) {
        String line = reader.readLine();
        if (line == null)
          break;
        builder.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        inputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return builder.toString();
  }

  /**
   * Shows and returns a dialog with the given message, no title and no way to cancel it; the
   * caller has to dismiss the returned dialog.
   */
  public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean cancelable) {
    ProgressDialog progressDialog = new ProgressDialog(context);
    progressDialog.setTitle(null);
    progressDialog.setMessage(message);
    progressDialog.setIndeterminate(false);
    progressDialog.setCancelable(false);
    progressDialog.show();
    return progressDialog;
  }

  /**
   * Buffers the whole stream in memory through copyStream with a 1048-byte buffer, reporting
   * running byte counts to progressListener, then decodes it with charsetName; the input is closed
   * only if closeInput, and a copy failure or unknown charset surfaces as RuntimeException.
   */
  public static String readStreamWithProgress(InputStream inputStream, String charsetName, int bufferSize, boolean closeInput, ProgressListener progressListener) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    copyStream(inputStream, outputStream, 1048, closeInput, true, progressListener);
    try {
      String str = outputStream.toString(charsetName);
      return str;
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Turns an XMPP chat message into an Intent with action com.alravan.xmppush.chat carrying an
   * AlravanMsg extra named msg, or returns null for a subtype none of the branches accept.
   */
  public static Intent xmppMessageToIntent(Message message) {
    Intent intent = new Intent();
    intent.setAction("com.alravan.xmppush.chat");
    AlravanMsg alravanMsg = new AlravanMsg();
    try {
      alravanMsg.setMsgServerID(Long.valueOf(message.getPacketID()));
    } catch (NumberFormatException e) {
      // packet ids that are not numeric leave the server id unset
    }
    alravanMsg.setMsgType(0);
    alravanMsg.setJid(message.getFrom());
    // A missing or empty subtype property makes plain content type 0; clt_status gives type 11 and
    // also keeps the body as JSON text.
    String subType = (String) message.getProperty("subtype");
    if (TextUtils.isEmpty(subType)) {
      alravanMsg.setContentType(0);
    } else if ("".equals(subType)) {
      alravanMsg.setContentType(10);
      alravanMsg.setJsonText(message.getBody());
    } else if (subType.equalsIgnoreCase("")) {
      alravanMsg.setContentType(2);
    } else if (subType.equalsIgnoreCase("")) {
      alravanMsg.setContentType(1);
    } else if (subType.equalsIgnoreCase("")) {
      alravanMsg.setContentType(10);
    } else if (subType.equalsIgnoreCase("clt_status")) {
      alravanMsg.setContentType(11);
      alravanMsg.setJsonText(message.getBody());
    } else {
      return null;
    }
    // Marked with flag 1 and unread, and stamped with the local time of conversion, not a time
    // taken from the packet.
    alravanMsg.setFlag(1);
    alravanMsg.setIsReaded(0);
    alravanMsg.setCreateTime(new Date().getTime());
    alravanMsg.setMsgText(message.getBody());
    intent.putExtra("msg", alravanMsg);
    return intent;
  }

  /**
   * If wider than 153 px the bitmap is scaled to width 153, otherwise if taller than 204 px to
   * height 204, keeping the aspect ratio and recycling the input once a scaled copy replaces it;
   * null or recycled input gives null. Synchronized on the class, so concurrent callers run one at
   * a time.
   */
  public static synchronized Bitmap compressBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
    if ((bitmap == null) || (bitmap.isRecycled())) {
      bitmap = null;
    } else {
      int orgHeight = bitmap.getHeight();
      int oryWidth = bitmap.getWidth();
      // The entry test uses >= but the scaling tests use >, so a bitmap exactly 153 wide and under
      // 204 tall comes back unchanged.
      if ((orgHeight >= 204) || (oryWidth >= 153)) {
        Bitmap scaledBitmap = null;
        if (oryWidth > 153)
          if (!bitmap.isRecycled()) {
            // Height follows the width ratio, e.g. 306x400: 400 / (306 / 153.0) = 200, giving
            // 153x200.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 153, (int) Math.floor(orgHeight / (oryWidth / 153.0)), false);
            if (!bitmap.isRecycled())
              bitmap.recycle();
          }
        // Once the width branch has recycled the input, the isRecycled check below skips this
        // branch, so height scaling only runs for bitmaps 153 px wide or narrower, e.g. 100x408
        // becomes 50x204.
        if (orgHeight > 204)
          if (!bitmap.isRecycled()) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.floor(oryWidth / (orgHeight / 204.0)), 204, false);
            if (!bitmap.isRecycled())
              bitmap.recycle();
          }
        if (scaledBitmap != null) {
          if ((bitmap != null) && (!bitmap.isRecycled()))
            bitmap.recycle();
          bitmap = scaledBitmap;
        }
      }
    }
    return bitmap;
  }

  /**
   * Decodes a file with purgeable pixel memory. A null options object is replaced, and the
   * caller's options are changed in place, so outWidth and outHeight stay readable after an
   * inJustDecodeBounds pass.
   */
  public static Bitmap decodeBitmapPurgeable(String filename, BitmapFactory.Options options) {
    if (options == null)
      options = new BitmapFactory.Options();
    options.inPurgeable = true;
    Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
    return bitmap;
  }

  /**
   * Copies in bufferSize chunks until read returns 0 or less, passing the running total to the
   * listener, e.g. 2500 bytes with a 1048 buffer report 1048, 2096 and 2500 when each read fills
   * the buffer; streams are closed per the flags on success and failure alike, and errors are
   * rethrown as RuntimeException.
   */
  public static void copyStream(InputStream is, OutputStream os, int bufferSize, boolean closeIs, boolean closeOs, ProgressListener wrappedListener) {
    try {
      byte[] bytes = new byte[bufferSize];
      int bytesRead;
      int totalBytes = 0;
      while ((bytesRead = is.read(bytes, 0, bufferSize)) > 0) {
        totalBytes += bytesRead;
        os.write(bytes, 0, bytesRead);
        if (wrappedListener != null)
          wrappedListener.onProgressUpdate(totalBytes);
      }
      closeStreams(is, os, closeIs, closeOs);
      return;
    } catch (Exception e) {
      closeStreams(is, os, closeIs, closeOs);
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Flushes os whenever it is non-null, then closes each stream only if its flag is set; each step
   * catches and prints its own exception, so a failed flush or close does not skip the next step.
   */
  public static void closeStreams(InputStream is, OutputStream os, boolean closeIs, boolean closeOs) {
    if (os != null)
      try {
        os.flush();
      } catch (Exception e) {
        e.printStackTrace();
      }
    if (closeIs && is != null)
      try {
        is.close();
      } catch (Exception e) {
        e.printStackTrace();
      }

    if (closeOs && os != null)
      try {
        os.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    return;
  }

  /**
   * Appends the class name, an opening brace and the identity hash in hex, e.g. Foo{1b6d3586, or
   * null for a null object. Anonymous classes have an empty simple name, so the part of getName
   * after the last dot is used instead.
   */
  public static void appendObjectInfo(Object object, StringBuilder sb) {
    if (object == null)
      sb.append("null");
    else {
      String clsName = object.getClass().getSimpleName();
      if ((clsName == null) || (clsName.length() <= 0)) {
        clsName = object.getClass().getName();
        int idx = clsName.lastIndexOf('.');
        if (idx > 0)
          clsName = clsName.substring(idx + 1);
      }
      sb.append(clsName);
      sb.append('{');
      sb.append(Integer.toHexString(System.identityHashCode(object)));
    }
  }

  /**
   * Maps a DAO name to a new instance of one of four DAO types; each call builds a fresh object
   * and any other name gives null.
   */
  public static BaseDao<?, ?, ?> createDao(String daoName) {
    if ("alravan_msg_dao_impl".equals(daoName)) {
      return new MessageDao();
    } else if ("alravan_session_dao_impl".equals(daoName)) {
      return new SessionDao();
    } else if ("alravan_province_dao_impl".equals(daoName)) {
      return new ProvinceDao();
    } else if ("alravan_city_dao_impl".equals(daoName)) {
      return new CityDao();
    } else {
      return null;
    }
  }

  /**
   * Stores false under key in the myself preferences, committing synchronously.
   */
  public static void resetBooleanPref(String key, boolean value) {
    prefs().edit().putBoolean(key, false).commit();
  }

  /**
   * True only when an active network exists and reports itself both available and connected; no
   * active network gives false.
   */
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return (networkInfo != null) && (networkInfo.isAvailable())
        && (networkInfo.isConnected());
  }

  /**
   * Parses the body as AlravanRichMsg, except that chat type 1 and content types 0 and 11 give
   * null; a parse exception is logged and also gives null.
   */
  public static RichMessage parseRichMessage(long chatType, int contentType, String body) {
    RichMessage r = null;
    try {
      if (chatType == 1L)
        return r;
      switch (contentType) {
        default:
          r = JsonUtils.fromJson(body, AlravanRichMsg.class);
          break;
        case 0:
        case 11:
          break;
        case 1:
        case 2:
          r = JsonUtils.fromJson(body, AlravanRichMsg.class);
          break;
      }
    } catch (Exception e) {
      Log.d("", "the messageType 's getObjByTag is error.the value:" + body);
    }
    return r;
  }

  /**
   * Accepts a location only when location.d() is one of 61, 65, 66 or 161; null and every other
   * value give false.
   */
  public static boolean isLocationValid(com.baidu.location.a location) {
    boolean bool = false;
    if (location != null) {
      int i = location.d();
      if (i == 65 || i == 61 || i == 161 || i == 66)
        bool = true;
    }
    return bool;
  }

  /**
   * Checks an RSA signature: publicKey is Base64 of an X.509 key, sign is Base64, and content is
   * verified as UTF-8 bytes; any exception along the way, such as bad Base64 or key data, gives
   * false.
   */
  public static boolean verifySignature(String content, String sign, String publicKey) {
    boolean bool = false;
    try {
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      byte[] keyBytes = Base64.decode(publicKey);
      PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
      Signature signature = Signature.getInstance("");
      signature.initVerify(key);
      byte[] contentBytes = content.getBytes("utf-8");
      signature.update(contentBytes);
      byte[] signBytes = Base64.decode(sign);
      if (signature.verify(signBytes))
        bool = true;
      else
        bool = false;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bool;
  }

  /**
   * Returns -1 when the key is absent.
   */
  public static int getIntPref(String key) {
    return prefs().getInt(key, -1);
  }

  public static MyCoins fetchCoins() {
    return HttpUtils.get("https://account.api.example/credits/info",
        MyCoins.class);
  }

  /**
   * Maps an error code to its display text; 404 is also what dislikeUser returns on failure, and
   * unknown codes fall through to the default text.
   */
  public static String errorMessage(int errorCode) {
    String msg;
    switch (errorCode) {
      case 404:
        msg = "";
        break;
      case 1400:
        msg = "";
        break;
      case 1401:
        msg = "";
        break;
      case 1402:
        msg = "";
        break;
      case 1403:
        msg = "";
        break;
      case 1404:
        msg = "";
        break;
      case 1500:
        msg = "";
        break;
      case 1501:
        msg = "";
        break;
      case 1504:
        msg = "";
        break;
      default:
        msg = "";
        break;
    }
    return msg;
  }

  /**
   * Times after the start of today, future ones included, get the today label; times in the 24
   * hours (86400000 ms) before it get the yesterday label, e.g. 23:30 of the previous day;
   * everything else, exactly midnight today included, gets the full date and time.
   */
  public static String formatRelativeTime(long dateTime) {
    long dayStart = DateUtils.getDayStartMillis(System.currentTimeMillis());
    Date time = new Date(dateTime);
    Context context = com.alravan.jy.App.getInstance().getApplicationContext();
    String timetext = "";
    if (dateTime > dayStart) {
      timetext = context.getString(R.string.today) + " " + DateUtils.formatDate(time, "");
    } else if (dateTime < dayStart && dateTime > dayStart - 86400000L) {
      timetext = context.getString(R.string.yestoday) + " "
          + DateUtils.formatDate(time, "");
    } else {
      timetext = DateUtils.formatDate(time, "yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
    }
    return timetext;
  }

  public static boolean getBooleanPref(String key, boolean defaultValue) {
    return prefs().getBoolean(key, defaultValue);
  }

  /**
   * Signs plain as UTF-8 with an RSA private key given as Base64 PKCS#8 and returns the signature
   * in Base64, or null when any step throws.
   */
  public static String signWithPrivateKey(String plain, String privateKey) {
    String str = null;
    try {
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
      PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
      Signature signature = Signature.getInstance("");
      signature.initSign(key);
      signature.update(plain.getBytes("utf-8"));
      byte[] signBytes = signature.sign();
      str = Base64.encode(signBytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK (268435456) to start an activity. Once the
   * app has started, CLEAR_TOP (67108864) is added on top of that; otherwise setFlags replaces all
   * flags with NEW_TASK plus CLEAR_TASK (268468224), which wipes the existing task.
   */
  public static void startStartActivity(Context context) {
    Intent intent = new Intent();
    if (!(context instanceof Activity))
      intent.setFlags(268435456);
    intent.setClass(context, StartActivity.class);
    if (com.alravan.jy.App.isStarted())
      intent.addFlags(67108864);
    else
      intent.setFlags(268468224);
    context.startActivity(intent);
  }

  /**
   * commit writes synchronously, so the value is stored before this returns.
   */
  public static void putIntPref(String key, int value) {
    prefs().edit().putInt(key, value).commit();
  }

  /**
   * Fetches the award configuration JSON from the CDN and parses it as CoinConfig; the raw
   * response is logged, and any failure returns null.
   */
  public static CoinConfig fetchCoinConfig() {
    CoinConfig r = null;
    String url = "https://cdn.api.example/update/v2/award.json";
    try {
      String response = HttpRequest
          .get((CharSequence) url).header("LANG", "").header("Content-Type", "application/json")
          .header("User-Agent", DeviceInfoCollector.getUserAgent()).header("Cookie", com.alravan.jy.App.getCookie() + "")
          .acceptGzipEncoding().uncompress(true).body("UTF-8");
      Log.d("coinsAPI", "CoinConfig=" + response);
      System.out.println(response);
      r = JsonUtils.fromJson(response, CoinConfig.class);
    } catch (Exception e) {
      Log.d("coinsAPI", "error", e);
      System.out.println(e.toString());
    }
    return r;
  }

  public static String getStringPref(String key) {
    return prefs().getString(key, "");
  }

  public static void putStringPref(String key, String value) {
    prefs().edit().putString(key, value).commit();
  }

  /**
   * Formats an Integer millisecond count with a SimpleDateFormat pattern; any other value type
   * returns defaultText unchanged. With pattern ss, counts under 1000 or from 60000 up return
   * fixed texts instead of a formatted value.
   */
  public static String formatMillis(Object value, String defaultText, String pattern) {
    if (TextUtils.isEmpty(pattern))
      pattern = "";
    if (value instanceof Integer) {
      Integer millis = (Integer) value;
      if (pattern.equals("ss")) {
        if (millis.intValue() < 1000) {
          defaultText = "";
          return defaultText;
        }
        if (millis.intValue() >= 60000) {
          defaultText = "";
          return defaultText;
        }
      }
      if (pattern.equals("") && millis.intValue() >= 30000) {
        defaultText = "";
      } else {
        // The count is read as an epoch time, so ss yields its seconds field, e.g. 5000 gives 05,
        // which the parse below turns into 5.
        Date date = new Date(millis.intValue());
        defaultText = new SimpleDateFormat(pattern).format(date);
        try {
          // drops leading zeros when the formatted text is a plain number
          defaultText = String.valueOf(Integer.valueOf(Integer.parseInt(defaultText)));
        } catch (Exception e) {
        }
      }
    }
    return defaultText;
  }

  /**
   * Builds the message, or the text null when there is none, then one Class.method(File:line) line
   * per stack frame; causes are not walked, and a null throwable gives an empty result.
   */
  public static String stackTraceToString(Throwable throwable) {
    if (throwable != null) {
      StringBuilder builder = new StringBuilder(String.valueOf(throwable.getMessage()) + "\n");
      StackTraceElement[] stackTrace = throwable.getStackTrace();
      for (int i = 0; i < stackTrace.length; i++) {
        StackTraceElement element = stackTrace[i];
        builder.append(element.getClassName() + "." + element.getMethodName() + "("
            + element.getFileName() + ":" + element.getLineNumber() + ")\n");
      }
      return builder.toString();
    }
    return "";
  }

  /**
   * Parses text like a=1&b=x=y with separator & into {a: 1, b: x=y}: the key is what precedes the
   * first =, the value everything after it. separator is a regex, so characters such as | need
   * escaping, and a pair with no = throws inside the loop, returning only the pairs parsed before
   * it.
   */
  public static JSONObject parseKeyValues(String text, String separator) {
    JSONObject object = new JSONObject();
    try {
      String[] pairs = text.split(separator);
      for (int i = 0; i < pairs.length; i++) {
        String[] parts = pairs[i].split("=");
        object.put(parts[0], pairs[i].substring(parts[0].length() + 1));
      }
      return object;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return object;
  }

  /**
   * Applies addThumbnailSuffix to each uri, e.g. size 3 with three uris uses sizes 3, 2 and 2; a
   * null array gives null.
   */
  public static String[] addThumbnailSuffixes(String[] uris, int size) {
    if (uris != null) {
      String[] result = new String[uris.length];
      for (int i = 0; i < uris.length; i++) {
        // only the first entry keeps size 3, the rest use size 2
        if (i > 0 && size == 3)
          size = 2;
        result[i] = addThumbnailSuffix(uris[i], size);
      }
      return result;
    }
    return null;
  }

  /**
   * Inserts a size-specific marker before the last dot so the extension stays at the end; empty
   * input and input without a dot come back unchanged. For sizes 0 and 1 a second marker depends
   * on whether the Wi-Fi network (type 1) is connected.
   */
  public static String addThumbnailSuffix(String uri, int size) {
    String str = uri;
    if (TextUtils.isEmpty(str))
      return str;
    int i = str.lastIndexOf(".");
    if (i == -1)
      return str;
    StringBuilder sb = new StringBuilder();
    sb.append(str.subSequence(0, i));
    switch (size) {
    default:
      sb.append("");
      break;
    case 2:
      sb.append("");
      break;
    case 1:
      sb.append("");
      break;
    case 0:
      sb.append("");
      break;
    case 3:
      sb.append("");
      break;
    }
    if ((size == 0) || (size == 1)) {
      ConnectivityManager cm = (ConnectivityManager) com.alravan.jy.App.getInstance().getSystemService("connectivity");
      if (cm.getNetworkInfo(1).isConnected()) {
        sb.append("");
      } else {
        sb.append("");
      }
    }
    sb.append(str.subSequence(i, str.length()));
    return sb.toString();
  }

  /**
   * Cancels the notification showMessageNotification posted under the same id as its intentTag.
   */
  public static void cancelNotification(int notifyId) {
    notificationManager().cancel(notifyId);
  }

  /**
   * Drawable for share target types 1, 2 and 3; any other type gives 0.
   */
  public static int shareIconRes(int type) {
    int i = 0;
    switch (type) {
    default:
      break;
    case 1:
      i = R.drawable.item_sina;
      break;
    case 2:
      i = R.drawable.item_renren;
      break;
    case 3:
      i = R.drawable.item_contact;
      break;
    }
    return i;
  }

  /**
   * Decodes a file to roughly 200 px tall: a bounds-only pass reads the size, the sample size is
   * outHeight / 200 truncated and at least 1, e.g. 1000 gives 5 and 150 gives 1, and the result is
   * rotated by its EXIF orientation. Returns null when decoding fails.
   */
  public static Bitmap decodeScaledBitmap(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    decodeBitmapPurgeable(path, options);
    options.inJustDecodeBounds = false;
    int i = (int) (options.outHeight / 200.0F);
    if (i <= 0)
      i = 1;
    options.inSampleSize = i;
    Bitmap bitmap_old = decodeBitmapPurgeable(path, options);
    int rotation = readExifRotation(path);
    Matrix matrix = new Matrix();
    matrix.postRotate(rotation);
    Bitmap roatedBitmap = null;
    if (bitmap_old != null)
      roatedBitmap = Bitmap.createBitmap(bitmap_old, 0, 0, bitmap_old.getWidth(),
          bitmap_old.getHeight(), matrix, true);
    if (roatedBitmap != null)
      bitmap_old = roatedBitmap;
    return bitmap_old;
  }

  /**
   * Reads the EXIF orientation as 0, 90, 180 or 270 degrees; an unreadable file, a missing tag or
   * any other orientation gives 0.
   */
  private static int readExifRotation(String path) {
    ExifInterface exif = null;
    try {
      exif = new ExifInterface(path);
    } catch (IOException ex) {
      exif = null;
    }
    int rotation = 0;
    if (exif != null) {
      int orientation = exif.getAttributeInt("Orientation", -1);
      if (orientation != -1) {
        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotation = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotation = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotation = 270;
          break;
        default:
          rotation = 0;
        }
      }
    }
    return rotation;
  }

  /**
   * GETs the recommendation list; request and parse failures are caught and logged separately, and
   * a parse failure leaves the result null.
   */
  public static RecList fetchRecommendList() {
    String json = null;
    RecList recList = null;
    try {
      json = com.github.kevinsawicki.http.HttpRequest.get(
          (CharSequence) "https://rec.api.example/recommended/list")
          .header("LANG", "").header("Content-Type", "application/json")
          .header("User-Agent", DeviceInfoCollector.getUserAgent()).header("Cookie", com.alravan.jy.App.getCookie() + "")
          .acceptGzipEncoding().uncompress(true).body("UTF-8");
    } catch (Exception e) {
      Log.e("RECAPI", "error", e);
    }
    try {
      Log.d("RECAPI", "the response =" + json);
      recList = JsonUtils.fromJson(json, RecList.class);
    } catch (Exception e) {
      Log.d("RECAPI", "json", e);
    }
    return recList;
  }

  /**
   * Compiles regex on each call and requires the whole content to match, not just a part of it.
   */
  public static Boolean matchesRegex(String regex, String content) {
    return Pattern.compile(regex).matcher(content).matches();
  }

  /**
   * Fetches the Android update descriptor with caching turned off, so each call goes to the
   * server; request failures are logged, and a parse failure leaves the result null.
   */
  public static UpdateInfo fetchUpdateInfo() {
    String url = "https://cdn.api.example/update/v2/android.json";
    String res = null;
    try {
      res = com.github.kevinsawicki.http.HttpRequest.get(
          (CharSequence) url).useCaches(false).header("LANG", "").header("Content-Type", "application/json")
          .header("User-Agent", DeviceInfoCollector.getUserAgent()).header("Cookie", com.alravan.jy.App.getCookie() + "")
          .acceptGzipEncoding().uncompress(true).body("UTF-8");
    } catch (Exception e) {
      Log.e("update", "", e);
    }
    UpdateInfo updateInfo = null;
    try {
      updateInfo = (UpdateInfo) JsonUtils.fromJson(res, UpdateInfo.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return updateInfo;
  }

  /**
   * For upload: longest side near 960 px at JPEG quality 50, and the original file is kept.
   */
  public static TextCount compressImageForUpload(String path) {
    return compressImageFile(path, true, 50, 960);
  }

  /**
   * Explicit intent for PushService with the connect action; it only builds the intent, and the
   * caller starts the service.
   */
  public static Intent buildPushConnectIntent() {
    Intent intent = new Intent(com.alravan.jy.App.getInstance(), PushService.class);
    intent.setAction("com.alravan.xmppush.connect");
    return intent;
  }

  /**
   * Longest side near 640 px at quality 80; the original file is deleted once a new file has been
   * written.
   */
  public static TextCount compressImageMedium(String path) {
    return compressImageFile(path, false, 80, 640);
  }

  /**
   * Same as buildPushConnectIntent but with the disconnect action.
   */
  public static Intent buildPushDisconnectIntent() {
    Intent intent = new Intent(com.alravan.jy.App.getInstance(), PushService.class);
    intent.setAction("com.alravan.xmppush.disconnect");
    return intent;
  }

  /**
   * Longest side near 320 px at quality 80, deleting the original on success as
   * compressImageMedium does.
   */
  public static TextCount compressImageSmall(String path) {
    return compressImageFile(path, false, 80, 320);
  }

  // Count 0: a new compressed file was written; 1: the original path is kept or writing failed.
  private static TextCount compressImageFile(String path, boolean keepOriginal, int quality, int maxSize) {
    TextCount result = new TextCount();
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    decodeBitmapPurgeable(path, options);
    int sampleSize;
    // The sample size comes from the longer side, rounded to nearest: 1920x1080 with maxSize 960
    // gives round(2.0) = 2, and a 4000 px side with 640 gives round(6.25) = 6.
    if (options.outHeight >= options.outWidth) {
      sampleSize = Math.round((float) options.outHeight / maxSize);
    } else {
      sampleSize = Math.round((float) options.outWidth / maxSize);
    }
    // A longer side under half of maxSize rounds to 0, e.g. 300 with 960, and the original path is
    // returned with count 1, so nothing is deleted.
    if (sampleSize <= 0) {
      result.text = path;
      result.count = 1;
    } else {
      options.inJustDecodeBounds = false;
      options.inSampleSize = sampleSize;
      Bitmap decoded = decodeBitmapPurgeable(path, options);
      if (decoded != null) {
        // An existing target file from MediaFileUtils.createImageFile is required; without one the
        // count is 1 and nothing is written.
        File file = MediaFileUtils.createImageFile();
        if (file != null && file.exists()) {
          try {
            int rotation = MediaFileUtils.getImageRotation(path);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Rotates the sampled bitmap by the source's rotation before writing, so the saved
            // JPEG shows upright.
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(),
                matrix, true);
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            rotated.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.flush();
            stream.close();
            result.text = file.getCanonicalPath();
            result.count = 0;
            rotated.recycle();
            Uri uri = Uri.fromFile(new File(result.text));
            // Asks the media scanner to index the new file so gallery apps can list it.
            com.alravan.jy.App.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
          } catch (IOException e) {
            result.count = 1;
            e.printStackTrace();
          } finally {
            decoded.recycle();
          }
        } else {
          result.count = 1;
        }
        decoded.recycle();
      }
    }
    // The source is deleted only when a new file was written and the caller did not ask to keep
    // it.
    if (result.count == 0 && !keepOriginal) {
      try {
        File file = new File(path);
        if (file.exists())
          file.delete();
      } catch (Exception e) {
        Log.w("ImageUtil", "delete old file failed");
      }
    }
    return result;
  }

  /**
   * Returns the part before the first @, e.g. user1@host/res becomes user1; text without @ or
   * starting with it comes back unchanged, and null stays null.
   */
  public static String stripAtSuffix(String text) {
    String str = text;
    if (text == null)
      return null;
    int i = text.indexOf("@");
    if (i != -1) {
      if (i != 0)
        str = text.substring(0, i);
    }
    return str;
  }

  /**
   * True when called within 1000 ms of the last call that returned false. Only passing calls move
   * lastCheckTime, so in taps at 0, 400 and 900 ms only the first passes, and the next pass comes
   * at 1000 ms or later.
   */
  public static boolean isDebounced() {
    long now = System.currentTimeMillis();
    boolean debounced;
    if (now - lastCheckTime < 1000L) {
      debounced = true;
    } else {
      lastCheckTime = now;
      debounced = false;
    }
    return debounced;
  }

  public static String domainOf(String emailText) {
    int idx = emailText.indexOf("@");
    String host;
    if ((idx == -1) || (idx == (emailText.length() - 1)))
      host = "";
    else
      host = emailText.substring(idx + 1);
    return host;
  }

  /**
   * True only when there is an active network and it is connected.
   */
  public static boolean isNetworkConnected() {
    NetworkInfo networkInfo = getActiveNetworkInfo2();
    boolean bool;
    if ((networkInfo != null) && (networkInfo != null)
        && (networkInfo.isConnected()))
      bool = true;
    else
      bool = false;
    return bool;
  }

  /**
   * Any failure reaching the connectivity service, Errors included, gives null, which
   * isNetworkConnected treats as offline.
   */
  public static NetworkInfo getActiveNetworkInfo2() {
    NetworkInfo networkInfo;
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) com.alravan.jy.App.getInstance().getApplicationContext().getSystemService("connectivity");
      networkInfo = connectivityManager.getActiveNetworkInfo();
    } catch (Throwable throwable) {
      networkInfo = null;
    }
    return networkInfo;
  }

  /**
   * Text made only of ASCII digits is rejected at once, the empty string included since it holds
   * no non-digit; anything else is decided by the pattern check.
   */
  public static boolean isValidInput(String text) {
    boolean result = false;
    int textLen = text.length();
    boolean onlyDigit = true;
    for (int i = 0; i < textLen; i++) {
      char ch = text.charAt(i);
      if ((ch < '0') || (ch > '9')) {
        onlyDigit = false;
        break;
      }
    }
    if (!onlyDigit) {
      return matchesRegex("", text);
    } else {
      return result;
    }
  }

  public static boolean matchesFormat(String text) {
    return matchesRegex("", text);
  }

  /**
   * True only for the read-write mounted state; read-only or removed storage gives false.
   */
  public static boolean isExternalStorageMounted() {
    String state = Environment.getExternalStorageState();
    if (state != null) {
      return state.equals(Environment.MEDIA_MOUNTED);
    } else {
      return false;
    }
  }

  /**
   * Returns the current year minus the year of dateStr in yyyy-MM-dd form, so a date in the
   * previous calendar year gives 1 even if it was yesterday; an empty or unparsable date gives -1.
   */
  public static int daysSince(String dateStr) {
    if (!TextUtils.isEmpty(dateStr)) {
      Calendar calendar = Calendar.getInstance();
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      String to = dateFormat.format(calendar.getTime());
      try {
        Date formDate = dateFormat.parse(to);
        Date toDate = dateFormat.parse(dateStr);
        int years = formDate.getYear() - toDate.getYear();
        return years;
      } catch (Exception e) {
      }
    }
    return -1;
  }

  /**
   * Reads versionName for the package named after App's Java package; any lookup failure leaves
   * the version empty.
   */
  public static String getAppVersionName() {
    String version = "";
    try {
      version = com.alravan.jy.App.getInstance().getPackageManager()
              .getPackageInfo(App.class.getPackage().getName(), 0).versionName;
    } catch (Exception ex) {
    }
    return version;
  }

  /**
   * Formats the last_update string with the time stored by saveCurrentTime, passed through
   * formatRelativeTime, or with an empty argument when no positive time was saved.
   */
  public static String getLastUpdateText() {
    long updateTime = AppPrefs.getStatuUpdateTime();
    Context context = com.alravan.jy.App.getInstance().getApplicationContext();
    if (updateTime > 0)
      return context.getString(R.string.last_update,
          formatRelativeTime(updateTime));
    else
      return context.getString(R.string.last_update, "");
  }

  /**
   * Cache path for a URL: the external cache dir, the SHA-1 hex of the whole URL, then the URL's
   * text from its last dot, e.g. a URL ending in a.jpg gives a 40-character hex name plus .jpg;
   * equal URLs map to the same file, and empty input gives null.
   */
  public static String buildCachePath(String url) {
    String path = null;
    if (!TextUtils.isEmpty(url)) {
      int index = url.lastIndexOf(".");
      path = com.alravan.jy.App.getInstance().getExternalCacheDir().getAbsolutePath()
          + File.separator + sha1Hex(url)
          + url.substring(index, url.length());
    }
    return path;
  }

  /**
   * Lower-case hex of the SHA-1 of str in the platform default charset, two digits per byte, so
   * always 40 characters; if SHA-1 is unavailable the decimal hashCode is returned instead.
   */
  public static String sha1Hex(String str) {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
      messageDigest.update(str.getBytes());
      byte[] digest = messageDigest.digest();
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < digest.length; i++) {
        int j = 0xFF & digest[i];
        String hex = Integer.toHexString(j);
        // Pads bytes below 0x10, e.g. 0x0a would otherwise become a single a and shift every later
        // digit.
        if (hex.length() == 1)
          builder.append('0');
        builder.append(hex);
      }
      String result = builder.toString();
      return result;
    } catch (NoSuchAlgorithmException e) {
    }
    return String.valueOf(str.hashCode());
  }

  /**
   * Stores the current time as the update time getLastUpdateText reports.
   */
  public static void saveCurrentTime() {
    AppPrefs.saveStatuUpdateTime(new Date().getTime());
  }

  /**
   * Releases and clears the shared lock so acquireWakeLock can create a new one; with no lock held
   * it does nothing, and release errors are only logged.
   */
  public static void releaseWakeLock() {
    try {
      if (wakeLock != null) {
        wakeLock.release();
        wakeLock = null;
      }
    } catch (Exception e) {
      Log.e("alock", "release", e);
    }
  }

  public static void startTosActivity(Activity activity) {
    Intent intent = new Intent();
    intent.setClass(activity, TosActivity.class);
    activity.startActivity(intent);
  }

  /**
   * Once the app has started, CLEAR_TOP (67108864) finishes the activities above an existing main
   * screen; otherwise NEW_TASK plus CLEAR_TASK (268468224) starts a fresh task. A negative index,
   * as SplashActivity passes, leaves out tab_index.
   */
  public static void startMainActivity(Activity activity, int index) {
    Intent intent = new Intent();
    intent.setClass(activity, MainUiActivity.class);
    if (com.alravan.jy.App.isStarted())
      intent.setFlags(67108864);
    else
      intent.setFlags(268468224);
    if (index >= 0) {
      intent.putExtra("tab_index", index);
    }
    activity.startActivity(intent);
  }

  /**
   * Opened for a result with request code 0 and is_from_im false; here the user is identified by
   * id, in startPublicNoticeChat by uname.
   */
  public static void startPublicNotice(Activity activity, long userId,
      String avatarUrl) {
    Intent intent = new Intent();
    intent.setClass(activity, PublicNoticeActivity.class);
    intent.putExtra("userid_key", userId);
    intent.putExtra("is_from_im", false);
    intent.putExtra("avatar_url", avatarUrl);
    activity.startActivityForResult(intent, 0);
  }

  /**
   * Passes the same User under both extra keys.
   */
  public static void startUserProfile(Activity activity, User other) {
    Intent intent = new Intent();
    intent.setClass(activity, V1Activity.class);
    intent.putExtra("extar_data_user", other);
    intent.putExtra("user_self", other);
    activity.startActivity(intent);
  }

  /**
   * CLEAR_TOP (67108864): an existing instance of classz in the task is brought forward, and the
   * activities above it are finished.
   */
  public static void startActivityClearTop(Activity activity,
      Class<? extends Activity> classz) {

    Intent intent = new Intent();
    intent.setFlags(67108864);
    intent.setClass(activity, classz);
    activity.startActivity(intent);

  }

  /**
   * account_name is added only when uname is non-null, so the receiver sees the extra as missing
   * rather than null.
   */
  public static void startSexConfirm(Activity activity, String uid, String uname) {
    Intent intent = new Intent();
    intent.putExtra("account_type", uid);
    if (uname != null)
      intent.putExtra("account_name", uname);
    intent.setClass(activity, SexConfirmActivity.class);
    activity.startActivity(intent);
  }

  public static void startPublicNoticeChat(Activity activity, String uname,
      boolean isFromIm, String avatarUrl) {
    Intent intent = new Intent();
    intent.setClass(activity, PublicNoticeActivity.class);
    intent.putExtra("uname", uname);
    intent.putExtra("is_from_im", isFromIm);
    intent.putExtra("avatar_url", avatarUrl);
    activity.startActivity(intent);
  }

  /**
   * Creates and acquires the shared lock only when none is held, so repeated calls keep a single
   * lock; flags 805306369 combine PARTIAL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP and
   * ON_AFTER_RELEASE. It is acquired with no timeout and is held until releaseWakeLock.
   */
  public static void acquireWakeLock(Context context, String tag) {
    if (wakeLock == null)
      try {
        PowerManager powerManager = (PowerManager) context
            .getSystemService("power");
        wakeLock = powerManager.newWakeLock(805306369, tag);
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
      } catch (Exception e) {
        Log.e("alock", "acquire", e);
      }
  }

  /**
   * Posts the new-message notification under id intentTag, so a later call with the same tag
   * replaces it; the number shown comes from extra_messsage_count, and the ticker falls back to
   * the body text. A null intent does nothing.
   */
  public static void showMessageNotification(Intent intent, int intentTag) {
    if (intent != null) {
      int notificationId = intent.getIntExtra("extra_messsage_count", 0);
      Context context = com.alravan.jy.App.getInstance().getApplicationContext();
      String str = context.getString(R.string.receive_new_msg_title);
      String content = intent.getStringExtra("extra_body_text");
      String ticket = intent.getStringExtra("extra_ticker_text");
      if (ticket == null)
        ticket = content;
      long when = System.currentTimeMillis();
      // FLAG_UPDATE_CURRENT (134217728) with request code 0 makes each call refresh the extras of
      // one shared PendingIntent.
      PendingIntent pit = PendingIntent.getActivity(context, 0, intent, 134217728);
      // Defaults 3 are sound plus vibration, and the light blinks green (0xFF00FF00) 2000 ms on,
      // 500 ms off.
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
          .setContentTitle(str).setContentText(content).setTicker(ticket)
          .setDefaults(3).setLights(-16711936, 2000, 500)
          .setSmallIcon(R.drawable.ic_im_not).setWhen(when).setAutoCancel(true)
          .setNumber(notificationId).setContentIntent(pit);
      if (notificationSoundUri == null) {
        File notificationFile = com.alravan.jy.App.getInstance().getApplicationContext()
            .getFileStreamPath("notification.mp3");
        if (notificationFile != null)
          notificationSoundUri = Uri.parse(notificationFile.getAbsolutePath());
      }
      // Without a custom sound the default sound and vibration are set again; with one, setSound
      // supplies it.
      if (notificationSoundUri == null)
        builder.setDefaults(3);
      else
        builder.setSound(notificationSoundUri);
      notificationManager().notify(intentTag, builder.getNotification());
    }
  }

  /**
   * Looked up on first use and kept in the static field for later calls.
   */
  private static NotificationManager notificationManager() {
    if (notificationManager == null) {
      Context context = com.alravan.jy.App.getInstance().getApplicationContext();
      notificationManager = (NotificationManager) context.getSystemService("notification");
    }
    return notificationManager;
  }

  /**
   * Deletes children before the directory itself, since File.delete removes only empty
   * directories; a missing file is skipped.
   */
  public static void deleteRecursively(File file) {
    if (file.exists()) {
      if (file.isDirectory())
        for (File child : file.listFiles())
          deleteRecursively(child);

      try {
        file.delete();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return;
  }

  /**
   * Opens FilterActivity with editType and the user; a null user throws IllegalArgumentException
   * before anything starts, and impersonate starts it for a result with request code 121,
   * delivered to the fragment.
   */
  public static void startFilterActivity(Fragment fragment, int editType,
      User user, boolean impersonate) {
    if (user == null)
      throw new IllegalArgumentException("User 对象不能为null哦！");
    Intent intent = new Intent();
    intent.setClass(fragment.getActivity(), FilterActivity.class);
    intent.putExtra("edit_type", editType);
    intent.putExtra("user_self", user);
    if (impersonate)
      fragment.startActivityForResult(intent, 121);
    else
      fragment.startActivity(intent);
  }

}

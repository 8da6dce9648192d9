/*
 * Exercises the status feed, its rows and the screens they lead to, against the replacement
 * server. Alice is signed up once per class and writes the statuses; each test logs in a new Bob
 * through loggedInB, opens the main screen and finds rows by their text after laying the window
 * out on a 480x800 screen. Gestures are sent as MotionEvents, timers and animations move on by
 * advancing the main looper's clock, and photo or voice statuses reach the server through a
 * hand-built multipart request in Alice's session. Outcomes are read both from the views and from
 * the server's own state: its statuses list and its request log.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alravan.jy.json.statu.StatuFilter;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.SecondActivity;
import com.alravan.jy.ui.StatuItem;
import com.alravan.jy.ui.StatuSendActivity;
import com.alravan.jy.ui.StatuSendViewActivity;
import com.alravan.jy.ui.StatuViewSingleActivity;
import com.alravan.jy.ui.fragment.StatuFragment;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.AppServer;
import server.Model.Status;

/** The status feed (tab 1), praise, comment, send, one user's statuses, photo zoom, voice. */
public class StatusFeedTest extends ServerTest {

	/**
	 * Author of most statuses; her session cookie is what upload sends, so every uploaded status
	 * is hers.
	 */
	static AppServer.Client alice;
	static int userNo;

	@BeforeClass
	public static void alice() throws Exception {
		// JUnit runs the superclass's @BeforeClass first, so the server is already up here.
		alice = server.client().signUp("alice001", "secret12", "Alice", 2);
		alice.post("/profile/update", "{\"nickname\":\"Alice\",\"birthday\":\"1995-05-05\",\"city\":110000,\"height\":165}");
	}

	@Before
	public void clearCache() {
		// The feed's static cache outlives each test, and resetProcess does not clear it; without
		// this a test could show the previous test's list instead of loading from the server.
		StatuFragment.cachedStatuses = null;
	}

	/** B: a new man in the app, with a reviewed profile photo and a height (what sending a status asks). */
	static String loggedInB() {
		// First call gives bob00001, the second bob00002; from the tenth on the name simply grows,
		// as in bob000010.
		String uname = "bob0000" + (++userNo);
		AppServer.Client b = loggedIn(uname, "Bob");
		b.post("/profile/update", "{\"nickname\":\"Bob\",\"birthday\":\"1990-01-01\",\"city\":110000,\"height\":178}");
		// Writes the photo straight into the server's member record under the server object's
		// monitor, so the profile loaded next already carries a photo without an upload and
		// review.
		synchronized (server) {
			server.member(uname).icon = "/photo/bob.jpg";
		}
		// profileLoaded stores the profile in AppPrefs, which is where the send screen reads the
		// photo and height from.
		assertNotNull(profileLoaded());
		return uname;
	}

	/** Lets the app's timers and animations run: the main looper's clock moves on by ms. */
	static void advance(long ms) {
		// Moves the clock in 50 ms steps so timers fire in order rather than all at once; the
		// count rounds up, e.g. 120 ms runs three steps, 150 ms in all, and 1100 ms runs 22.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		AppHost.run(20);
	}

	static MainUiActivity openFeed() {
		MainUiActivity main = (MainUiActivity) AppHost.start(new Intent(app(), MainUiActivity.class));
		// Gives the feed's first load time to start before the test looks at the screen.
		AppHost.run(300);
		return main;
	}

	static ListView list(Activity a) {
		// The inner ListView is what holds the rows, including the header and footer rows the
		// pull-to-refresh view adds.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The feed row showing text, laid out on a 480x800 screen. */
	static StatuItem row(Activity a, String text) {
		// Only rows that exist as children are searched, so the layout must come first; a row
		// scrolled off the 800 px screen is not found and the result is null.
		layout(a);
		ListView list = list(a);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Matches the exact full text of the row's statu_comment view; a row whose text only
			// contains the search text does not match.
			if (v instanceof StatuItem && text.equals(((TextView) v.findViewById(R.id.statu_comment)).getText().toString())) {
				return (StatuItem) v;
			}
		}
		return null;
	}

	static void layout(Activity a) {
		laidOut(a.getWindow().getDecorView(), 800);
	}

	/** A small JPEG file. */
	static File jpeg(String name, int w, int h) throws Exception {
		// Kept in the app's external cache dir, whose parent is created first since a fresh
		// process may not have it.
		File f = new File(app().getExternalCacheDir(), name);
		f.getParentFile().mkdirs();
		return java.nio.file.Files.write(f.toPath(), jpeg(w, h)).toFile();
	}

	/** A posts a photo or voice status as the app's upload does (multipart: JSON text part + file part). */
	static String upload(String json, byte[] file, String fileType) throws Exception {
		// The boundary must not occur inside the JSON text or the file bytes, or the server would
		// split the body there.
		String boundary = "---------7d4a6d158c9";
		HttpURLConnection c = (HttpURLConnection) new URL("https://res.backend.example/v2/upload/status/add_mix_data").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.setRequestProperty("Cookie", "uss=" + alice.uss);
		try (OutputStream out = c.getOutputStream()) {
			// Both parts carry the name file0: first the JSON as a plain text part, then the file
			// with the given content type; the closing boundary follows the raw file bytes.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data;name=\"file0\";filename=\"content0\"\r\nContent-Type:text/plain\r\n\r\n"
					+ json + "\r\n--" + boundary + "\r\nContent-Disposition: form-data;name=\"file0\";filename=\"x\"\r\nContent-Type:" + fileType
					+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(file);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws here for an error status, so a rejected upload fails the test
		// instead of returning an error body.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static byte[] bytes(File f) throws Exception {
		return java.nio.file.Files.readAllBytes(f.toPath());
	}

	/**
	 * Counts logged requests whose text contains path anywhere, so a longer path that contains it
	 * also counts.
	 */
	static int count(String path) {
		int n = 0;
		for (String r : server.requests()) {
			n += r.contains(path) ? 1 : 0;
		}
		return n;
	}

	/** The device's media provider, as far as Android's camera intent asks it (scan a file: its Uri). */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(android.net.Uri u) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
			return null;
		}

		@Override
		public int delete(android.net.Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A finger's tap on a view. */
	static void tap(View v) {
		// Down and up at (5, 5) in the view's own coordinates, 50 ms apart with the same down
		// time, so the view sees one short tap; the looper then runs so the click's work is done.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		AppHost.run(300);
	}

	/** Pulls the list down with a finger, as a user refreshes. */
	static void pullDown(Activity a) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
		layout(a);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 100 and moves in 30 px steps from 110 to 590, 17 moves with
		// event times growing along with y, then lifts at 600, far enough past the pull threshold
		// to start a refresh.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		for (int y = 110; y <= 600; y += 30) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 200, 600, 0));
		// The release animation and refresh start run on looper timers, so the clock must move on.
		advance(500);
	}

	@Test
	public void feedShowsStatusesOfOthersAndPullDownAddsTheNewestOnTop() throws Exception {
		assertEquals(0, alice.post("/statuses/add", "{\"content\":\"hello\"}").errno());
		upload("{\"content\":\"my photo\"}", bytes(jpeg("a.jpg", 400, 300)), "image/jpeg");
		loggedInB();
		MainUiActivity main = openFeed();
		assertTrue(AppHost.waitForText(main, "my photo", 5000));
		String texts = AppHost.texts(main);
		// The photo status was posted after hello, so newest-first puts it above.
		assertTrue(texts, texts.indexOf("my photo") < texts.indexOf("hello"));
		assertTrue(texts.contains("Alice"));
		assertEquals(View.VISIBLE, row(main, "my photo").findViewById(R.id.statu_pic).getVisibility());

		alice.post("/statuses/add", "{\"content\":\"again\"}");
		pullDown(main);
		assertTrue(AppHost.waitForText(main, "again", 5000));
		texts = AppHost.texts(main);
		assertTrue(texts, texts.indexOf("again") < texts.indexOf("my photo"));
		// hello appears exactly once, so the pull adds only what is newer and does not repeat rows
		// already shown.
		assertEquals(texts.indexOf("hello"), texts.lastIndexOf("hello"));
	}

	@Test
	public void praiseAndCommentCountUpAndEmptyCommentSendsNothing() throws Exception {
		alice.post("/statuses/add", "{\"content\":\"praise me\"}");
		loggedInB();
		MainUiActivity main = openFeed();
		assertTrue(AppHost.waitForText(main, "praise me", 5000));
		StatuItem row = row(main, "praise me");
		// The server's list ends with the newest status, here the one just posted.
		long id = server.statuses().get(server.statuses().size() - 1).id;

		row.findViewById(R.id.statu_bt_praise).performClick();
		TextView praised = (TextView) row.findViewById(R.id.statu_praise_num);
		assertTrue(until(() -> "1".equals(praised.getText().toString()), 5000));
		assertEquals(1, server.statuses().get(server.statuses().size() - 1).praisedBy.size());
		// The row is fetched again, as the list may have rebound its views after the count
		// changed.
		ImageButton praise = (ImageButton) row(main, "praise me").findViewById(R.id.statu_bt_praise);
		assertEquals(R.drawable.btn_like_pressed, shadowOf(praise.getDrawable()).getCreatedFromResId());

		row(main, "praise me").findViewById(R.id.statu_bt_comment).performClick();
		// The comment keyboard slides in on an animation, so the clock moves past it before its
		// visibility is read.
		advance(600);
		View keyboard = main.findViewById(R.id.commentKeyboard);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		View send = keyboard.findViewById(R.id.statu_commentkeyboard_send);
		EditText edit = (EditText) keyboard.findViewById(R.id.statu_commentkeyboard_edit);
		assertFalse(send.isEnabled());
		// With empty text the send button is disabled; the request count before and after a tap
		// proves nothing was sent.
		int comments = count("/statuses/comment");
		tap(send);
		assertEquals(comments, count("/statuses/comment"));

		edit.setText("hi");
		tap(send);
		TextView commented = (TextView) row(main, "praise me").findViewById(R.id.statu_comment_num);
		// A sent comment raises the row's count and then clears and hides the keyboard.
		assertTrue(until(() -> "1".equals(commented.getText().toString()), 5000));
		assertEquals("", edit.getText().toString());
		assertEquals(View.GONE, keyboard.getVisibility());
		Status s = server.statuses().get(server.statuses().size() - 1);
		assertEquals(id, s.id);
		// The server stores each comment as an array whose index 1 holds the text.
		assertEquals("hi", s.comments.get(0)[1]);
	}

	@Test
	public void praisingTwoStatusesAtOnceCountsEachOnce() throws Exception {
		alice.post("/statuses/add", "{\"content\":\"first\"}");
		alice.post("/statuses/add", "{\"content\":\"second\"}");
		loggedInB();
		MainUiActivity main = openFeed();
		assertTrue(AppHost.waitForText(main, "first", 5000));
		StatuItem first = row(main, "first");
		StatuItem second = row(main, "second");
		first.findViewById(R.id.statu_bt_praise).performClick();
		// Both clicks happen before either answer comes back; each row must still end at exactly
		// 1.
		second.findViewById(R.id.statu_bt_praise).performClick();
		TextView firstCount = (TextView) first.findViewById(R.id.statu_praise_num);
		TextView secondCount = (TextView) second.findViewById(R.id.statu_praise_num);
		assertTrue(until(() -> "1".equals(firstCount.getText().toString()), 5000));
		AppHost.run(300);
		assertEquals("1", secondCount.getText().toString());
	}

	@Test
	public void commentOnAStatusDeletedMeanwhileFailsAndKeepsTheText() throws Exception {
		long id = alice.post("/statuses/add", "{\"content\":\"soon gone\"}").json().get("id").getAsLong();
		loggedInB();
		MainUiActivity main = openFeed();
		assertTrue(AppHost.waitForText(main, "soon gone", 5000));
		// Deleted on the server after the feed already shows it, so the comment request that
		// follows has no status to attach to.
		assertEquals(0, alice.post("/statuses/del", "{\"id\":" + id + "}").errno());
		row(main, "soon gone").findViewById(R.id.statu_bt_comment).performClick();
		advance(600);
		View keyboard = main.findViewById(R.id.commentKeyboard);
		EditText edit = (EditText) keyboard.findViewById(R.id.statu_commentkeyboard_edit);
		edit.setText("hi");
		tap(keyboard.findViewById(R.id.statu_commentkeyboard_send));
		assertTrue(AppHost.waitForText(main, "评论失败", 3000));
		// On failure the count stays 0 and the typed text is kept, so the user can retry without
		// typing again.
		assertEquals("0", ((TextView) row(main, "soon gone").findViewById(R.id.statu_comment_num)).getText().toString());
		assertEquals("hi", edit.getText().toString());
	}

	@Test
	public void emptyTextStatusIsNotSent() throws Exception {
		loggedInB();
		// Sending reads the last known location; the first value set here comes back below as the
		// stored status's lat.
		App.lastLocation = new com.baidu.location.a(39.9, 116.4, 61);
		Activity send = AppHost.start(new Intent(app(), StatuSendActivity.class).putExtra(StatuSendActivity.sendIdKey, 1));
		int before = server.statuses().size();
		send.findViewById(R.id.statu_send_top_send).performClick();
		assertTrue(AppHost.waitForText(send, "输入的字符为空", 2000));
		// The empty-input message shows, no status is stored and the compose screen stays open.
		assertEquals(before, server.statuses().size());
		assertFalse(send.isFinishing());
	}

	@Test
	public void sendTextStatusFromTheFeed() throws Exception {
		String b = loggedInB();
		App.lastLocation = new com.baidu.location.a(39.9, 116.4, 61);
		MainUiActivity main = openFeed();
		main.findViewById(R.id.statu_menu_send).performClick();
		AppHost.run(100);
		// The send button opens a popup; its first entry leads to the text composer.
		main.findViewById(R.id.popup_1_).performClick();
		Activity send = AppHost.next(2000);
		assertTrue(String.valueOf(send), send instanceof StatuSendActivity);
		((EditText) send.findViewById(R.id.send_text_statu_text)).setText("hello from bob");
		send.findViewById(R.id.statu_send_top_send).performClick();
		// The compose screen finishes once the send is accepted, so its finishing marks success.
		assertTrue(until(send::isFinishing, 5000));
		Status s = server.statuses().get(server.statuses().size() - 1);
		assertEquals(b, s.uname);
		assertEquals("hello from bob", s.content);
		assertEquals(39.9, s.lat, 1e-6);
	}

	@Test
	public void sendPhotoStatusWithPreviewAndTheFileIsServedBack() throws Exception {
		String b = loggedInB();
		// the device: storage mounted, and the media scanner Android asks about a camera's output file
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, "media");
		MainUiActivity main = openFeed();
		main.findViewById(R.id.statu_menu_send).performClick();
		AppHost.run(100);
		main.findViewById(R.id.popup_2_).performClick();
		StatuSendActivity send = (StatuSendActivity) AppHost.next(2000);
		// the camera writes its photo where the app asked
		Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
		// The screen may start other activities for result before the camera; those are skipped
		// until the image-capture intent comes up.
		while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			camera = shadowOf(send).getNextStartedActivityForResult().intent;
		}
		// The app names the output file in EXTRA_OUTPUT; the test writes a 640x480 JPEG there
		// before answering RESULT_OK, as a camera would.
		android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		File photo = new File(out.getPath());
		photo.getParentFile().mkdirs();
		java.nio.file.Files.copy(jpeg("cam.jpg", 640, 480).toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// the preview opens on the photo; keeping it returns to the compose screen
		org.robolectric.shadows.ShadowActivity.IntentForResult previewStart = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(StatuSendViewActivity.class.getName(), previewStart.intent.getComponent().getClassName());
		Activity preview = AppHost.start(previewStart.intent);
		preview.findViewById(R.id.statu_send_view_bottom_save).performClick();
		assertTrue(preview.isFinishing());
		// Hands the preview's own result back to the compose screen, as the system would once the
		// preview finishes.
		shadowOf(send).receiveResult(previewStart.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertEquals(View.VISIBLE, send.findViewById(R.id.statu_send_pic_pic).getVisibility());
		send.findViewById(R.id.statu_send_top_send).performClick();
		assertTrue(until(send::isFinishing, 5000));
		Status s = server.statuses().get(server.statuses().size() - 1);
		assertEquals(b, s.uname);
		// A status with only a photo is stored with the app's fixed caption rather than empty
		// text.
		assertEquals("发布了一张照片", s.content);
		assertNotNull(s.pic);
		// The stored path resolves on the static host, and the body is more than a stub.
		HttpURLConnection c = (HttpURLConnection) new URL("http://static.example" + s.pic).openConnection();
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		c.getInputStream().transferTo(got);
		assertTrue(got.size() > 100);
		// and its thumbnail, which the feed shows
		assertEquals(200, ((HttpURLConnection) new URL("http://static.example" + s.pic.replace(".jpg", "_160.jpg")).openConnection()).getResponseCode());
	}

	@Test
	public void oneUsersStatusesFromTheProfileCard() throws Exception {
		alice.post("/statuses/add", "{\"content\":\"alice only\"}");
		AppServer.Client carol = server.client().signUp("carol001", "secret12", "Carol", 2);
		carol.post("/profile/update", "{\"nickname\":\"Carol\",\"birthday\":\"1993-01-01\",\"city\":110000,\"height\":160}");
		carol.post("/statuses/add", "{\"content\":\"carol here\"}");
		loggedInB();
		MainUiActivity main = openFeed();
		assertTrue(AppHost.waitForText(main, "carol here", 5000));
		// the author's avatar opens her profile; its status card opens her statuses
		row(main, "alice only").findViewById(R.id.statu_head_pic).performClick();
		Activity profile = AppHost.next(3000);
		// Tapping the author's avatar opens her public profile.
		assertTrue(String.valueOf(profile), profile instanceof com.alravan.jy.ui.PublicNoticeActivity);
		assertTrue(AppHost.waitForText(profile, "Alice", 5000));
		profile.findViewById(R.id.public_statu).performClick();
		Activity single = AppHost.next(3000);
		assertTrue(String.valueOf(single), single instanceof StatuViewSingleActivity);
		assertTrue(AppHost.waitForText(single, "alice only", 5000));
		// The single-user list holds only Alice's statuses, not Carol's, though both are in the
		// server.
		assertFalse(AppHost.texts(single).contains("carol here"));
		single.findViewById(R.id.statu_view_back_bt).performClick();
		assertTrue(single.isFinishing());
	}

	@Test
	public void scrollingToTheEndLoadsOlderStatuses() throws Exception {
		AppServer.Client erin = server.client().signUp("erin0001", "secret12", "Erin", 2);
		// Erin's city, 310000, differs from every other user's here, so the city filter set below
		// leaves only her 25 statuses.
		erin.post("/profile/update", "{\"nickname\":\"Erin\",\"birthday\":\"1994-01-01\",\"city\":310000,\"height\":168}");
		for (int i = 1; i <= 25; i++) {
			erin.post("/statuses/add", "{\"content\":\"erin " + i + "\"}");
		}
		loggedInB();
		StatuFilter f = StatuFragment.createDefaultFilter();
		f.cityid = 310000;
		AppPrefs.saveStatuFilter(f);
		MainUiActivity main = openFeed();
		assertTrue(AppHost.waitForText(main, "erin 25", 5000));
		ListView list = list(main);
		// The first page shows 20 rows, the total count less header and footer rows, so 5 remain
		// for the next page.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// the finger scrolls to the last row
		for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(300);
			layout(main);
		}
		// The bottom loading view shows while the older page loads and is hidden again after it
		// arrives.
		assertEquals(View.VISIBLE, main.findViewById(R.id.statufgm_layout_bottom_loading).getVisibility());
		assertTrue(until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 25, 5000));
		advance(1000);
		assertEquals(View.GONE, main.findViewById(R.id.statufgm_layout_bottom_loading).getVisibility());
	}

	@Test
	public void tappingAPhotoZoomsAndATapClosesIt() throws Exception {
		upload("{\"content\":\"zoom me\"}", bytes(jpeg("z.jpg", 400, 300)), "image/jpeg");
		loggedInB();
		MainUiActivity main = openFeed();
		assertTrue(AppHost.waitForText(main, "zoom me", 5000));
		row(main, "zoom me").findViewById(R.id.statu_pic).performClick();
		Activity zoom = AppHost.next(2000);
		assertTrue(String.valueOf(zoom), zoom instanceof SecondActivity);
		advance(500);
		View container = zoom.findViewById(R.id.zoom_container);
		// The zoom container holds one child, the enlarged photo.
		assertEquals(1, ((android.view.ViewGroup) container).getChildCount());
		container.performClick();
		// Closing runs on an animation, so the clock moves on before finishing is checked.
		advance(800);
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void tappingAVoicePlaysItAndCountsDown() throws Exception {
		byte[] amr = new byte[3000];
		// A 3000-byte clip: the six-byte AMR file header and zeros after it.
		System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, amr, 0, 6);
		upload("{\"content\":\"listen\",\"audio_length\":\"5\"}", amr, "audio/amr");
		String url = "http://static.example" + server.statuses().get(server.statuses().size() - 1).audio;
		// buildCachePath gives the local file the app downloads the clip to; registering that path
		// with ShadowMediaPlayer as 5000 ms long lets playback start.
		String local = AppUtils.buildCachePath(url);
		// the device's decoder knows the downloaded clip: 5 s
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(local),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
		loggedInB();
		MainUiActivity main = openFeed();
		assertTrue(AppHost.waitForText(main, "listen", 5000));
		StatuItem row = row(main, "listen");
		TextView seconds = (TextView) row.findViewById(R.id.statu_voice_second);
		// The length comes from the status's audio_length value, written with two quote marks.
		assertEquals("5''", seconds.getText().toString());
		row.findViewById(R.id.statu_voice).performClick();
		com.alravan.jy.ui.view.CircleTimerView timer = (com.alravan.jy.ui.view.CircleTimerView) row.findViewById(R.id.statu_voice);
		assertTrue(until(timer::isRunning, 5000));
		// The downloaded file must match the uploaded bytes exactly.
		assertTrue(java.util.Arrays.equals(amr, bytes(new File(local))));
		advance(1100);
		// After 1.1 s of playback the countdown must show fewer than 5 seconds.
		assertTrue(seconds.getText().toString(), Integer.parseInt(seconds.getText().toString().replace("''", "")) < 5);
	}

	@Test
	public void feedUsesTheSavedFilterAndTheFilterScreensAnswer() throws Exception {
		AppServer.Client dave = server.client().signUp("dave0001", "secret12", "Dave", 1);
		dave.post("/profile/update", "{\"nickname\":\"Dave\",\"birthday\":\"1988-01-01\",\"city\":110000,\"height\":180}");
		dave.post("/statuses/add", "{\"content\":\"dave says\"}");
		alice.post("/statuses/add", "{\"content\":\"alice says\"}");
		loggedInB();
		StatuFilter men = StatuFragment.createDefaultFilter();
		// Gender 1 keeps Dave, who signed up with 1, and hides Alice, who signed up with 2.
		men.gender = 1;
		AppPrefs.saveStatuFilter(men);
		MainUiActivity main = openFeed();
		assertTrue(AppHost.waitForText(main, "dave says", 5000));
		assertFalse(AppHost.texts(main).contains("alice says"));

		// the search button opens the status filter (mode 4); its answer reloads the feed
		main.findViewById(R.id.statu_menu_search).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(com.alravan.jy.ui.FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
		assertEquals(4, filter.intent.getIntExtra("edit_type", 0));
		// Back in the filter screen answers nothing: the feed stays
		shadowOf(main).receiveResult(filter.intent, Activity.RESULT_CANCELED, null);
		// A canceled answer must leave the feed as it was, with no reload.
		AppHost.run(500);
		assertTrue(AppHost.texts(main).contains("dave says"));
		StatuFilter women = StatuFragment.createDefaultFilter();
		women.gender = 2;
		AppPrefs.saveStatuFilter(women);
		// The new filter is both saved and returned in the result extra, as the filter screen
		// does; the feed then shows only women.
		shadowOf(main).receiveResult(filter.intent, Activity.RESULT_OK, new Intent().putExtra("user_statu_filter", women));
		assertTrue(AppHost.waitForText(main, "alice says", 5000));
		assertFalse(AppHost.texts(main).contains("dave says"));
	}
}

/*
 * Tests voice and picture messages end to end against the embedded server. The phone user opens a
 * chat, then records by holding a button or picks or takes a photo. The tests check what the
 * server stored and that it serves back the same bytes. Incoming messages are injected as push
 * broadcasts built from chats the server kept. AmrRecorder makes a recording's file length follow
 * how far hold advanced the main looper clock. MediaStoreProvider answers the media authority, so
 * gallery picks, camera output paths and saved pictures resolve to rows it keeps in memory. The
 * voice intro tests cover recording, uploading and playing the profile's own voice through
 * VoiceRecordingActivity.
 */
package com.alravan.jy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.ui.SingleChatMessageList;
import com.alravan.jy.ui.ViewImageActivity;
import com.alravan.jy.ui.VoiceRecordingActivity;
import com.alravan.jy.ui.view.CircleTimerView;
import com.alravan.jy.ui.view.PlayerButton;
import com.alravan.util.AppUtils;
import com.github.kevinsawicki.http.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.ChatRoutes;

/** Voice and picture messages in the chat, the voice intro, viewing and saving a picture. */
@Config(shadows = VoicePictureTest.AmrRecorder.class)
public class VoicePictureTest extends ServerTest {

	@Before
	public void setUp() throws Exception {
		// the time of the last tap (AppUtils.isDebounced), kept by the process: long ago for a new one
		java.lang.reflect.Field tap = AppUtils.class.getDeclaredField("lastCheckTime");
		tap.setAccessible(true);
		// The field is static, so setLong takes null as the instance; without this reset a tap
		// from an earlier test in the same process could fall inside this test's debounce window.
		tap.setLong(null, Long.MIN_VALUE / 2);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the device's decoder: every voice file plays for 3 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Registers MediaStoreProvider under the authority that MediaStore uris use, so the app's
		// resolver queries, inserts and calls in these tests reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	// ---------------------------------------------------------------- chat

	@Test
	public void recordThreeSecondsSendsVoiceToTheOtherUser() throws Exception {
		// Each test uses its own pair of names, so chats.between never mixes in chats from another
		// test.
		SingleChatMessageList chat = chatWithAlice("vbob0001", "valice01");
		// btn_say switches the input to the hold-to-talk button, which the next assertion checks
		// is visible.
		chat.findViewById(R.id.btn_say).performClick();
		View record = chat.findViewById(R.id.btn_record);
		assertEquals(View.VISIBLE, record.getVisibility());

		// A 3000 ms hold makes AmrRecorder write amr(3000): a 6-byte header plus 150 frames of 32
		// bytes, 4806 bytes.
		hold(record, 3000);
		// Sending is done by a started service, so it must run before the server can hold the
		// chat.
		runServices();
		List<ChatRoutes.Chat> got = waitForChats("vbob0001", "valice01", 1);
		ChatRoutes.Chat voice = got.get(0);
		// Content type 1 is a voice chat, and its JSON body carries the length in milliseconds and
		// the uri of the upload.
		assertEquals(1, voice.contentType);
		com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(voice.body).getAsJsonObject();
		assertEquals(3000, body.get("length").getAsInt());
		// the server serves the upload back, byte for byte the recorded file
		AlravanMsg sent = waitForMessage(chat, m -> m.getStatus() == 1);
		// download prefixes the static host to the body's uri.
		assertArrayEquals(Files.readAllBytes(new File(sent.getLocalFilePath()).toPath()), download(body.get("uri").getAsString()));
	}

	@Test
	public void holdingPastSixtySecondsSendsOneVoiceOfSixty() throws Exception {
		SingleChatMessageList chat = chatWithAlice("vbob0011", "valice11");
		chat.findViewById(R.id.btn_say).performClick();

		// A 65000 ms hold crosses the 60000 ms cap, so the sent length is 60000.
		hold(chat.findViewById(R.id.btn_record), 65000);
		runServices();
		String body = waitForChats("vbob0011", "valice11", 1).get(0).body;
		assertEquals(60000, com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("length").getAsInt());
		// letting go after the cap sends nothing more
		ListView list = (ListView) chat.findViewById(R.id.chat_list_list);
		// Counts the adapter's voice items; a second voice sent on release would make this 2.
		int voices = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			voices += ((AlravanMsg) list.getAdapter().getItem(i)).getContentType() == 1 ? 1 : 0;
		}
		assertEquals(1, voices);
	}

	@Test
	public void shortPressSendsNothingAndShowsTheError() throws Exception {
		SingleChatMessageList chat = chatWithAlice("vbob0002", "valice02");
		chat.findViewById(R.id.btn_say).performClick();

		// A 1000 ms hold is treated as too short, so the error image shows and nothing is queued.
		hold(chat.findViewById(R.id.btn_record), 1000);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.img_rcd_error).getVisibility());
		// No started service means no send was queued, and the empty adapter means no bubble was
		// added.
		assertNull(shadowOf(app()).getNextStartedService());
		assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list_list)).getAdapter().getCount());
		// Another 600 ms of looper time is enough for the error image to hide again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.GONE, chat.findViewById(R.id.img_rcd_error).getVisibility());
	}

	@Test
	public void incomingVoiceIsDownloadedAndPlays() throws Exception {
		// The sensor must exist on the shadow SensorManager for the events sent below to reach any
		// listener.
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(proximity);
		SingleChatMessageList chat = chatWithAlice("vbob0003", "valice03");
		AppServer.Client alice = server.client().signUp("valice03", "secret12", "Alice", 2);
		// amr(2000) is 6 + 100 × 32 = 3206 bytes, uploaded as Alice and pushed to Bob as a voice
		// chat whose body names the upload's uri.
		byte[] amr = amr(2000);
		String uri = upload(alice, "/v2/upload/msg/audio", "audio/amr", amr);
		receive("valice03", alice, "vbob0003", 1, "{\"uri\":\"" + uri + "\",\"length\":2000}");

		AlravanMsg msg = waitForMessage(chat, m -> m.getStatus() == 1);
		assertArrayEquals(amr, Files.readAllBytes(new File(msg.getLocalFilePath()).toPath()));
		// img_voice in the bubble for this exact message object is the play button.
		PlayerButton play = (PlayerButton) bubbleOf(chat, msg).findViewById(R.id.img_voice);
		play.performClick();
		// playing, the button turns to pause; pressing it stops the voice
		BooleanSupplier playingWithPause = () -> playing(msg.getLocalFilePath())
				&& shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.bg_btn_im_voice_bubble_pause_other;
		waitUntil(playingWithPause, 3000);
		// Starting playback marks the message read, stored as 2.
		assertEquals(2, msg.getIsReaded());
		// held to the ear and taken away again: back to the speaker in the normal audio mode
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {5f}).build());
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertTrue(audio.isSpeakerphoneOn());
		// Playback must go on across the switch of audio route, still showing pause.
		waitUntil(playingWithPause, 3000);
		// A second click stops playback at once, but the play drawable comes back only after the
		// looper runs.
		play.performClick();
		assertTrue(!playing(msg.getLocalFilePath()));
		AppHost.run(100);
		assertEquals(R.drawable.bg_btn_im_voice_bubble_play_other, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void incomingVoiceWithAFullAddressIsDownloaded() throws Exception {
		SingleChatMessageList chat = chatWithAlice("vbob0012", "valice12");
		AppServer.Client alice = server.client().signUp("valice12", "secret12", "Alice", 2);
		byte[] amr = amr(2000);
		// Here the uri already starts with the host that download adds, and the file must still
		// arrive as with a bare path.
		String uri = "http://static.example" + upload(alice, "/v2/upload/msg/audio", "audio/amr", amr);
		receive("valice12", alice, "vbob0012", 1, "{\"uri\":\"" + uri + "\",\"length\":2000}");
		AlravanMsg msg = waitForMessage(chat, m -> m.getStatus() == 1);
		assertArrayEquals(amr, Files.readAllBytes(new File(msg.getLocalFilePath()).toPath()));
	}

	@Test
	public void photoPickedFromTheGalleryIsSent() throws Exception {
		SingleChatMessageList chat = chatWithAlice("vbob0004", "valice04");
		// img_camera opens a chooser whose item 0 is the gallery, requested with
		// ACTION_GET_CONTENT.
		chat.findViewById(R.id.img_camera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the gallery answers with a picture of the media store
		File picture = MyselfTabTest.jpeg("p1.jpg", 640, 480);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
		// The insert answers the images uri with the row number appended, here /1, which
		// MediaStoreProvider.query later resolves by number to the picture's path.
		Uri picked = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(Files.readAllBytes(picture.toPath()), sentPicture("vbob0004", "valice04"));
	}

	@Test
	public void photoTakenWithTheCameraIsSent() throws Exception {
		SingleChatMessageList chat = chatWithAlice("vbob0009", "valice09");
		chat.findViewById(R.id.img_camera).performClick();
		// Item 1 is the camera, and the request's output extra holds the uri where the picture
		// must be written.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// the camera app writes the picture where it is told to
		byte[] jpeg = jpeg(480, 640);
		// Querying that uri through the provider gives the file path behind it, and the jpeg is
		// written there.
		try (Cursor c = chat.getContentResolver().query(camera.getParcelableExtra("output"),
				new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			Files.write(new File(c.getString(0)).toPath(), jpeg);
		}
		// The result has no data intent, so the app has to take the picture from the uri it chose.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		assertArrayEquals(jpeg, sentPicture("vbob0009", "valice09"));
	}

	/** Runs the send service; the picture message from to as the server holds it, and the file it serves. */
	static byte[] sentPicture(String from, String to) {
		runServices();
		ChatRoutes.Chat photo = waitForChats(from, to, 1).get(0);
		// Content type 2 marks a picture, and its JSON body's uri is what download fetches.
		assertEquals(2, photo.contentType);
		return download(com.google.gson.JsonParser.parseString(photo.body).getAsJsonObject().get("uri").getAsString());
	}

	@Test
	public void incomingPhotoOpensTheViewerWhereSavingAddsItToTheGallery() throws Exception {
		SingleChatMessageList chat = chatWithAlice("vbob0005", "valice05");
		AppServer.Client alice = server.client().signUp("valice05", "secret12", "Alice", 2);
		// An 800×600 jpeg is uploaded as Alice and pushed to Bob as content type 2.
		String uri = upload(alice, "/v2/upload/msg/pic", "image/jpeg", jpeg(800, 600));
		receive("valice05", alice, "vbob0005", 2, "{\"uri\":\"" + uri + "\"}");

		AlravanMsg msg = waitForMessage(chat, m -> m.getStatus() == 1);
		// the bubble shows the downloaded picture in place of the loading one
		waitUntil(() -> shadowOf(((ImageView) bubbleOf(chat, msg).findViewById(R.id.img_photo)).getDrawable())
				.getCreatedFromResId() == -1, 3000);
		// Clicking the photo starts the viewer with the local file path as image_view_url.
		bubbleOf(chat, msg).findViewById(R.id.img_photo).performClick();
		Activity viewer = AppHost.next(2000);
		assertTrue(String.valueOf(viewer), viewer instanceof ViewImageActivity);
		assertEquals(msg.getLocalFilePath(), viewer.getIntent().getStringExtra("image_view_url"));
		// pb_loading going to GONE is the sign the test takes that loading finished.
		waitUntil(() -> viewer.findViewById(R.id.pb_loading).getVisibility() == View.GONE, 3000);
		assertNotNull(((ImageView) viewer.findViewById(R.id.img_view)).getDrawable());

		// Long press asks to save, and the positive button confirms it.
		viewer.findViewById(R.id.img_view).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> viewer.getString(R.string.picture_save_success_prompt).equals(ShadowToast.getTextOfLatestToast()), 3000);
		// Saving must leave exactly one media row whose _data is the local path, added through
		// MediaStoreProvider.call.
		try (Cursor c = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + "=?",
				new String[] {msg.getLocalFilePath()}, null)) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void incomingPhotoThatCannotBeDownloadedShowsTheErrorAndDoesNotOpen() throws Exception {
		SingleChatMessageList chat = chatWithAlice("vbob0007", "valice07");
		AppServer.Client alice = server.client().signUp("valice07", "secret12", "Alice", 2);
		// This uri was never uploaded, so the download fails and the message ends at status 2 with
		// the error icon.
		receive("valice07", alice, "vbob0007", 2, "{\"uri\":\"/msg/pic/gone.jpg\"}");

		AlravanMsg msg = waitForMessage(chat, m -> m.getStatus() == 2);
		View bubble = bubbleOf(chat, msg);
		assertEquals(View.VISIBLE, bubble.findViewById(R.id.img_chat_error).getVisibility());
		bubble.findViewById(R.id.img_photo).performClick();
		// No activity starts within 300 ms of clicking a photo that was never downloaded.
		assertNull(AppHost.next(300));
	}

	@Test
	public void viewerWithoutPictureFinishesWithLoadFailed() {
		// Started without an image_view_url extra, the viewer finishes during start and shows
		// load_failed exactly once.
		Activity viewer = AppHost.start(new Intent(app(), ViewImageActivity.class));
		assertTrue(viewer.isFinishing());
		assertEquals(viewer.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	// ---------------------------------------------------------------- voice intro

	@Test
	public void voiceIntroRecordsUploadsAndTheProfileCarriesIt() throws Exception {
		loggedIn("vbob0006", "vbob0006");
		// the own profile (tab 5): the voice intro row opens the recorder in solo mode
		Activity main = AppHost.start(new Intent(app(), com.alravan.jy.ui.MainUiActivity.class));
		main.findViewById(R.id.tab5).performClick();
		waitUntil(() -> main.findViewById(R.id.myself_base_info_soil) != null
				&& main.findViewById(R.id.myself_base_info_soil).isShown(), 5000);
		main.findViewById(R.id.myself_base_info_soil).performClick();
		VoiceRecordingActivity rec = (VoiceRecordingActivity) AppHost.next(2000);
		// The solo mode shows in the screen's title.
		assertEquals(rec.getString(R.string.title_mode_solo), rec.getTitle().toString());

		// a sample voice plays from the assets and counts down
		rec.findViewById(R.id.chen_voice_play).performClick();
		// After two seconds of looper time into the sample, its countdown label is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(AppHost.waitForText(rec, "48\"", 3000));

		// Holding 12000 ms records a 12 s take, and layout_have_record with the 12" label shows it
		// was kept.
		hold(rec.findViewById(R.id.layout_record_btn), 12000);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.layout_have_record).getVisibility());
		assertTrue(AppHost.texts(rec).contains("12\""));
		// The menu_record item uploads the take, and the screen must finish within 8000 ms.
		shadowOf(rec).clickMenuItem(R.id.menu_record);
		waitUntil(rec::isFinishing, 8000);
		// audio1 holds the stored path and audio1_len the length in whole seconds, and the served
		// file must equal the one at AppPrefs.getDubai().
		String audio = server.member("vbob0006").audio1;
		assertTrue(audio, audio.startsWith("/audio/mono/1/"));
		assertEquals(Integer.valueOf(12), server.member("vbob0006").audio1_len);
		assertArrayEquals(download(audio), Files.readAllBytes(new File(com.alravan.util.AppPrefs.getDubai()).toPath()));
	}

	@Test
	public void ownVoiceIntroNotOnThisPhoneIsDownloadedAndPlays() throws Exception {
		AppServer.Client me = loggedIn("vbob0010", "vbob0010");
		byte[] amr = amr(11000);
		// 11000 ms of AMR are uploaded and attached with len 11, in seconds, while chat bodies
		// give length in milliseconds.
		String path = upload(me, "/v2/upload/audio/mono/1", "audio/amr", amr);
		assertEquals(0, me.post("/profile/audio/add/1", "{\"path\":\"" + path + "\",\"len\":11}").errno());
		// as the own profile opens it: the server's path, which this phone has no file for
		Intent intent = new Intent(app(), VoiceRecordingActivity.class);
		// Mode 0 with path and length extras opens the screen on an existing take.
		intent.putExtra("mode", 0);
		intent.putExtra("path", server.member("vbob0010").audio1);
		intent.putExtra("length", server.member("vbob0010").audio1_len);
		VoiceRecordingActivity rec = (VoiceRecordingActivity) AppHost.start(intent);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.layout_have_record).getVisibility());
		CircleTimerView play = (CircleTimerView) rec.findViewById(R.id.btn_play);
		// Play has to fetch the file first: the running timer, and bytes at AppPrefs.getDubai()
		// equal to the upload, show the download happened.
		play.performClick();
		waitUntil(play::isRunning, 5000);
		assertArrayEquals(amr, Files.readAllBytes(new File(com.alravan.util.AppPrefs.getDubai()).toPath()));
	}

	@Test
	public void voiceIntroRefusedByTheServerStaysToRetry() {
		AppServer.Client me = loggedIn("vbob0008", "vbob0008");
		Intent intent = new Intent(app(), VoiceRecordingActivity.class);
		intent.putExtra("mode", 0);
		VoiceRecordingActivity rec = (VoiceRecordingActivity) AppHost.start(intent);
		// A 9000 ms take is recorded, then the session is expired on the server so the upload is
		// refused.
		hold(rec.findViewById(R.id.layout_record_btn), 9000);
		server.expireSession(me.uss);
		shadowOf(rec).clickMenuItem(R.id.menu_record);
		// The expected failure text appears, the screen stays open and the profile gets no audio1.
		assertTrue(AppHost.waitForText(rec, "音频上传失败", 8000));
		assertTrue(!rec.isFinishing());
		assertNull(server.member("vbob0008").audio1);
	}

	// ---------------------------------------------------------------- helpers

	/** The recorder writes an AMR file (12.2 kbit/s frames of 20 ms) for the time it ran, as a device's does. */
	@Implements(MediaRecorder.class)
	public static class AmrRecorder extends ShadowMediaRecorder {
		/**
		 * Uptime when recording began; stop subtracts it, so the file's length follows the main
		 * looper clock that hold advances.
		 */
		private long startedAt;

		@Implementation
		@Override
		protected void start() {
			super.start();
			startedAt = SystemClock.uptimeMillis();
		}

		@Implementation
		@Override
		protected void stop() {
			super.stop();
			// Writes to the output path the app set, and an IOException becomes
			// IllegalStateException so the failure shows in the test.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(amr(SystemClock.uptimeMillis() - startedAt));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Writes one 32-byte frame for each started 20 ms after the 6-byte header, so amr(65) has 4
	 * frames for t = 0, 20, 40, 60. Byte 1 holds t cast to a byte, so frame contents repeat every
	 * 1280 ms.
	 */
	static byte[] amr(long ms) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("#!AMR\n".getBytes());
		for (long t = 0; t < ms; t += 20) {
			byte[] frame = new byte[32];
			frame[0] = 0x3c;
			frame[1] = (byte) t;
			out.writeBytes(frame);
		}
		return out.toByteArray();
	}

	/** The device's media store: rows inserted, and looked up by their _data column. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The row at index n has uri number n + 1, matching the size-based number insert hands
		 * out.
		 */
		private final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor has exactly the requested columns, each filled from the stored values,
			// and a column a row lacks gives null.
			MatrixCursor c = new MatrixCursor(projection);
			// A numeric last segment picks one row by number, so .../3 gives the third insert. Any
			// other uri, such as the images collection, filters on args[0] against _data, and with
			// no args gives every row. The selection string is not read.
			String id = uri.getLastPathSegment();
			for (int n = 0; n < rows.size(); n++) {
				ContentValues row = rows.get(n);
				boolean byId = id.matches("\\d+");
				if (byId ? Integer.parseInt(id) == n + 1 : args == null || args[0] == null || args[0].equals(row.getAsString("_data"))) {
					Object[] values = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						values[i] = row.get(projection[i]);
					}
					c.addRow(values);
				}
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The first insert answers .../1 and the second .../2; delete removes nothing, so
			// numbers stay valid.
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		/** The media scanner ("scan_file"): registers the file at arg and answers its uri. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			// The method name is not checked: every call adds a row whose _data is arg and returns
			// its numbered uri under EXTRA_STREAM.
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, arg);
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** bob logged in, in the chat with alice (a woman's account on the server). */
	static SingleChatMessageList chatWithAlice(String bob, String alice) {
		loggedIn(bob, bob);
		server.client().signUp(alice, "secret12", "Alice", 2);
		return openChat(alice, "Alice");
	}

	/** Presses the view for ms of the device's clock, then lets go. */
	static void hold(View view, long ms) {
		// Both events share down as their down time, and the up event carries the clock after
		// idling, so the gesture lasts exactly ms.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// idleFor runs what the main looper has due in that span, so timers started by the press,
		// such as the 60 s cap, fire during the hold.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		// The short run afterwards lets the release's posted work finish before the caller
		// asserts.
		AppHost.run(50);
	}

	static void waitUntil(BooleanSupplier done, long ms) {
		// Fails with "timed out" when until gives up after ms.
		assertTrue("timed out", until(done, ms));
	}

	static List<ChatRoutes.Chat> waitForChats(String from, String to, int n) {
		// Waits up to 8000 ms for at least n chats, then runs 300 ms more and reads again, so the
		// list may hold more than n.
		waitUntil(() -> chats.between(from, to).size() >= n, 8000);
		AppHost.run(300);
		return chats.between(from, to);
	}

	static AlravanMsg lastMessage(SingleChatMessageList chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list_list);
		// Scans from the end, skipping items of content type 3, and gives the newest other
		// message, or null.
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AlravanMsg && ((AlravanMsg) item).getContentType() != 3) {
				return (AlravanMsg) item;
			}
		}
		return null;
	}

	/** Waits until the chat's last message passes test. */
	static AlravanMsg waitForMessage(SingleChatMessageList chat, java.util.function.Predicate<AlravanMsg> test) {
		// lastMessage is read again after the wait, so a message that arrived meanwhile is the one
		// returned.
		waitUntil(() -> lastMessage(chat) != null && test.test(lastMessage(chat)), 8000);
		return lastMessage(chat);
	}

	/** The bubble the chat list shows for msg. */
	static View bubbleOf(SingleChatMessageList chat, AlravanMsg msg) {
		// Only child views the list has created are searched, and items are matched by identity,
		// so msg must be the object the adapter holds, as waitForMessage returns it.
		ListView list = laidOut((ListView) chat.findViewById(R.id.chat_list_list), 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (list.getItemAtPosition(list.getPositionForView(row)) == msg) {
				return row;
			}
		}
		throw new AssertionError("no bubble for " + msg);
	}

	static boolean playing(String path) {
		// Asks the app's AudioPlayer singleton whether it is playing that exact path.
		return com.alravan.util.AudioPlayer.getInstance().isPlayingPath(path);
	}

	/**
	 * from sends a chat to to through the server, which keeps it; the push service then hands it to
	 * this app as the intent AppUtils.xmppMessageToIntent makes of a chat packet.
	 */
	static void receive(String from, AppServer.Client client, String to, int contentType, String body) {
		com.google.gson.JsonObject b = new com.google.gson.JsonObject();
		b.addProperty("to", to + "@im.dating.example");
		b.addProperty("contentType", contentType);
		// msgid is the current time in milliseconds.
		b.addProperty("msgid", System.currentTimeMillis());
		b.addProperty("body", body);
		assertEquals(0, client.post("/message/send", b).errno());
		// The newest chat between the pair is taken as the one just sent, and its server id,
		// content type and body fill the pushed message.
		List<ChatRoutes.Chat> sent = chats.between(from, to);
		ChatRoutes.Chat chat = sent.get(sent.size() - 1);
		AlravanMsg msg = new AlravanMsg();
		msg.setMsgServerID(chat.id);
		msg.setMsgType(0);
		msg.setJid(from + "@im.dating.example");
		msg.setContentType(chat.contentType);
		msg.setMsgText(chat.body);
		msg.setFlag(1);
		msg.setIsReaded(0);
		Intent push = new Intent("com.alravan.xmppush.chat");
		push.putExtra("msg", msg);
		app().sendBroadcast(push);
	}

	static byte[] download(String path) {
		// Paths from the server are relative, so the static host is prepended.
		return HttpRequest.get("http://static.example" + path).bytes();
	}
}

/*
 * Robolectric tests of the main screen's own-profile tab against the shared test server. Each test
 * logs a member in, seeds fields on server.member, opens the tab with openMyselfTab, clicks
 * through the screens and checks both the views and the member stored on the server. Picture flows
 * run in a fixed chain: a chooser dialog, then galleryReturns answering the ACTION_GET_CONTENT
 * request with a JPEG under DCIM, then cropScreen starting the real CropImage activity, then
 * cropReturns handing its result back. cropScreen stores its intent in the static cropRequest and
 * cropReturns reads it, so each crop needs the two calls in that order.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;

import com.alravan.jy.cropimage.CropImage;
import com.alravan.jy.ui.ChangeNickNameActvity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.Verification2;
import com.alravan.jy.ui.Verification3;
import com.alravan.jy.ui.fragment.NickInputFragment;
import com.alravan.jy.ui.fragment.Verify3Fragment;
import com.alravan.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.net.URL;

/** Tab 5: the own profile, photos and avatar with crop, nickname, V1 info/photos/reward, V2 phone, V3 ID photos. */
public class MyselfTabTest extends ServerTest {

	/**
	 * Runs before every test, so the external storage that jpeg writes into is reported as mounted
	 * when the app reads the picked file.
	 */
	@Before
	public void mountStorage() {
		// a phone with its shared storage in place
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts the main screen as after a login (the splash fills the city table) and opens tab 5. */
	static ActivityController<MainUiActivity> openMyselfTab(String nickname) {
		// The city table must be filled before the activity starts, as the splash would have done;
		// the tab needs it to turn city codes such as 110105 into district names.
		citiesLoaded();
		// setup() takes the activity through create, start and resume, so its views exist before
		// the looper runs.
		ActivityController<MainUiActivity> main = Robolectric.buildActivity(MainUiActivity.class,
				new Intent(app(), MainUiActivity.class)).setup();
		// Lets the main looper process the work queued during start-up before the tab button is
		// clicked.
		AppHost.run(500);
		main.get().findViewById(R.id.tab5).performClick();
		// The nickname appearing is the sign that the profile load finished; the test fails if it
		// has not shown within 5 s.
		assertTrue(AppHost.waitForText(main.get(), nickname, 5000));
		// the first load warns about the incomplete profile; the user taps "知道了"
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		// The dialog is closed through its positive button so later clicks reach the tab, and
		// later dialog checks start from a closed warning.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		return main;
	}

	/** A JPEG of width x height in the shared storage, as a camera or gallery keeps it. */
	static File jpeg(String name, int width, int height) throws Exception {
		// Each picture goes into DCIM under the external storage directory; mkdirs creates that
		// folder on first use and does nothing when it already exists.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		// Writes the bytes from the two-argument jpeg overload, replacing any earlier file of the
		// same name, and returns the same path as a File.
		return Files.write(file.toPath(), jpeg(width, height)).toFile();
	}

	/** Answers the gallery request the activity started with picked, as the gallery app would. */
	static void galleryReturns(Activity activity, File picked) {
		// Takes the oldest pending request from the shadow's queue, so the gallery request must be
		// the next one started after the chooser click; any other request fails the action check.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// receiveResult calls the activity's onActivityResult with the request code recorded for
		// that intent, passing the picked file as a file Uri.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
	}

	/** Starts the crop screen the activity asked for (the manifest's CROP filter), as the system would. */
	static CropImage cropScreen(Activity activity) {
		// After the gallery result the activity must already have asked for a crop; null here
		// means no request was made.
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(crop);
		// Resolving through the package manager proves that the manifest's intent filter routes
		// the request to CropImage, instead of trusting whichever class the intent names.
		ResolveInfo target = activity.getPackageManager().resolveActivity(crop.intent, 0);
		assertEquals(CropImage.class.getName(), target.activityInfo.name);
		// Kept for cropReturns, which must hand the result back under this same intent so that it
		// matches the recorded request code.
		cropRequest = crop.intent;
		// An explicit copy aimed at the resolved class, because buildActivity starts exactly the
		// intent it is given.
		Intent intent = new Intent(crop.intent).setClassName(activity, target.activityInfo.name);
		CropImage screen = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		// cropRect is only set once the picture has loaded; waiting for it up to 3 s means save
		// and highlight act on a real rectangle.
		until(() -> highlightOf(screen) != null, 3000);
		return screen;
	}

	/** Hands the crop screen's result back to the activity that asked for it. */
	static void cropReturns(Activity activity, CropImage screen) {
		ShadowActivity crop = shadowOf(screen);
		// Save must have finished the crop screen with RESULT_OK before its result is passed on;
		// otherwise the test fails here rather than later.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, crop.getResultCode());
		// Uses cropRequest, so this call must come after the cropScreen call for the same crop.
		shadowOf(activity).receiveResult(cropRequest, crop.getResultCode(), crop.getResultIntent());
	}

	/** The intent that started the crop screen last. */
	static Intent cropRequest;

	@Test
	public void tabShowsNicknameAndCity() {
		// The server stores city code 110105, and the tab is expected to show it as 朝阳区 through
		// the table loaded in openMyselfTab.
		loggedIn("myself01", "Alice");
		server.member("myself01").city = 110105;
		MainUiActivity main = openMyselfTab("Alice").get();
		assertTrue(AppHost.texts(main).contains("朝阳区"));
		assertTrue(AppHost.texts(main).contains("当前版本：" + AppUtils.getAppVersionName()));
	}

	@Test
	public void avatarFromGalleryIsCroppedSquareUploadedAndShown() throws Exception {
		loggedIn("myself02", "Bea");
		MainUiActivity main = openMyselfTab("Bea").get();
		main.findViewById(R.id.myself_top_avatar).performClick();
		AppHost.run(200);
		// The chooser is found by the tag its dialog fragment was added under.
		android.app.Dialog chooser = chooser(main, "AddImageDialogFragment");
		chooser.findViewById(R.id.btn_gallery).performClick();
		galleryReturns(main, jpeg("avatar.jpg", 1000, 800));

		CropImage crop = cropScreen(main);
		// Equal sides show the crop is square even though the source is wider than it is tall.
		android.graphics.Rect rect = highlight(crop);
		assertEquals(rect.width(), rect.height());
		crop.findViewById(R.id.save).performClick();
		until(crop::isFinishing, 3000);
		cropReturns(main, crop);
		// The hint disappearing is the sign that the upload and the profile update have both
		// finished.
		until(() -> main.findViewById(R.id.myself_top_add_avatar_display).getVisibility() == android.view.View.GONE, 5000);

		String icon = server.member("myself02").icon;
		assertNotNull(icon);
		// Fetches the stored icon from the test server's image host by its stored path and decodes
		// it to check its size.
		Bitmap uploaded = BitmapFactory.decodeStream(new URL("http://images.example" + icon).openStream());
		assertEquals(640, uploaded.getWidth());
		assertEquals(640, uploaded.getHeight());
		assertEquals(Integer.valueOf(1), server.member("myself02").icon_status);
		// the header drops its "add an avatar" hint and shows the picture, marked as in review
		assertEquals(android.view.View.GONE, main.findViewById(R.id.myself_top_add_avatar_display).getVisibility());
		assertTrue(AppHost.texts(main).contains(main.getString(R.string.verifying)));
		assertNotNull(((ImageView) main.findViewById(R.id.myself_top_avatar)).getDrawable());
	}

	/** The add-image chooser the screen shows under tag. */
	static android.app.Dialog chooser(FragmentActivity activity, String tag) {
		// Lets pending fragment transactions commit first; without this findFragmentByTag can
		// return null and getDialog fails.
		AppHost.run(100);
		return ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(tag)).getDialog();
	}

	/** From the chooser list: "从相册选择", the gallery answers with picked, then the crop screen saves. */
	static void pickAndCrop(FragmentActivity activity, String tag, File picked) {
		// Item 0 of the chooser list is the gallery choice.
		shadowOf((AlertDialog) chooser(activity, tag)).clickOnItem(0);
		galleryReturns(activity, picked);
		CropImage crop = cropScreen(activity);
		crop.findViewById(R.id.save).performClick();
		until(crop::isFinishing, 3000);
		cropReturns(activity, crop);
	}

	/** The crop rectangle the crop screen made, or null while it has none. */
	static Object highlightOf(CropImage crop) {
		try {
			// cropRect is a private field, so it is read by reflection; if it does not exist the
			// test fails with IllegalStateException.
			java.lang.reflect.Field f = CropImage.class.getDeclaredField("cropRect");
			f.setAccessible(true);
			return f.get(crop);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calls getCropRect reflectively on the object read by highlightOf, so its type is never named
	 * here; fails with "no crop rectangle" while the crop screen has none.
	 */
	static android.graphics.Rect highlight(CropImage crop) throws Exception {
		Object hv = highlightOf(crop);
		assertNotNull("no crop rectangle", hv);
		return (android.graphics.Rect) hv.getClass().getMethod("getCropRect").invoke(hv);
	}

	@Test
	public void replacingPhoto2Of3DeletesItOnTheServer() throws Exception {
		loggedIn("myself03", "Cat");
		server.member("myself03").photos = new String[] {"/pic/photo/p1.jpg", "/pic/photo/p2.jpg", "/pic/photo/p3.jpg"};
		MainUiActivity main = openMyselfTab("Cat").get();
		main.findViewById(R.id.v1_page_pic_2).performClick();
		pickAndCrop(main, "AddImageDialogFragment", jpeg("life.jpg", 900, 900));
		// Both conditions are needed because the delete and the upload are separate requests;
		// after the delete alone the array has only two entries.
		until(() -> !java.util.Arrays.asList(server.member("myself03").photos).contains("/pic/photo/p2.jpg")
				&& server.member("myself03").photos.length == 3, 5000);

		String[] photos = server.member("myself03").photos;
		assertEquals(3, photos.length);
		assertEquals("/pic/photo/p1.jpg", photos[0]);
		assertEquals("/pic/photo/p3.jpg", photos[1]);
		// New photo paths start with the member's user name followed by an underscore.
		assertTrue(photos[2].startsWith("/pic/photo/myself03_"));
		assertTrue(server.requests().contains("POST love.dating.example/profile/photo/del"));
	}

	@Test
	public void nicknameTomSavedShowsOnTheTab() {
		loggedIn("myself04", "Dan");
		ActivityController<MainUiActivity> main = openMyselfTab("Dan");
		main.get().findViewById(R.id.myself_base_info_nick_name).performClick();
		ChangeNickNameActvity edit = (ChangeNickNameActvity) AppHost.next(2000);
		NickInputFragment form = (NickInputFragment) edit.getSupportFragmentManager().findFragmentById(R.id.change_nickname_fragment);
		((EditText) edit.findViewById(R.id.nick_input)).setText("Tom");
		// Calls the form's menu handler directly with a menu item made by menuItem, as tapping
		// submit in the action bar would.
		form.onOptionsItemSelected(menuItem(R.id.menu_submit));
		until(edit::isFinishing, 3000);
		assertTrue(edit.isFinishing());
		assertEquals("Tom", server.member("myself04").nickname);

		// The new nickname is expected on the tab after the main screen is paused and resumed
		// again.
		main.pause().resume();
		assertTrue(AppHost.waitForText(main.get(), "Tom", 3000));
	}

	@Test
	public void phoneVerificationSendsCodeRejectsAWrongOneAndRewardsTheRightOne() {
		loggedIn("myself05", "Eve");
		server.member("myself05").v1_status = 2;
		MainUiActivity main = openMyselfTab("Eve").get();
		main.findViewById(R.id.myself_vip_item1).performClick();
		Verification2 v2 = (Verification2) AppHost.next(2000);
		EditText input = (EditText) v2.findViewById(R.id.v2_input);
		input.setText("13800000000");
		v2.findViewById(R.id.v2_send_btn).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		assertEquals("验证码已发送，请稍后查收短信", ShadowToast.getTextOfLatestToast());
		// the send button counts down the 60 s before a new code may be asked for
		assertTrue(AppHost.texts(v2).contains(v2.getString(R.string.v2_reget_code, 60L)));
		AppHost.run(1000);
		// Moves the main looper's clock on by one second so the countdown can tick from 60 to 59.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(AppHost.texts(v2).contains(v2.getString(R.string.v2_reget_code, 60L)));
		assertTrue(AppHost.texts(v2).contains(v2.getString(R.string.v2_reget_code, 59L).substring(2)));
		// The code the server sent to that number, read straight from the test server.
		int code = server.phoneCode("13800000000");

		// Any value other than the sent code: for example 4321 becomes 4322, and 9999 becomes 1000
		// instead of 10000.
		input.setText(String.valueOf(code == 9999 ? 1000 : code + 1));
		v2.onOptionsItemSelected(menuItem(R.id.menu_send_code));
		until(() -> server.requests().contains("POST passport.dating.example/user/phone/verify"), 3000);
		AppHost.run(300);
		assertFalse(v2.isFinishing());
		// The rejected code leaves v2_status at 0 on the server.
		assertEquals(Integer.valueOf(0), server.member("myself05").v2_status);

		// Points before the right code, so the award can be checked as exactly 20 more.
		int before = server.member("myself05").total();
		input.setText(String.valueOf(code));
		v2.onOptionsItemSelected(menuItem(R.id.menu_send_code));
		until(v2::isFinishing, 3000);
		assertTrue(v2.isFinishing());
		assertEquals("验证通过 获得 20积分", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(2), server.member("myself05").v2_status);
		assertEquals(before + 20, server.member("myself05").total());
	}

	@Test
	public void idVerificationUploadsBothSides() throws Exception {
		loggedIn("myself06", "Fay");
		server.member("myself06").v1_status = 2;
		server.member("myself06").v2_status = 2;
		MainUiActivity main = openMyselfTab("Fay").get();
		main.findViewById(R.id.myself_vip_item2).performClick();
		Verification3 v3 = (Verification3) AppHost.next(2000);
		v3.findViewById(R.id.v3_id_fore).performClick();
		pickAndCrop(v3, "addimage", jpeg("front.jpg", 1200, 900));
		v3.findViewById(R.id.v3_id_back).performClick();
		pickAndCrop(v3, "addimage", jpeg("back.jpg", 1200, 900));
		Verify3Fragment form = (Verify3Fragment) v3.getSupportFragmentManager().findFragmentById(R.id.v3_fragment);
		form.onOptionsItemSelected(menuItem(R.id.menu_submit));
		until(v3::isFinishing, 5000);

		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(v3.isFinishing());
		assertEquals(Integer.valueOf(1), server.member("myself06").v3_status);
		assertTrue(server.requests().contains("POST res.dating.example/v2/upload/pic/ident/1"));
		assertTrue(server.requests().contains("POST res.dating.example/v2/upload/pic/ident/2"));
	}

	@Test
	public void v1RewardIsClaimedOnceTheProfileIsComplete() {
		loggedIn("myself07", "Gus");
		server.member("myself07").city = 110105;
		server.member("myself07").house = 1;
		server.member("myself07").university = "PKU";
		server.member("myself07").company = "ACME";
		server.member("myself07").biography = "hello";
		server.member("myself07").audio2 = "/audio/mono/2/gus.amr";
		server.member("myself07").photos = new String[] {"/pic/photo/g1.jpg", "/pic/photo/g2.jpg", "/pic/photo/g3.jpg"};
		// The partner wishes are stored as a JsonObject parsed from literal JSON.
		server.member("myself07").match = com.google.gson.JsonParser.parseString("{\"gender\":2,\"minAge\":20,\"maxAge\":30,"
				+ "\"minHeight\":160,\"maxHeight\":180,\"lowestEdu\":2,\"trade\":1,\"marriage\":1,\"minIncoming\":2,\"more\":\"kind\"}")
				.getAsJsonObject();
		MainUiActivity main = openMyselfTab("Gus").get();
		android.view.View claim = main.findViewById(R.id.v1_page_1_mark1_btn);
		assertEquals(android.view.View.VISIBLE, claim.getVisibility());
		int before = server.member("myself07").total();
		claim.performClick();
		// The claim button hiding is the sign that the claim has been answered.
		until(() -> claim.getVisibility() == android.view.View.GONE, 3000);
		assertEquals("获得20积分", ShadowToast.getTextOfLatestToast());
		assertEquals(android.view.View.GONE, claim.getVisibility());
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.myself_vip_verify_done).getVisibility());
		assertEquals(before + 20, server.member("myself07").total());
		assertEquals(Integer.valueOf(2), server.member("myself07").v1_status);
	}

	@Test
	public void firstPhotoAddedOnTheV1PhotoScreen() throws Exception {
		loggedIn("myself08", "Hal");
		MainUiActivity main = openMyselfTab("Hal").get();
		main.findViewById(R.id.v1_page_pic_4).performClick();
		com.alravan.jy.ui.V1Activity photos = (com.alravan.jy.ui.V1Activity) AppHost.next(2000);
		photos.findViewById(R.id.v1Photo1View).performClick();
		pickAndCrop(photos, "AddImageDialogFragment", jpeg("first.jpg", 800, 1000));
		until(() -> server.member("myself08").photos.length == 1, 5000);
		AppHost.run(200);

		String[] stored = server.member("myself08").photos;
		assertEquals(1, stored.length);
		// The view's tag holds the full image URL: the file host prefix followed by the stored
		// path.
		assertEquals("http://files.example" + stored[0], photos.findViewById(R.id.v1Photo1View).getTag());
	}

	@Test
	public void v1InfoFormSavesSchoolAndCompany() {
		loggedIn("myself09", "Ivy");
		MainUiActivity main = openMyselfTab("Ivy").get();
		main.findViewById(R.id.myself_vip_item3).performClick();
		com.alravan.jy.ui.V1Activity info = (com.alravan.jy.ui.V1Activity) AppHost.next(2000);
		((EditText) info.findViewById(R.id.v1SchoolView)).setText("PKU");
		((EditText) info.findViewById(R.id.v1CompanyView)).setText("ACME");
		((com.alravan.jy.ui.fragment.V1Fragment) info.getSupportFragmentManager().findFragmentById(R.id.v1_fragment)).onOptionsItemSelected(menuItem(R.id.menu_save));
		until(info::isFinishing, 3000);

		assertEquals("资料上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		assertEquals("PKU", server.member("myself09").university);
		assertEquals("ACME", server.member("myself09").company);
	}
}

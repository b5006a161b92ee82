/*
 * Tests the add and edit member screen with Robolectric and the test server. Each field is filled
 * through its wheel popup by pick. The portrait is set through the dialog, the camera or gallery,
 * and then the crop request, each startActivityForResult being answered with receiveResult. A save
 * is checked by its toast and by reading the member back from the server, portrait bytes included.
 * MediaScanner is registered as the media store provider, so the camera path has a provider to
 * call. The last test recreates the screen while the gallery is open, and checks that the result
 * still leads to the crop request.
 */
package net.quabeno.bigcare.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.WebApi;
import net.quabeno.bigcare.widget.wheel_view.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: add and edit a member: wheel pickers, required fields, portrait with crop, save and portrait upload. */
@RunWith(RobolectricTestRunner.class)
public class UserManagementAddUserActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Presses save and reads the latest toast at once, so the required-field checks must run
	 * within the click itself.
	 */
	private static void saveExpecting(Activity a, String toast) {
		a.findViewById(R.id.btn_title_right).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Opens a row's wheel picker, drags one of its wheels up by some items (down when negative), then ensure. */
	private static View pick(Activity a, int row, int wheelId, int items) {
		// Opening the row shows a popup; idling the main looper lets the popup appear before it is
		// looked up.
		a.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The application's latest popup window is the one this row just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		// A positive count drags the wheel up by that many items, and a negative count drags it
		// down.
		TestSupport.scrollWheel(content.findViewById(wheelId), items);
		// The ensure button applies the wheel values to the row and must dismiss the popup.
		content.findViewById(R.id.btn_ensure_add_user_popupwindow_root).performClick();
		assertFalse(popup.isShowing());
		// The popup's content is returned, so a caller can still inspect its other wheels after
		// the popup closes.
		return content;
	}

	/** Portrait row, then camera or gallery; answers as the camera / gallery and the crop screen do. */
	private static byte[] portrait(Activity a, boolean camera) throws Exception {
		// Registers MediaScanner under the media store authority, so calls the platform makes to
		// that authority reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.ll_more_user_management_add_user_portrait).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(camera ? R.id.takePhoto : R.id.album).performClick();
		// Choosing either source closes the dialog before the picker starts.
		assertFalse(dialog.isShowing());
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		Intent picked = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
			// The camera intent must name an output URI, because the camera's reply carries none.
			assertNotNull(pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			// the photo is at that output; the camera answers with an intent without a URI
			picked = new Intent();
		} else {
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// A gallery pick returns a content URI as the reply's data.
			picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		}
		// Delivers the pick result to the activity, which must then start the crop request.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		if (!camera) {
			// After a gallery pick, the crop works on the picked URI itself.
			assertEquals(picked.getData(), crop.intent.getData());
		}
		// The crop's output extra names a file; write puts a JPEG there before the crop result is
		// delivered, as the crop screen would.
		Uri out = crop.intent.getParcelableExtra("output");
		byte[] cropped = write(out);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// 600 ms of main looper time lets the screen load the cropped file and show it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The returned bytes are the ones the uploaded portrait is compared with later.
		return cropped;
	}

	/**
	 * Writes an 8 by 8 JPEG at quality 90 to the URI's path and returns the same bytes; the URI is
	 * used as a plain file path through getPath.
	 */
	private static byte[] write(Uri uri) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		try (FileOutputStream f = new FileOutputStream(new File(uri.getPath()))) {
			f.write(jpeg.toByteArray());
		}
		return jpeg.toByteArray();
	}

	/** The device's media scanner, which the platform asks to index a camera's file:// output. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any call with a bundle that holds a media content URI under EXTRA_STREAM,
		 * whatever the method, argument or extras.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * Returning true reports the provider as loaded.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations do nothing: query and getType return null, insert returns null,
		 * and delete and update report zero rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	/**
	 * Returns the first server member whose uname equals the name exactly, or null when none does.
	 */
	private static JSONObject serverMember(FamilyServerFixture account, String name) throws Exception {
		JSONArray members = WebApi.call("body/getFamilyList", "uid", account.uid).getJSONArray("r_c");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("uname").equals(name)) {
				return members.getJSONObject(i);
			}
		}
		return null;
	}

	/** The portrait the server keeps for the member, once uploaded. */
	private static byte[] uploadedPortrait(FamilyServerFixture account, String name) throws Exception {
		// A one-slot array lets the polling lambda pass the URL out, since a lambda cannot assign
		// a local variable.
		String[] url = new String[1];
		assertTrue(TestSupport.waitFor(() -> {
			try {
				// Any exception here, including the one raised while the member is missing, is
				// rethrown as an AssertionError.
				url[0] = serverMember(account, name).getString("head_pic");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Polls until the member's head_pic URL is non-empty.
			return !url[0].isEmpty();
		}));
		// Downloads the portrait from the URL the server reports and returns all of its bytes.
		try (java.io.InputStream in = new java.net.URL(url[0]).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void addMemberWithRequiredFieldsWheelsAndGalleryPortrait() throws Exception {
		FamilyServerFixture account = new FamilyServerFixture("137003");
		MainActivity main = account.home(0);
		// The home screen's add button starts the editor, and the editor is built from that
		// intent.
		main.findViewById(R.id.first_ib_add_user).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		UserManagementAddUserActivity a = Robolectric.buildActivity(UserManagementAddUserActivity.class, open).setup()
				.get();

		// each required field in screen order, filled from its wheel picker
		saveExpecting(a, "用户名不能为空");
		((EditText) a.findViewById(R.id.et_more_user_management_add_user_username)).setText("Dora");
		// Each save stops at the first empty required field, so the expected message moves down
		// the form as the fields are filled.
		saveExpecting(a, "性别不能为空");
		// Gender is picked on the wheel with id height_wheelview, dragged down one item.
		pick(a, R.id.ll_more_user_management_add_user_gender, R.id.height_wheelview, -1);
		assertEquals("男", text(a, R.id.tv_more_user_management_add_user_gender));
		saveExpecting(a, "出生日期不能为空");
		// February: the day wheel keeps 29 days in a leap year, else 28
		View date = pick(a, R.id.ll_more_user_management_add_user_birthday, R.id.wheelview_two, 1);
		String birthday = text(a, R.id.tv_more_user_management_add_user_birthday);
		// The birthday is a four-digit year, then month 2 without a leading zero, then day 1.
		assertTrue(birthday, birthday.matches("\\d{4}-2-1"));
		int year = Integer.parseInt(birthday.substring(0, 4));
		// Gregorian leap rule: for example, 2024 gives 29, 1900 gives 28 and 2000 gives 29.
		assertEquals(year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 29 : 28,
				((WheelView) date.findViewById(R.id.wheelview_three)).getAdapter().getItemsCount());
		saveExpecting(a, "体重不能为空");
		// A drag of zero items keeps the wheel's first value, which for weight is 15.0.
		pick(a, R.id.ll_more_user_management_add_user_weight, R.id.wheelview1, 0);
		assertEquals("15.0", text(a, R.id.tv_more_user_management_add_user_weight));
		saveExpecting(a, "身高不能为空");
		// Thirty items up from the height wheel's first value gives 170.0.
		pick(a, R.id.ll_more_user_management_add_user_height, R.id.wheelview1, 30);
		assertEquals("170.0", text(a, R.id.tv_more_user_management_add_user_height));
		saveExpecting(a, "腰围不能为空");
		pick(a, R.id.ll_more_user_management_add_user_waist, R.id.wheelview1, 0);
		saveExpecting(a, "臀围不能为空");
		pick(a, R.id.ll_more_user_management_add_user_hips, R.id.wheelview1, 0);
		// The hips wheel's first value is 40.0.
		assertEquals("40.0", text(a, R.id.tv_more_user_management_add_user_hips));

		byte[] photo = portrait(a, false);
		// A drawable in the image view shows that the cropped file was loaded.
		assertNotNull(((ImageView) a.findViewById(R.id.more_iv_add_user_image)).getDrawable());

		a.findViewById(R.id.btn_title_right).performClick();
		assertTrue(TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		// A successful save closes the screen.
		assertTrue(a.isFinishing());
		JSONObject dora = serverMember(account, "Dora");
		// The gender shown as 男 is stored on the server as 0.
		assertEquals("0", dora.getString("gender"));
		assertEquals(birthday, dora.getString("birth"));
		assertEquals("170.0", dora.getString("height"));
		assertEquals("15.0", dora.getString("weight"));
		// The portrait the server keeps must match the cropped JPEG byte for byte.
		assertArrayEquals(photo, uploadedPortrait(account, "Dora"));
	}

	@Test
	public void editMemberWithCameraPortraitAndServerRefusal() throws Exception {
		FamilyServerFixture account = new FamilyServerFixture("137004");
		WebApi.addMember(account.uid, "Eve", "1", "170.0");
		WebApi.addMember(account.uid, "Finn", "0", "170.0");
		// The list is opened from a home screen that holds two members.
		UserManagementActivity list = FamilyServerFixture.memberList(account.home(2));
		ListView rows = list.findViewById(R.id.lv_user_management);
		assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 2));

		// Finn was deleted from another phone: saving his edit shows the server's refusal and stays
		JSONObject finn = serverMember(account, "Finn");
		// Finn is deleted on the server by his uid and familyid while his row is still listed in
		// the app.
		WebApi.call("body/delfamilymember", "uid", finn.getString("uid"), "familyid",
				finn.getString("familyid"));
		// Tapping row 1 starts Finn's editor, which is then built from that intent.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		UserManagementAddUserActivity gone = Robolectric.buildActivity(UserManagementAddUserActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		gone.findViewById(R.id.btn_title_right).performClick();
		assertTrue(TestSupport.waitFor(() -> "成员不存在".equals(ShadowToast.getTextOfLatestToast())));
		// After the refusal the editor stays open.
		assertFalse(gone.isFinishing());

		// Eve: fields filled from her record; a new weight from the wheel and a photo from the camera
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		UserManagementAddUserActivity a = Robolectric.buildActivity(UserManagementAddUserActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The editor fills every field from the tapped member's record.
		assertEquals("Eve", text(a, R.id.et_more_user_management_add_user_username));
		assertEquals("女", text(a, R.id.tv_more_user_management_add_user_gender));
		assertEquals("170.0", text(a, R.id.tv_more_user_management_add_user_height));
		assertEquals("65.0", text(a, R.id.tv_more_user_management_add_user_weight));
		// Fifty-five items up on the weight wheel from its preset position gives 70.0.
		pick(a, R.id.ll_more_user_management_add_user_weight, R.id.wheelview1, 55);
		assertEquals("70.0", text(a, R.id.tv_more_user_management_add_user_weight));
		// Camera path: the camera writes to the output URI the app chose, and the crop then reads
		// from it.
		byte[] photo = portrait(a, true);

		a.findViewById(R.id.btn_title_right).performClick();
		assertTrue(TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(a.isFinishing());
		JSONObject eve = serverMember(account, "Eve");
		assertEquals("70.0", eve.getString("weight"));
		// Eve's gender stays 1, the value she was added with.
		assertEquals("1", eve.getString("gender"));
		assertArrayEquals(photo, uploadedPortrait(account, "Eve"));
	}

	/**
	 * A German locale formats decimals with a comma, and the height must still reach the server as
	 * 172.5.
	 */
	@Test
	@Config(qualifiers = "de-rDE")
	public void editSavesOnADeviceWithCommaDecimals() throws Exception {
		FamilyServerFixture account = new FamilyServerFixture("137005");
		WebApi.addMember(account.uid, "Gus", "0", "172.5");
		UserManagementActivity list = FamilyServerFixture.memberList(account.home(1));
		ListView rows = list.findViewById(R.id.lv_user_management);
		assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 1));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		UserManagementAddUserActivity a = Robolectric.buildActivity(UserManagementAddUserActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("172.5", text(a, R.id.tv_more_user_management_add_user_height));
		a.findViewById(R.id.btn_title_right).performClick();
		assertTrue(TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("172.5", serverMember(account, "Gus").getString("height"));
	}

	@Test
	public void galleryPickReachesAScreenMadeAgain() {
		// The controller is kept so the screen can be recreated later in the test.
		ActivityController<UserManagementAddUserActivity> screen = Robolectric
				.buildActivity(UserManagementAddUserActivity.class).setup();
		screen.get().findViewById(R.id.ll_more_user_management_add_user_portrait).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		// The request code of the gallery pick, reused after the recreation.
		int request = shadowOf(screen.get()).getNextStartedActivityForResult().requestCode;
		// the system ends and makes the screen again while the gallery is open
		screen.recreate();
		// The new instance must still recognise the pick's request code and start the crop.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// callOnActivityResult calls straight into the recreated instance with the saved request
		// code.
		shadowOf(screen.get()).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(screen.get()).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
	}
}

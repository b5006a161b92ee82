/*
 * Drives the app's home screen, MainActivity, against the test server behind WebApi. Each test
 * registers a fresh account and seeds members and readings on the server. It then opens home with
 * the login intent and waits until records reach the local tables before reading views. Tests
 * inspect member cards and their chart pages, type a weight on the soft keypad, pick a member, and
 * save, delete or share reports in popup windows. Started activities are followed by building them
 * from getNextStartedActivity. Other tests check the local DAOs for unclosed cursors and check
 * that unusual member data neither offers a stale report nor stops home.
 */
package net.quabeno.bigcare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quabeno.bigcare.activity.MainActivity;
import net.quabeno.bigcare.activity.ShowDataActivity;
import net.quabeno.bigcare.activity.ResultInfoActivity;
import net.quabeno.bigcare.activity.Setting4UserGuideActivity;
import net.quabeno.bigcare.activity.fragment.MainFragment;
import net.quabeno.bigcare.dal.BodyRecordDao;
import net.quabeno.bigcare.dal.FamilyDao;
import net.quabeno.bigcare.entity.BodyRecordEntity;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.widget.BaseChart;
import net.quabeno.bigcare.widget.ChartPoints;
import net.quabeno.bigcare.widget.ChooseUserWindow;
import net.quabeno.bigcare.widget.MyProgressDialog;
import net.quabeno.bigcare.widget.ShowMeasureResultWindow;
import net.quabeno.bigcare.widget.SoftkeyBoardInputPopupwindow;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 9, 10 and 11: home filled from the server, typed weight, a member's last report, sharing it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private static final String PWD = "secret1";
	/**
	 * Shared by all tests so each account gets its own phone number, for example 13610060000 and
	 * then 13610060001.
	 */
	private static int next;
	/**
	 * This is set only by open(). closeHome skips the teardown when a test never opened home.
	 */
	private ActivityController<MainActivity> home;
	private String phone;

	@After
	public void closeHome() {
		if (home != null) {
			// Pausing, stopping and destroying in lifecycle order ends one test's activity before
			// the next test builds its own.
			home.pause().stop().destroy();
		}
	}

	/** Registers a new account, which open() then logs in; returns its uid. */
	private String newAccount() throws Exception {
		phone = String.format("1361006%04d", next++);
		// The phone is kept for open(), and the uid is returned for seeding members.
		return WebApi.register(phone, PWD);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private void open() {
		// setup takes the activity through create, start and resume with an intent that carries
		// the login.
		home = Robolectric.buildActivity(MainActivity.class, WebApi.logIn(phone, PWD)).setup();
	}

	/** Home, once its member list request has ended and closed the progress dialog. */
	private MainActivity loadedHome() {
		MainActivity a = home.get();
		// The dialog's base context must be this activity, so a closed progress dialog left by
		// another activity cannot end the wait.
		assertTrue(TestSupport.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof MyProgressDialog && !d.isShowing()
					&& ((ContextWrapper) d.getContext()).getBaseContext() == a;
		}));
		return a;
	}

	private ListView cards() {
		return (ListView) home.get().findViewById(R.id.first_bottom_lv);
	}

	/** The card on screen for the member with that name. */
	private View card(String name) {
		// Runs queued main-thread work first. Only rows currently on screen are searched, so a
		// member lower in the list needs setSelection first.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = cards();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no card for " + name);
	}

	private void waitForRecords(String uid, int count) {
		assertTrue(TestSupport.waitFor(() -> {
			List<BodyRecordEntity> r = new BodyRecordDao(app()).getBody(uid);
			// getBody gives null when a member has no records, and that counts only when zero
			// records are awaited.
			return r == null ? count == 0 : r.size() == count;
		}));
		// Lets the main thread apply the loaded records to the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PopupWindow popup() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** The report window's visible rows as "name=result". */
	private static String reportRows(PopupWindow w) {
		ListView lv = (ListView) w.getContentView().findViewById(R.id.first_dialog_result_lv);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds each row from the adapter with no recycled view, so rows off screen are read
			// too. The result is empty for no rows and otherwise ends with a semicolon.
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(((TextView) row.findViewById(R.id.first_dialog_result_1)).getText()).append('=')
					.append(((TextView) row.findViewById(R.id.first_dialog_result_2)).getText()).append(';');
		}
		return sb.toString();
	}

	private static void clickRow(ListView lv, int position) {
		// Clicks with a freshly built row view and passes the position as the item id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** A full scale reading (status 206) with its report: fat 14.0, water 38.5 and the given fat-free mass. */
	private static void addReport(String member, String time, String weight, String bmi, String ffm) throws Exception {
		// After the BMI, the arguments alternate between a field name and its value.
		WebApi.addRecord(member, 206, time, weight, bmi, "fat", "14.0", "fatAssess", "正常",
				"fatPercentage", "20.0", "fatPercentageAssess", "正常", "water", "38.5", "waterAssess", "正常",
				"waterPercentage", "55.0", "waterPercentageAssess", "正常", "muscle", "30.0", "MuscleAssess", "标准",
				"MusclePercentage", "42.9", "MusclePercentageAssess", "标准", "protein", "11.0", "proteinAssess", "正常",
				"inorganicSalts", "3.5", "inorganicSaltsAssess", "正常", "bodyTypeAssess", "正常", "bone", "3.0",
				"boneAssess", "正常", "FFM", ffm, "FFMAssess", "正常", "VFA", "7.0", "VFAAssess", "正常", "BMR",
				"1600", "BMRAssess", "正常", "bodyAge", "38", "bodyAgeAssess", "正常");
	}

	@Test
	public void homeShowsTheServersMembersWithTheirCharts() throws Exception {
		String uid = newAccount();
		String ann = WebApi.addMember(uid, "Ann", "0", "172");
		String bob = WebApi.addMember(uid, "Bob", "0", "172");
		// 32 readings, 50.0 kg on 2026-01-01 up to 81.0 kg on 2026-02-04
		for (int i = 0; i < 32; i++) {
			// Month 1 + i / 28 and day 1 + i % 28 keep every date valid. For example, i = 27 gives
			// 2026-01-28, i = 28 gives 2026-02-01, and i = 31 gives 2026-02-04 with 50 + 31 = 81.0
			// kg.
			WebApi.addRecord(bob, 238, String.format("2026-%02d-%02d 08:00:00", 1 + i / 28, 1 + i % 28), 50.0 + i + "", "20.0");
		}
		WebApi.addRecord(ann, 238, "2026-01-01 08:00:00", "71.0", "24.0");
		// Ann's full report is newer than her plain 71.0 reading.
		addReport(ann, "2026-02-01 08:00:00", "70.0", "23.7", "56.0");

		open();
		waitForRecords(ann, 2);
		// Both members' records must be local before any card or chart is read.
		waitForRecords(bob, 32);

		MainActivity a = home.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.first_include_user).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.first_include_user_null).getVisibility());
		List<YESFamily> members = new FamilyDao(app()).getFamilies();
		assertEquals(2, members.size());
		assertEquals(2, cards().getAdapter().getCount());
		List<BodyRecordEntity> records = new BodyRecordDao(app()).getBody(ann);
		// get(0) is Ann's newest record, so the DAO lists newest first, while the weight chart
		// below runs oldest first.
		assertEquals("2026-02-01 08:00:00", records.get(0).getTime());
		assertEquals(206, records.get(0).getPreipheralStatus());
		assertEquals(14.0f, records.get(0).getFat(), 0.01f);
		assertEquals(38.5f, records.get(0).getWater(), 0.01f);

		assertEquals(3, ((ViewPager) card("Ann").findViewById(R.id.vp_graph_switch)).getAdapter().getCount());
		assertArrayEquals(new double[] { 71.0, 70.0 }, chart("Ann", "体重(kg)"), 0.01);
		// only the 206 reading has a fat value; a single point is drawn after a (0, 0) one
		assertArrayEquals(new double[] { 0, 14.0 }, chart("Ann", "体脂(%)"), 0.01);
		// the newest 30 of Bob's 32 readings
		cards().setSelection(1);
		// Scrolling to position 1 brings Bob's card on screen for card(). With 30 points kept, the
		// first is reading i = 2, which is 50 + 2 = 52.0, and the last is i = 31, which is 81.0.
		double[] bobs = chart("Bob", "体重(kg)");
		assertEquals(30, bobs.length);
		assertEquals(52.0, bobs[0], 0.01);
		assertEquals(81.0, bobs[29], 0.01);
		assertEquals("Bob", ((YESFamily) cards().getAdapter().getItem(1)).getName());

		// tabs: settings, then home again
		a.findViewById(R.id.main_menu2_ll).performClick();
		// The second tab is pager page 1, and leaving home clears MainFragment.shouldAcceptData.
		// The first tab restores both.
		ViewPager tabs = (ViewPager) a.findViewById(R.id.tabcontent);
		assertEquals(1, tabs.getCurrentItem());
		assertFalse(MainFragment.shouldAcceptData);
		a.findViewById(R.id.main_menu1_ll).performClick();
		assertEquals(0, tabs.getCurrentItem());
		assertTrue(MainFragment.shouldAcceptData);
	}

	/** The Y values of the member's card chart with that title. */
	private double[] chart(String name, String title) {
		ViewPager charts = (ViewPager) card(name).findViewById(R.id.vp_graph_switch);
		// With three pages and the first one current, a limit of 2 keeps all three attached, so
		// every title can be found among the children.
		charts.setOffscreenPageLimit(2);
		for (int i = 0; i < charts.getChildCount(); i++) {
			// Pages are matched by chart title rather than by their order in the pager.
			if (title.equals(ChartPoints.title((BaseChart) charts.getChildAt(i)))) {
				return ChartPoints.y((BaseChart) charts.getChildAt(i));
			}
		}
		throw new AssertionError("no chart " + title + " for " + name);
	}

	@Test
	public void homeWithoutMembersShowsTheEmptyView() throws Exception {
		newAccount();
		open();
		// The views are read only after the member request has ended.
		MainActivity a = loadedHome();
		assertEquals(View.VISIBLE, a.findViewById(R.id.first_include_user_null).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.first_include_user).getVisibility());
		// With no members, the DAO returns null rather than an empty list.
		assertNull(new FamilyDao(app()).getFamilies());
	}

	/** Types 65.5 on the soft keypad and saves it; returns the member chooser that opens. */
	private static PopupWindow typeWeight(MainActivity a) {
		a.findViewById(R.id.btn_first_input).performClick();
		PopupWindow keypad = popup();
		assertTrue(keypad instanceof SoftkeyBoardInputPopupwindow && keypad.isShowing());
		View keys = keypad.getContentView();
		// The keys 6, 5, point and 5 spell 65.5, which the home number text must show.
		for (int id : new int[] { R.id.measure_keyboard_number_6, R.id.measure_keyboard_number_5,
				R.id.measure_keyboard_number_point, R.id.measure_keyboard_number_5 }) {
			keys.findViewById(id).performClick();
		}
		assertEquals("65.5", ((TextView) a.findViewById(R.id.first_top_text_number)).getText().toString());
		// Saving closes the keypad and opens the member chooser.
		keys.findViewById(R.id.measure_keyboard_number_save).performClick();
		assertFalse(keypad.isShowing());
		PopupWindow chooser = popup();
		assertTrue(chooser instanceof ChooseUserWindow && chooser.isShowing());
		return chooser;
	}

	/**
	 * Types 65.5 and picks the only member; returns the report window. The SDK checks the scale's
	 * licence at random (PROJECT.md, job 21) and then gives no report or throws: the user picks the
	 * member, or types the weight, again.
	 */
	private static PopupWindow reportOfTypedWeight(MainActivity a) {
		PopupWindow report = null;
		PopupWindow chooser = null;
		// An attempt fails when the click throws, when no report window opens, or when the window
		// it opens has no rows. Six attempts are allowed before the final assertion fails.
		for (int attempt = 0; attempt < 6 && (report == null || reportRows(report).isEmpty()); attempt++) {
			// A new weight is typed only when the chooser is gone. Otherwise the same chooser is
			// clicked again.
			if (chooser == null || !chooser.isShowing()) {
				chooser = typeWeight(a);
			}
			ListView users = (ListView) chooser.getContentView().findViewById(R.id.first_dialog_user_lv);
			assertEquals(1, users.getAdapter().getCount());
			try {
				clickRow(users, 0);
			} catch (NullPointerException refusedAtRandom) {
				// continue re-checks the loop condition with report unchanged.
				continue;
			}
			if (popup() instanceof ShowMeasureResultWindow) {
				report = popup();
			}
		}
		assertTrue(report instanceof ShowMeasureResultWindow && report.isShowing());
		return report;
	}

	@Test
	public void typedWeightIsReportedAndSaved() throws Exception {
		String uid = newAccount();
		String cai = WebApi.addMember(uid, "Cai", "0", "172");
		open();
		// Waits for the single member's card, so the chooser will list that member.
		assertTrue(TestSupport.waitFor(() -> cards().getAdapter().getCount() == 1));
		MainActivity a = home.get();

		PopupWindow report = reportOfTypedWeight(a);
		// 65.5 kg at 1.72 m: BMI 22.1
		assertEquals("体重(kg)=65.5;BMI(%)=22.1;", reportRows(report));
		assertEquals("Cai", ((TextView) report.getContentView().findViewById(R.id.first_userpop_name)).getText()
				.toString());

		// Saving must store the reading both locally and on the server, then close the window with
		// a toast.
		report.getContentView().findViewById(R.id.first_userpop_save).performClick();
		waitForRecords(cai, 1);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isShowing());
		assertEquals(65.5f, new BodyRecordDao(app()).getBody(cai).get(0).getWeight(), 0.01f);
		JSONArray onServer = WebApi.call("body/getFamilyInfo", "uid", uid).getJSONArray("r_c");
		assertEquals(1, onServer.length());
		assertEquals("65.5", onServer.getJSONObject(0).getJSONObject("content").getString("weight"));
		// A typed weight reaches the server with status 238, the same status addRecord gives plain
		// readings.
		assertEquals(238, onServer.getJSONObject(0).getJSONObject("content").getInt("preipheralStatus"));

		// and it shows in the member's history, on the table page
		cards().performItemClick(cards().getChildAt(0), 0, 0);
		// Clicking the card starts ShowDataActivity. Robolectric only records that intent, so the
		// test builds the activity from it.
		ShowDataActivity history = Robolectric.buildActivity(ShowDataActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// The title's right button switches to the table page, which fills its rows later, hence
		// the wait.
		history.findViewById(R.id.ib_title_right).performClick();
		LinearLayout rows = history.findViewById(R.id.ll_listView);
		assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 1));
		assertEquals("65.5", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_weight_result_item)).getText()
				.toString());
	}

	@Test
	public void refusedSaveShowsTheServersMessage() throws Exception {
		String uid = newAccount();
		String eve = WebApi.addMember(uid, "Eve", "0", "172");
		open();
		assertTrue(TestSupport.waitFor(() -> cards().getAdapter().getCount() == 1));
		// meanwhile the member was removed on another phone
		int familyId = new FamilyDao(app()).getFamilies().get(0).getFamilyID();
		// Deleting on the server leaves the local family row, so the chooser still offers Eve.
		WebApi.call("body/delfamilymember", "uid", eve, "familyid", String.valueOf(familyId));

		PopupWindow report = reportOfTypedWeight(home.get());
		report.getContentView().findViewById(R.id.first_userpop_save).performClick();
		assertTrue(TestSupport.waitFor(() -> "成员不存在".equals(ShadowToast.getTextOfLatestToast())));
		// After the server's refusal is shown, the report window stays open and no local record
		// exists.
		assertTrue(report.isShowing());
		assertNull(new BodyRecordDao(app()).getBody(eve));
	}

	@Test
	public void lastReportFromTheCardExplainsAndDeletes() throws Exception {
		String uid = newAccount();
		String dai = WebApi.addMember(uid, "Dai", "0", "172");
		WebApi.addRecord(dai, 238, "2026-03-01 07:30:00", "68.0", "23.0");
		WebApi.addRecord(dai, 238, "2026-03-05 07:30:00", "67.0", "22.6");
		open();
		waitForRecords(dai, 2);

		card("Dai").findViewById(R.id.tv_report).performClick();
		PopupWindow report = popup();
		assertTrue(report instanceof ShowMeasureResultWindow && report.isShowing());
		// Both of Dai's readings are plain 238 ones, so the report for the newest, 67.0, has only
		// weight and BMI rows.
		assertEquals("体重(kg)=67.0;BMI=22.6;", reportRows(report));

		// an item opens its explanation page, and that page the guide's section
		ListView items = (ListView) report.getContentView().findViewById(R.id.first_dialog_result_lv);
		clickRow(items, 0);
		// Clicking the first item, weight, starts ResultInfoActivity with its explanation page.
		Intent info = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ResultInfoActivity.class.getName(), info.getComponent().getClassName());
		ResultInfoActivity page = Robolectric.buildActivity(ResultInfoActivity.class, info).setup().get();
		assertEquals("体重", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("file:///android_asset/web/weight.htm",
				shadowOf((WebView) page.findViewById(R.id.result_info)).getLastLoadedUrl());
		// The guide button opens Setting4UserGuideActivity at the guide's anchor for that item.
		page.findViewById(R.id.result_info_user_guide).performClick();
		Intent guide = shadowOf(page).getNextStartedActivity();
		Setting4UserGuideActivity guidePage = Robolectric.buildActivity(Setting4UserGuideActivity.class, guide)
				.setup().get();
		assertEquals("file:///android_asset/web/UserGuide_CN.htm#Ideal body weight",
				shadowOf((WebView) guidePage.findViewById(R.id.webview)).getLastLoadedUrl());

		// delete the record: gone from the server and the local table, the older one is now the last
		report.getContentView().findViewById(R.id.first_userpop_ib_delete).performClick();
		// Deleting removes the newest record, so one local record remains and it is the 68.0
		// reading.
		waitForRecords(dai, 1);
		assertFalse(report.isShowing());
		assertEquals(68.0f, new BodyRecordDao(app()).getBody(dai).get(0).getWeight(), 0.01f);
		JSONArray onServer = WebApi.call("body/getFamilyInfo", "uid", uid).getJSONArray("r_c");
		assertEquals(1, onServer.length());
		assertEquals("68.0", onServer.getJSONObject(0).getJSONObject("content").getString("weight"));
	}

	@Test
	public void reportIsSharedAsText() throws Exception {
		String uid = newAccount();
		String fan = WebApi.addMember(uid, "Fan", "0", "172");
		WebApi.addRecord(fan, 238, "2026-04-01 07:00:00", "66.0", "22.3");
		open();
		waitForRecords(fan, 1);

		card("Fan").findViewById(R.id.tv_share).performClick();
		String fromCard = sharedText();
		assertTrue(fromCard, fromCard.startsWith("我的人体报告:\nFan\t男\t"));
		assertTrue(fromCard, fromCard.contains("体重(kg):\t66.0kg,\t正常;\nBMI:\t22.3,\t正常;\n"));

		card("Fan").findViewById(R.id.tv_report).performClick();
		popup().getContentView().findViewById(R.id.first_userpop_ib_share).performClick();
		// The report window's share button must produce exactly the text shared from the card.
		assertEquals(fromCard, sharedText());
	}

	private String sharedText() {
		// Sharing starts a chooser that wraps an ACTION_SEND of plain text, and this returns that
		// text.
		Intent chooser = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void equalReadingsAndFatFreeMassInKgOnTheCard() throws Exception {
		String uid = newAccount();
		String gus = WebApi.addMember(uid, "Gus", "0", "172");
		WebApi.addRecord(gus, 238, "2026-05-01 07:00:00", "66.0", "22.3");
		// Both days carry the same 66.0 kg and 22.3 BMI, so every chart has equal values.
		addReport(gus, "2026-05-02 07:00:00", "66.0", "22.3", "52.0");
		open();
		waitForRecords(gus, 2);

		// equal weights and BMIs: each chart's y axis still spans a range around its points
		ViewPager charts = (ViewPager) card("Gus").findViewById(R.id.vp_graph_switch);
		assertEquals(3, charts.getChildCount());
		for (int i = 0; i < charts.getChildCount(); i++) {
			double[] axis = ChartPoints.yAxis((BaseChart) charts.getChildAt(i));
			for (double y : ChartPoints.y((BaseChart) charts.getChildAt(i))) {
				// The check is strict, so a point that lies on an axis bound fails, as it would
				// with a zero-height range.
				assertTrue(axis[0] + " < " + y + " < " + axis[1], axis[0] < y && y < axis[1]);
			}
		}

		// fat-free mass is a mass
		card("Gus").findViewById(R.id.tv_share).performClick();
		String shared = sharedText();
		// The fat-free mass line carries the kg unit.
		assertTrue(shared, shared.contains("\n去脂体重:\t52.0kg,\t正常;\n"));
	}

	@Test
	public void localTablesCloseTheirCursors() throws Exception {
		List<String> leaks = new ArrayList<>();
		CloseGuard.Reporter reporter = CloseGuard.getReporter();
		// Replaces the process-wide CloseGuard reporter to collect the stack trace of each leaked
		// resource. The finally block restores it for later tests.
		CloseGuard.setReporter((message, site) -> leaks.add(Log.getStackTraceString(site)));
		try {
			YESFamily kim = new YESFamily();
			kim.setName("Kim");
			kim.setGender("男");
			kim.setBirthday(new Date());
			FamilyDao families = new FamilyDao(app());
			// Exercises adding a family and each query path of both DAOs.
			families.addFamily(kim);
			families.getFamilies();
			BodyRecordDao records = new BodyRecordDao(app());
			records.getBody("1");
			records.getBody("1", 0, 30);
			records.getBodyMore("1", 30, 30);
			// Collection and finalization are requested five times because one request does not
			// guarantee that unreachable cursors are finalized and reported.
			for (int i = 0; i < 5; i++) {
				System.gc();
				System.runFinalization();
			}
		} finally {
			CloseGuard.setReporter(reporter);
		}
		// Keeps only leaks opened from the app's dal package, so leaks elsewhere do not fail this
		// test.
		leaks.removeIf(site -> !site.contains("bigcare.dal."));
		assertEquals(leaks.toString(), 0, leaks.size());
	}

	@Test
	public void memberWithoutAReportGetsNoEarlierReading() throws Exception {
		String uid = newAccount();
		String hu = WebApi.addMember(uid, "Hu", "0", "172");
		WebApi.addRecord(hu, 238, "2026-05-01 07:00:00", "66.0", "22.3");
		// added elsewhere without waist and hips: the SDK gives no report for this member
		WebApi.call("body/addFamilyMember", "uid", uid, "uname", "Li", "gender", "0", "birthday", "1990-3-7",
				"height", "172", "weight", "65.0");
		open();
		waitForRecords(hu, 1);
		card("Hu").findViewById(R.id.tv_report).performClick();
		PopupWindow report = popup();
		// Saving from Hu's report closes the window.
		report.getContentView().findViewById(R.id.first_userpop_save).performClick();
		assertFalse(report.isShowing());

		ListView users = (ListView) typeWeight(home.get()).getContentView().findViewById(R.id.first_dialog_user_lv);
		// The chooser's order is not fixed, so Li's row is found by name.
		int li = ((YESFamily) users.getAdapter().getItem(0)).getName().equals("Li") ? 0 : 1;
		// Picking Li must not bring back the earlier report window with Hu's reading.
		clickRow(users, li);
		// Hu's reading is not offered to be saved for Li
		assertFalse(report.isShowing());
	}

	@Test
	public void memberWithAnEmptySizeDoesNotStopHome() throws Exception {
		String uid = newAccount();
		// The waist is given, but hips is an empty string.
		WebApi.call("body/addFamilyMember", "uid", uid, "uname", "Ma", "gender", "0", "birthday", "1990-3-7",
				"height", "172", "weight", "65.0", "waist", "80.0", "hips", "");
		open();
		MainActivity a = loadedHome();
		// Home has loaded such a member and is still running.
		assertFalse(a.isFinishing());
	}
}

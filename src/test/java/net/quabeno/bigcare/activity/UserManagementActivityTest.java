/*
 * Tests the family member list screen against the test server. Members are added through WebApi,
 * and the list is opened through FamilyServerFixture. The rows shown are then checked after a
 * search, deletions and a tap to edit. The helpers work on the laid-out ListView children, so they
 * wait until the adapter count and the child count agree. longPressDelete sends real touch events
 * and advances the main looper past the long-press timeout, so the confirmation dialog appears.
 * serverNames reads the family list back from the server, so a deletion is checked where it is
 * stored.
 */
package net.quabeno.bigcare.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.WebApi;
import net.quabeno.bigcare.entity.YESFamily;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the member list loaded from the server: search, long-press delete through the dialog, tap to edit. */
@RunWith(RobolectricTestRunner.class)
public class UserManagementActivityTest {

	/**
	 * Reads the name shown in a laid-out row; row is an index among the visible children.
	 */
	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.username)).getText().toString();
	}

	/**
	 * Filtering may finish after setText returns, so it polls until both the adapter and the
	 * visible children hold the expected number of rows.
	 */
	private static void search(UserManagementActivity a, ListView list, String text, int rows) {
		((EditText) a.findViewById(R.id.et_search_id)).setText(text);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows));
	}

	/** A real long press: finger down on the row, held past the long-press timeout, then the dialog's button. */
	private static void longPressDelete(ListView list, int row, int button) {
		View item = list.getChildAt(row);
		// The touch point is 10 pixels inside the row's left edge, at its vertical middle, in list
		// coordinates.
		float x = item.getLeft() + 10, y = item.getTop() + item.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for the timeout plus 200 ms lets the long-press callback run on the main looper
		// before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The up event keeps the down event's down time, so the two events form one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(button).performClick();
		// Either button must close the dialog.
		assertFalse(confirm.isShowing());
	}

	/**
	 * Returns the server's member names in list order, joined by single spaces with the trailing
	 * space trimmed; an empty list gives an empty string.
	 */
	private static String serverNames(FamilyServerFixture account) throws Exception {
		JSONArray members = WebApi.call("body/getFamilyList", "uid", account.uid).getJSONArray("r_c");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < members.length(); i++) {
			names.append(members.getJSONObject(i).getString("uname")).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void searchDeleteAndEdit() throws Exception {
		FamilyServerFixture account = new FamilyServerFixture("137002");
		// Alice turns 30 tomorrow
		Calendar born = Calendar.getInstance();
		// Thirty years back plus one day puts the birthday tomorrow, so this year's birthday has
		// not come yet and the age shown is 29.
		born.add(Calendar.YEAR, -30);
		born.add(Calendar.DATE, 1);
		// %tF formats the calendar as yyyy-MM-dd.
		WebApi.call("body/addFamilyMember", "uid", account.uid, "uname", "Alice", "gender", "1", "birthday",
				String.format("%tF", born), "waist", "80.0", "hips", "90.0", "height", "170.0", "weight", "65.0");
		WebApi.addMember(account.uid, "Bob", "0", "170.0");
		WebApi.addMember(account.uid, "Carol", "1", "170.0");
		UserManagementActivity a = FamilyServerFixture.memberList(account.home(3));
		ListView list = a.findViewById(R.id.lv_user_management);
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 3));
		assertEquals("Alice", name(list, 0));
		// The first row shows the computed age followed by its unit.
		assertEquals("29岁", ((TextView) list.getChildAt(0).findViewById(R.id.age)).getText().toString());

		// search, case-insensitive, anywhere in the name
		search(a, list, "ROL", 1);
		// ROL matches the rol in Carol although the case differs.
		assertEquals("Carol", name(list, 0));

		// long-press the one row found: cancel keeps it, confirm deletes that member on the server and here
		longPressDelete(list, 0, R.id.negativeButton);
		// The cancel press left Carol in place, so row 0 is still Carol for the confirming press.
		longPressDelete(list, 0, R.id.positiveButton);
		assertTrue(TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		// The server now lists a member named by the account phone, then Alice and Bob; Carol is
		// gone.
		assertEquals(account.phone + " Alice Bob", serverNames(account));
		// Clearing the search brings back the two remaining rows.
		search(a, list, "", 2);
		assertEquals("Alice", name(list, 0));
		assertEquals("Bob", name(list, 1));

		// a member already deleted from another phone: the server's refusal is shown and the row stays
		YESFamily alice = (YESFamily) list.getAdapter().getItem(0);
		// Deleting Alice directly on the server, with her member id and family id as the uid and
		// familyid parameters, makes the app's later delete find no member.
		WebApi.call("body/delfamilymember", "uid", String.valueOf(alice.getMemberID()), "familyid",
				String.valueOf(alice.getFamilyID()));
		longPressDelete(list, 0, R.id.positiveButton);
		assertTrue(TestSupport.waitFor(() -> "成员不存在".equals(ShadowToast.getTextOfLatestToast())));
		// The refused delete leaves both rows in the adapter.
		assertEquals(2, list.getAdapter().getCount());

		// tap to edit
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(UserManagementAddUserActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("Bob", ((YESFamily) edit.getSerializableExtra(YESFamily.class.getSimpleName())).getName());
	}
}

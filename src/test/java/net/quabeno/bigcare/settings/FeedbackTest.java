/*
 * Submits feedback through the settings screen and checks what the test server received. The test
 * registers and logs in through WebApi, then opens MainActivity with the returned intent. It goes
 * to the feedback row and fills in the form. sent reads the server's feedback list while holding
 * the server's lock, and returns the first entry for the user's uid, or null when there is none.
 */
package net.quabeno.bigcare.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestBigCareApplication;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.WebApi;
import net.quabeno.bigcare.activity.MainActivity;
import net.quabeno.bigcare.activity.Setting4FeedbackActivity;
import net.quabeno.bigcare.entity.NiceUserInfo;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private static final String PHONE = "13817000017";

	private static JSONObject sent(String uid) {
		// Locks on the server object while reading its feedback, so the list is not walked while
		// another thread holding that lock changes it.
		synchronized (TestBigCareApplication.server) {
			for (JSONObject f : TestBigCareApplication.server.feedback) {
				if (uid.equals(f.optString("uid"))) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		// an account, then the app's login
		WebApi.register(PHONE, "secret1");
		Intent main = WebApi.logIn(PHONE, "secret1");
		// Feedback entries are matched by this uid of the logged-in user.
		String uid = NiceUserInfo.getInstance().getUId();

		// settings tab, feedback row
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		home.findViewById(R.id.main_menu2_ll).performClick();
		// The feedback screen is reached through the row with id ll_more_user_setting_borndate.
		home.findViewById(R.id.ll_more_user_setting_borndate).performClick();
		Setting4FeedbackActivity a = Robolectric
				.buildActivity(Setting4FeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		// blank text: refused on the spot
		((EditText) a.findViewById(R.id.et_submit_feedback_content)).setText("   ");
		// Text of three spaces counts as blank, so the form is rejected within the click and the
		// screen stays open.
		a.findViewById(R.id.btn_title_right).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.et_submit_feedback_content)).setText("称不准");
		((EditText) a.findViewById(R.id.et_contact)).setText("q@x.cn");
		a.findViewById(R.id.btn_title_right).performClick();
		// Polls until the submit finishes the screen, since the server reply may come later.
		assertTrue(TestSupport.waitFor(() -> a.isFinishing()));
		assertEquals("提交成功,谢谢你的反馈", ShadowToast.getTextOfLatestToast());
		JSONObject f = sent(uid);
		assertNotNull(f);
		// The stored question joins the content, a tab and the labelled contact; the title holds
		// the content and the tab only.
		assertEquals("称不准\t联系方式:q@x.cn", f.getString("question"));
		assertEquals("称不准\t", f.getString("title"));
		assertEquals(PHONE, f.getString("uName"));
		assertEquals("9", f.getString("type"));
	}
}

package net.quabeno.bigcare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestBigCareApplication;
import net.quabeno.bigcare.TestSupport;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** An account, its members and records made through the web API as the app makes them; login through LoginActivity. */
final class FamilyServerFixture {
	private static int next = (int) (System.nanoTime() % 100000);

	final String phone;
	final String pwd = "secret1";
	final String uid;

	FamilyServerFixture(String prefix) throws Exception {
		phone = prefix + String.format("%05d", next++ % 100000);
		assertEquals(0, call("yes/yesGetTelephoneCode", "telephone", phone).getInt("r_e"));
		JSONObject reg = call("NewsApp/newFatReg", "telephone", phone, "pwd", pwd, "gender", "0",
				"verification", stubs.StubServer.lastSmsCode(phone));
		uid = reg.getJSONObject("r_c").getString("uid");
	}

	/** body/addFamilyMember as UserManagementAddUserActivity sends it; returns the member's uid. */
	String addMember(String name, String gender) throws Exception {
		JSONObject r = call("body/addFamilyMember", "uid", uid, "uname", name, "gender", gender,
				"birthday", "1990-3-7", "waist", "80.0", "hips", "90.0", "height", "170.0", "weight", "65.0");
		return r.getJSONArray("r_c").getString(0);
	}

	/** body/setBodyRecord as ShowMeasureResultWindow sends a full (206) reading. */
	void addRecord(String memberUid, String time, double weight, double fat) throws Exception {
		String w = String.format("%.1f", weight), f = String.format("%.1f", fat);
		call("body/setBodyRecord", "uid", memberUid, "preipheralStatus", "206", "createTime", time, "CreatedDate", time,
				"weight", w, "WeightAssess", "标准", "bmi", "22.5", "bmiAssess", "标准", "fat", f, "fatAssess", "标准",
				"fatPercentage", "20.0", "fatPercentageAssess", "标准", "water", "35.0", "waterAssess", "标准",
				"waterPercentage", "55.0", "waterPercentageAssess", "标准", "muscle", "50.0", "MuscleAssess", "标准",
				"MusclePercentage", "75.0", "MusclePercentageAssess", "标准", "protein", "12.0", "proteinAssess", "标准",
				"inorganicSalts", "3.5", "inorganicSaltsAssess", "标准", "bone", "3.0", "boneAssess", "标准", "FFM",
				"52.0", "FFMAssess", "标准", "VFA", "8.0", "VFAAssess", "标准", "BMR", "1500.0", "BMRAssess", "标准",
				"bodyAge", "30", "bodyAgeAssess", "标准", "bodyTypeAssess", "标准");
	}

	/** Logs in through LoginActivity's fields and button; returns the MainActivity intent it starts. */
	Intent login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		login.findViewById(R.id.login_login).performClick();
		final Intent[] next = new Intent[1];
		assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Logs in and opens the home screen; waits until it shows the given number of member cards. */
	MainActivity home(int cards) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login()).setup().get();
		ListView list = main.findViewById(R.id.first_bottom_lv);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == cards));
		return main;
	}

	/** Home, settings tab, member management. */
	static UserManagementActivity memberList(MainActivity main) {
		main.findViewById(R.id.main_menu2_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.more_user_management).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(UserManagementActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(UserManagementActivity.class, open).setup().get();
	}

	static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(TestBigCareApplication.server.getBaseUrl() + path + q)
				.openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			c.disconnect();
		}
	}
}

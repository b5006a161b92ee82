package net.quabeno.bigcare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.quabeno.bigcare.activity.LoginActivity;
import net.quabeno.bigcare.activity.MainActivity;
import net.quabeno.bigcare.activity.fragment.MainFragment;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.UrlHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/** Makes an account, its members and records through the app's web API, logs in and opens home. */
final class HomeFixture {
	private HomeFixture() {
	}

	/** GET on the app's web API with the given key/value pairs, as the app's loopj calls send them. */
	static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder url = new StringBuilder(UrlHelper.HOST).append(path).append('?');
		for (int i = 0; i < kv.length; i += 2) {
			url.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = con.getInputStream()) {
			in.transferTo(out);
		}
		return new JSONObject(out.toString("UTF-8"));
	}

	/** Registers phone/pwd with the texted code; returns the account's uid. */
	static String register(String phone, String pwd) throws Exception {
		call("yes/yesGetTelephoneCode", "telephone", phone);
		JSONObject r = call("NewsApp/newFatReg", "telephone", phone, "pwd", pwd, "verification",
				StubServer.lastSmsCode(phone), "gender", "0");
		return r.getJSONObject("r_c").getString("uid");
	}

	/** Adds a man born 1985-06-15, 172 cm, waist 80, hips 95; returns his uid. */
	static String addMember(String accountUid, String name) throws Exception {
		JSONObject r = call("body/addFamilyMember", "uid", accountUid, "uname", name, "gender", "0", "birthday",
				"1985-06-15", "waist", "80", "hips", "95", "height", "172", "weight", "70");
		return r.getJSONArray("r_c").getString(0);
	}

	/** Saves a record the way the result window does; extra holds the 206 fields. */
	static void addRecord(String memberUid, int status, String time, String weight, String bmi, String... extra)
			throws Exception {
		String[] base = { "uid", memberUid, "preipheralStatus", String.valueOf(status), "createTime", time,
				"weight", weight, "WeightAssess", "正常", "bmi", bmi, "bmiAssess", "正常" };
		String[] all = new String[base.length + extra.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(extra, 0, all, base.length, extra.length);
		call("body/setBodyRecord", all);
	}

	/** Logs in through LoginActivity's own views and opens the MainActivity it starts. */
	static ActivityController<MainActivity> logInAndOpenHome(String phone, String pwd) {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.login_username)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		login.findViewById(R.id.login_login).performClick();
		assertTrue(TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().equals(MainActivity.class.getName()));
		assertTrue(NiceUserInfo.getInstance().getUId() != null);
		screen.pause().stop().destroy();
		// a new process starts on the home tab; other tests of this JVM may have left the settings tab's flag
		MainFragment.shouldAcceptData = true;
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}
}

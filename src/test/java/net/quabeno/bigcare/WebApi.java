package net.quabeno.bigcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.loopj.android.http.AsyncHttpClient;

import net.quabeno.bigcare.activity.LoginActivity;
import net.quabeno.bigcare.activity.MainActivity;
import net.quabeno.bigcare.activity.fragment.MainFragment;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.AsyncHttpRequestUtil;
import net.quabeno.bigcare.utils.UrlHelper;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/** Makes accounts, members and records through the app's web API on the stand-in server, and logs in. */
public final class WebApi {
	private WebApi() {
	}

	/** GET on the app's web API with the given key/value pairs, as the app's loopj calls send them. */
	public static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder url = new StringBuilder(UrlHelper.HOST).append(path).append('?');
		for (int i = 0; i < kv.length; i += 2) {
			url.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The request lines ("POST /yes/yesLogin HTTP/1.1") the app's loopj calls send from now on. */
	public static List<String> requestLines() throws Exception {
		Field client = AsyncHttpRequestUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		List<String> lines = new CopyOnWriteArrayList<String>();
		((DefaultHttpClient) ((AsyncHttpClient) client.get(null)).getHttpClient())
				.addRequestInterceptor((request, context) -> lines.add(request.getRequestLine().toString()));
		return lines;
	}

	/** Registers phone/pwd with the texted code; returns the account's uid. */
	public static String register(String phone, String pwd) throws Exception {
		assertEquals(0, call("yes/yesGetTelephoneCode", "telephone", phone).getInt("r_e"));
		JSONObject r = call("NewsApp/newFatReg", "telephone", phone, "pwd", pwd, "verification",
				StubServer.lastSmsCode(phone), "gender", "0");
		return r.getJSONObject("r_c").getString("uid");
	}

	/** body/addFamilyMember as UserManagementAddUserActivity sends it (born 1990-3-7, 65 kg); returns the member's uid. */
	public static String addMember(String accountUid, String name, String gender, String height) throws Exception {
		JSONObject r = call("body/addFamilyMember", "uid", accountUid, "uname", name, "gender", gender, "birthday",
				"1990-3-7", "waist", "80.0", "hips", "90.0", "height", height, "weight", "65.0");
		assertEquals(200000, r.getInt("r_e"));
		return r.getJSONArray("r_c").getString(0);
	}

	/** Saves a record the way the result window does; extra holds the 206 fields. */
	public static void addRecord(String memberUid, int status, String time, String weight, String bmi,
			String... extra) throws Exception {
		String[] base = { "uid", memberUid, "preipheralStatus", String.valueOf(status), "createTime", time,
				"weight", weight, "WeightAssess", "正常", "bmi", bmi, "bmiAssess", "正常" };
		String[] all = new String[base.length + extra.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(extra, 0, all, base.length, extra.length);
		call("body/setBodyRecord", all);
	}

	/** Logs in through LoginActivity's own views; returns the MainActivity intent it starts. */
	public static Intent logIn(String phone, String pwd) {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.login_username)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		login.findViewById(R.id.login_login).performClick();
		assertTrue(TestSupport.waitFor(login::isFinishing));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(NiceUserInfo.getInstance().getUId() != null);
		screen.pause().stop().destroy();
		// a new process starts on the home tab; other tests of this JVM may have left the settings tab's flag
		MainFragment.shouldAcceptData = true;
		return next;
	}
}

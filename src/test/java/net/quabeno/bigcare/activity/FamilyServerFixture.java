package net.quabeno.bigcare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.WebApi;

import org.robolectric.Robolectric;

/** An account made through the web API as the app makes it; its home screen and member list as the user opens them. */
final class FamilyServerFixture {
	private static int next = (int) (System.nanoTime() % 100000);

	final String phone;
	final String pwd = "secret1";
	final String uid;

	FamilyServerFixture(String prefix) throws Exception {
		phone = prefix + String.format("%05d", next++ % 100000);
		uid = WebApi.register(phone, pwd);
	}

	/** Logs in and opens the home screen; waits until it shows the given number of member cards. */
	MainActivity home(int cards) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, WebApi.logIn(phone, pwd)).setup().get();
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
}

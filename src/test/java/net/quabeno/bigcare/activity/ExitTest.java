/*
 * Registers an account on the server, saves its phone and password as the app's login and sets the
 * user id in memory so MainActivity opens signed in; then, with a WelcomeActivity also open, taps
 * the settings tab and its exit entry and checks that the saved login is blank and every tracked
 * screen has finished.
 */
package net.quabeno.bigcare.activity;

import static org.junit.Assert.*;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.WebApi;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.AppManager;
import net.quabeno.bigcare.utils.PreferenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: exit from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Test
	public void exitForgetsTheLoginAndClosesEveryScreen() throws Exception {
		String uid = WebApi.register("13800133001", "secret1");
		PreferenUtil p = new PreferenUtil(RuntimeEnvironment.getApplication());
		p.setUserNmae("13800133001");
		p.setUserPwd("secret1");
		NiceUserInfo.getInstance().setUId(uid);

		// WelcomeActivity is opened first so the check on it shows that exit also finishes screens
		// other than the one holding the button.
		WelcomeActivity other = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_menu2_ll).performClick();
		main.findViewById(R.id.ll_more_exit).performClick();

		assertEquals("", p.getUserName());
		assertEquals("", p.getUserPwd());
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
		assertTrue(AppManager.getInstance().getActivities().isEmpty());
	}
}

/*
 * Drives the launch screen FirstActivity and the WelcomeActivity under Robolectric, and checks
 * where the launch screen goes in each case. Without a saved login, it opens the welcome screen
 * and schedules the stored reminders with the AlarmManager. With a saved login, it logs in through
 * WebApi against the test server. After the main looper is advanced three seconds, it opens
 * MainActivity, or a prefilled LoginActivity when the server refuses the login.
 * startWithSavedLogin writes the preferences before the activity is built, so they are in place
 * when FirstActivity is created. started pops the next started intent from the shadow, so each
 * call consumes one intent.
 */
package net.quabeno.bigcare.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.WebApi;
import net.quabeno.bigcare.alarm_page.AlarmDBHelper;
import net.quabeno.bigcare.alarm_page.AlarmModel;
import net.quabeno.bigcare.alarm_page.AlarmScreen;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.PreferenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the start screen and the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Robolectric's application context for the current test; the preferences, the alarm database
	 * and the AlarmManager are each reached through it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Pops the next intent the activity started and returns its target class name; a second call
	 * sees the following intent, and the call throws a NullPointerException when nothing was
	 * started.
	 */
	private String started(FirstActivity first) {
		return shadowOf(first).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Stores the name and password first, then builds the activity and runs it to resumed through
	 * setup(), so the saved login exists before the screen starts.
	 */
	private FirstActivity startWithSavedLogin(String name, String pwd) {
		PreferenUtil p = new PreferenUtil(app);
		p.setUserNmae(name);
		p.setUserPwd(pwd);
		return Robolectric.buildActivity(FirstActivity.class).setup().get();
	}

	@Test
	public void withoutSavedLoginOpensWelcomeAndSchedulesReminders() {
		// An enabled weekly alarm at hour 7, stored in the alarm database before launch, gives the
		// launch path exactly one reminder to schedule.
		AlarmModel alarm = new AlarmModel();
		alarm.setName("weigh");
		alarm.setEnabled(true);
		alarm.setRepeatWeekly(true);
		alarm.setTimeHour(7);
		alarm.setCreateTime(System.currentTimeMillis());
		// Days 0 to 6 cover the whole week, so an occurrence falls within the next seven days
		// whatever the current day and hour.
		for (int i = 0; i < 7; i++) {
			alarm.setRepeatingDay(i, true);
		}
		new AlarmDBHelper(app).createAlarm(alarm);

		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		assertEquals(WelcomeActivity.class.getName(), started(first));
		assertTrue(first.isFinishing());
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// One stored alarm gives exactly one scheduled alarm.
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm next = am.getNextScheduledAlarm();
		// The trigger must lie ahead of now; a 7 o'clock alarm already past today moves to a later
		// day.
		assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
		// The pending intent's saved intent shows what fires, and it must target AlarmScreen.
		Intent fires = shadowOf(next.operation).getSavedIntent();
		assertEquals(AlarmScreen.class.getName(), fires.getComponent().getClassName());
	}

	/**
	 * A registered account whose login is saved goes to MainActivity, but only after the splash
	 * delay.
	 */
	@Test
	public void savedLoginLogsInAndOpensMain() throws Exception {
		// register returns the new account's uid, which identifies the login once it completes.
		String uid = WebApi.register("13800130001", "secret1");
		List<String> sent = WebApi.requestLines();
		FirstActivity first = startWithSavedLogin("13800130001", "secret1");
		// The login runs off the main thread, so the test polls until the singleton user info
		// holds the registered uid.
		assertTrue(TestSupport.waitFor(() -> uid.equals(NiceUserInfo.getInstance().getUId())));
		// No logged request line may contain a pwd= parameter; the assertion message prints the
		// logged lines if it fails.
		assertFalse(sent.toString(), sent.toString().contains("pwd="));
		// A completed login alone does not navigate: nothing has started before the wait below.
		assertNull(shadowOf(first).getNextStartedActivity());
		// Advancing the main looper three seconds releases the delayed start of MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), started(first));
		assertTrue(first.isFinishing());
	}

	@Test
	public void refusedSavedLoginShowsWhyAndOpensLogin() throws Exception {
		// The account exists with secret2, but the saved password differs, so the server refuses
		// the login.
		WebApi.register("13800130002", "secret2");
		FirstActivity first = startWithSavedLogin("13800130002", "changed");
		// Polls until the server's refusal text appears as the latest toast.
		assertTrue(TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Building LoginActivity from the intent FirstActivity sent shows that the intent carries
		// the saved name and password into the two fields.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("13800130002", ((EditText) login.findViewById(R.id.login_username)).getText().toString());
		assertEquals("changed", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
	}

	@Test
	public void splashOpensOneScreenAfterAReturnAndNoneAfterBack() {
		// A saved login for a phone number with no registered account takes the delayed path, and
		// the path ends at LoginActivity.
		PreferenUtil p = new PreferenUtil(app);
		p.setUserNmae("13800130003");
		p.setUserPwd("secret3");
		// the user leaves and comes back within three seconds
		ActivityController<FirstActivity> splash = Robolectric.buildActivity(FirstActivity.class).setup();
		// Pausing and resuming inside the three seconds must not queue a second navigation: one
		// intent comes out, and the next pop is null.
		splash.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(LoginActivity.class.getName(), started(splash.get()));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		// the user presses back within three seconds
		splash = Robolectric.buildActivity(FirstActivity.class).setup();
		// Destroying the splash before the delay ends must leave nothing started after the wait.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void welcomeButtonsOpenLoginAndRegister() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The first intent is popped before the second click, so each assertion sees only the
		// screen its own button started.
		welcome.findViewById(R.id.welcome_btn_login).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		welcome.findViewById(R.id.welcome_btn_regist).performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}

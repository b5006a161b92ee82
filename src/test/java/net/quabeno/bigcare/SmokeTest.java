package net.quabeno.bigcare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import net.quabeno.bigcare.activity.FirstActivity;
import net.quabeno.bigcare.activity.WelcomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void start() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TestBigCareApplication);
		assertNotNull(System.getProperty("bigcare.host"));
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
	}
}

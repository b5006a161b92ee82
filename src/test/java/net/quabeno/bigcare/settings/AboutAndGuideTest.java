/*
 * Opens the about screen and the user guide from the settings tab of MainActivity, and checks what
 * they do. openFromSettings builds the home screen, switches to the settings tab, clicks one row
 * and returns the intent that row started. Each test then builds its target activity from that
 * intent. The about screen's buttons start a mailto send, a dial to a fixed number and the
 * partners screen. The guide loads a bundled HTML asset into a WebView. The title's left button
 * finishes each of these screens.
 */
package net.quabeno.bigcare.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.MainActivity;
import net.quabeno.bigcare.activity.Setting4MoreActivity;
import net.quabeno.bigcare.activity.Setting4UserGuideActivity;
import net.quabeno.bigcare.activity.SettingMoreAboutPartnerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAndGuideTest {

	private static Intent openFromSettings(int row) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the settings tab before the row is clicked.
		home.findViewById(R.id.main_menu2_ll).performClick();
		home.findViewById(row).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void aboutMailsDialsAndShowsPartners() {
		// The about screen is reached through the row with id ll_more_user_setting_weight.
		Intent open = openFromSettings(R.id.ll_more_user_setting_weight);
		Setting4MoreActivity a = Robolectric.buildActivity(Setting4MoreActivity.class, open).setup().get();
		a.findViewById(R.id.more_about_button1).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Only the mailto scheme is checked, not the recipient.
		assertEquals("mailto", mail.getData().getScheme());
		a.findViewById(R.id.more_about_button2).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		a.findViewById(R.id.more_about_button3).performClick();
		Intent partners = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingMoreAboutPartnerActivity.class.getName(), partners.getComponent().getClassName());
		SettingMoreAboutPartnerActivity p = Robolectric.buildActivity(SettingMoreAboutPartnerActivity.class, partners)
				.setup().get();
		p.findViewById(R.id.btn_title_left).performClick();
		assertTrue(p.isFinishing());
		// The partners screen's back button finishes only that screen, so the about screen needs
		// its own press.
		a.findViewById(R.id.btn_title_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void userGuideLoadsTheGuidePage() throws Exception {
		Intent open = openFromSettings(R.id.ll_more_user_guide);
		Setting4UserGuideActivity g = Robolectric.buildActivity(Setting4UserGuideActivity.class, open).setup().get();
		// The WebView's last loaded URL is read from its shadow.
		String url = shadowOf((WebView) g.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/web/UserGuide_CN.htm", url);
		// Stripping the asset URL prefix opens the same file through the AssetManager, which shows
		// that the page is packaged with the app.
		try (InputStream in = g.getAssets().open(url.substring("file:///android_asset/".length()))) {
			// The \A delimiter makes the Scanner read the whole stream as one token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html"));
		}
		g.findViewById(R.id.btn_title_left).performClick();
		assertTrue(g.isFinishing());
	}
}

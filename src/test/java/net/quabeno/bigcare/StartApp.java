package net.quabeno.bigcare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.quabeno.bigcare.activity.FirstActivity;
import net.quabeno.bigcare.utils.PreferenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs BigCare under Robolectric from its manifest, FirstActivity first, against the stand-in server,
 * follows the screens the app opens, prints the last one's texts and saves its picture.
 * -Duser=PHONE -Dpassword=PWD registers that account on the stand-in first and saves it as the app's login;
 * -Dmember=NAME also adds a family member to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("user"), pwd = System.getProperty("password");
		if (user != null && pwd != null) {
			String uid = WebApi.register(user, pwd);
			if (System.getProperty("member") != null) {
				WebApi.addMember(uid, System.getProperty("member"), "0", "170");
			}
			PreferenUtil prefs = new PreferenUtil(RuntimeEnvironment.getApplication());
			prefs.setUserNmae(user);
			prefs.setUserPwd(pwd);
		}
		Activity screen = open(FirstActivity.class, null);
		System.out.println("screen: " + screen.getClass().getSimpleName());
		for (Intent next; (next = nextScreen(screen)) != null;) {
			screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			System.out.println("screen: " + screen.getClass().getSimpleName());
		}
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("texts:" + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File(System.getProperty("screenshot", "target/start-screen.png")).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}

	/** Creates the screen and, as Android does, shows it unless it finished in onCreate. */
	private static Activity open(Class<? extends Activity> type, Intent intent) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		return controller.get();
	}

	/** Lets the screen work for a while (splash delay, web calls) and returns the screen it opens, if any. */
	private static Intent nextScreen(Activity screen) throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
		}
		return null;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

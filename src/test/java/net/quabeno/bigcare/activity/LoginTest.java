/*
 * Drives LoginActivity through its own views: open builds a fresh screen and keeps it in the login
 * field, and submit fills the name and password fields of that screen and clicks the login button,
 * so open has to run before submit. The tests cover a successful login, the local checks on empty
 * fields, the server's refusal of a number this test never registered, and the e-mail checks in
 * the forgot-password dialog.
 */
package net.quabeno.bigcare.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.WebApi;
import net.quabeno.bigcare.utils.PreferenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 5: logging in and the forgot-password dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private LoginActivity login;

	private void submit(String name, String pwd) {
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(pwd);
		login.findViewById(R.id.login_login).performClick();
	}

	private LoginActivity open() {
		return login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void loginOpensMainSavesLoginAndClosesWelcome() throws Exception {
		WebApi.register("13800131001", "secret1");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		open();
		// The interceptor is attached before the click so it captures the request lines the login
		// sends.
		List<String> sent = WebApi.requestLines();
		// The spaces around the number show the name is trimmed: the saved user name checked below
		// has none.
		submit(" 13800131001 ", "secret1");
		assertTrue(TestSupport.waitFor(login::isFinishing));
		// the password travels in the body, not in the address
		assertFalse(sent.toString(), sent.toString().contains("pwd="));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		PreferenUtil p = new PreferenUtil(login);
		assertEquals("13800131001", p.getUserName());
		assertEquals("secret1", p.getUserPwd());
		// A successful login also finishes the WelcomeActivity opened before it.
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void emptyFieldsAndTheServersRefusalKeepTheScreen() {
		open();
		// A name of only spaces counts as empty, and so does a one-space password next.
		submit("  ", "secret");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		submit("13800131002", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// The login request runs off the main thread, so the server's answer is awaited; the
		// screen stays, nothing starts and no name is saved.
		submit("13800131002", "secret2");
		assertTrue(TestSupport.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", new PreferenUtil(login).getUserName());
	}

	@Test
	public void forgotPasswordChecksTheEmail() {
		open();
		login.findViewById(R.id.tv_forget_pw).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		EditText mail = (EditText) dialog.findViewById(R.id.diaglog_edt_forget_pwd);
		mail.setText("  ");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		mail.setText("name@host");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		// A well-formed address raises no new toast, which the unchanged count shows.
		int shown = ShadowToast.shownToastCount();
		mail.setText("name@host.com");
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals(shown, ShadowToast.shownToastCount());
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
	}
}

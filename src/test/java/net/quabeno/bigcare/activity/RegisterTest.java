/*
 * Exercises RegisterActivity: open builds the screen before each test, fill sets the phone, code
 * and password fields, and registerAs takes the code the server recorded for that phone, taps a
 * gender button and checks the finished screen, the request lines, the saved login and the gender
 * the server stored. The two success tests first request a code with the get-code button, and the
 * last test walks the local field checks one by one and ends on a code the server rejects.
 */
package net.quabeno.bigcare.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.TestSupport;
import net.quabeno.bigcare.WebApi;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.PreferenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Job 4: registering with the code sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private RegisterActivity reg;
	private Button getCode;

	@Before
	public void open() {
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		getCode = (Button) reg.findViewById(R.id.btn_register_get_sms_code);
	}

	private void fill(String phone, String code, String pwd) {
		((EditText) reg.findViewById(R.id.et_register_phone_num)).setText(phone);
		((EditText) reg.findViewById(R.id.et_register_ramdon_num)).setText(code);
		((EditText) reg.findViewById(R.id.et_register_password)).setText(pwd);
	}

	private void toast(String text) {
		// Waits because some toasts only follow a server reply on another thread; the expected
		// text doubles as the failure message.
		assertTrue(text, TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	private void registerAs(int button, String phone, String expectedGender) throws Exception {
		// The code is read from the server's record for this phone, so each caller presses the
		// get-code button for it first.
		fill(phone, StubServer.lastSmsCode(phone), "secret9");
		List<String> sent = WebApi.requestLines();
		reg.findViewById(button).performClick();
		assertTrue(TestSupport.waitFor(reg::isFinishing));
		// The password must travel in the request body, so no request line may carry it.
		assertFalse(sent.toString(), sent.toString().contains("pwd="));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		PreferenUtil p = new PreferenUtil(reg);
		assertEquals(phone, p.getUserName());
		assertEquals("secret9", p.getUserPwd());
		// the gender the server keeps for the account's own member
		assertEquals(expectedGender, WebApi.call("body/getFamilyList", "uid", NiceUserInfo.getInstance().getUId())
				.getJSONArray("r_c").getJSONObject(0).getString("gender"));
	}

	@Test
	public void smsCodeCountsDownAndRegistersAMan() throws Exception {
		fill("13800132001", "", "");
		getCode.performClick();
		toast("验证码已发送");
		assertNotNull(StubServer.lastSmsCode("13800132001"));
		assertFalse(getCode.isEnabled());
		// Right after the code is sent the button shows a 120-second countdown and stays disabled;
		// one idled second later it shows 119.
		assertEquals("120", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("119", getCode.getText().toString());
		// 121 more seconds runs the count past zero (119 - 121 < 0), so the button must be back to
		// its label and enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// The man button is expected to store gender 0 for the account's own member.
		registerAs(R.id.btn_register_man, "13800132001", "0");
	}

	@Test
	public void womanButtonRegistersAWoman() throws Exception {
		fill("13800132002", "", "");
		getCode.performClick();
		toast("验证码已发送");
		// The woman button is expected to store gender 1.
		registerAs(R.id.btn_register_woman, "13800132002", "1");
	}

	@Test
	public void phonePasswordAndCodeChecks() {
		fill("", "", "");
		getCode.performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// A seven-digit number fails the format check and leaves the button enabled with its
		// label, so no countdown started.
		fill("1380013", "", "");
		getCode.performClick();
		toast("手机号码格式不正确");
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// With a valid phone and password but no code, the register button stops at the empty-code
		// check.
		fill("13800132003", "", "secret9");
		reg.findViewById(R.id.btn_register_man).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// A ten-digit number fails the register button's phone check.
		fill("1380013200", "123456", "secret9");
		reg.findViewById(R.id.btn_register_man).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// A five-character password is one short of the six-character minimum.
		fill("13800132003", "123456", "12345");
		reg.findViewById(R.id.btn_register_man).performClick();
		assertEquals("密码不能少于6个字符", ShadowToast.getTextOfLatestToast());
		// Every local check passes here, so the code reaches the server, which answers with its
		// wrong-code toast while the screen stays open.
		fill("13800132003", "123456", "secret9");
		reg.findViewById(R.id.btn_register_woman).performClick();
		toast("验证码错误");
		assertFalse(reg.isFinishing());
	}
}

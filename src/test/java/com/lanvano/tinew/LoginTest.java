/*
 * Drives the login screen end to end against the BackendServer. It covers reaching the screen from
 * the me tab, sending a code with its countdown, code and password login, first-login
 * registration, the server's error messages, and filling the code from an incoming SMS. Helpers
 * type into the EditText nested in each field, fetch sent codes from the server and wait for
 * toasts.
 */
package com.lanvano.tinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvano.tinew.activity.LoginActivity;
import com.lanvano.tinew.activity.MainActivity;
import com.lanvano.tinew.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class LoginTest extends AppTestBase {
	/**
	 * As the tests use them, PARENT has an account and a password, while NEWBIE has none, so a
	 * code login with NEWBIE leads to registration.
	 */
	static final String PARENT = "13800138000", NEWBIE = "13900139000";

	/** From the launcher to the main screen, then the "me" tab with nobody logged in. */
	private LoginActivity openLogin() {
		openMain().findViewById(R.id.btn_me).performClick();
		runUntil("login screen", () -> onTop(LoginActivity.class));
		return current(LoginActivity.class);
	}

	/**
	 * Each field is a compound view whose EditText has the id et; the text goes into that inner
	 * box.
	 */
	private void type(LoginActivity a, int field, String text) {
		((EditText) a.findViewById(field).findViewById(R.id.et)).setText(text);
	}

	/**
	 * Works for both kinds of view: a compound field yields its inner EditText's text, and a plain
	 * TextView such as the send button yields its own.
	 */
	private String text(LoginActivity a, int id) {
		View v = a.findViewById(id);
		if (v.findViewById(R.id.et) != null) v = v.findViewById(R.id.et);
		return ((TextView) v).getText().toString();
	}

	/**
	 * Waits until the phone box is disabled, which the screen does once a code has been sent, then
	 * returns the code the server recorded for that phone.
	 */
	private String sendCode(LoginActivity a, String phone) {
		type(a, R.id.et_phone, phone);
		a.findViewById(R.id.tv_send).performClick();
		runUntil("code sent", () -> !a.findViewById(R.id.et_phone).isEnabled());
		return backend.lastCode(phone);
	}

	/**
	 * Presses login without waiting for the result; the code box also takes a password, as
	 * passwordLoginAndWrongPassword shows.
	 */
	private void login(LoginActivity a, String phone, String code) {
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_checknum, code);
		a.findViewById(R.id.btn_login).performClick();
	}

	private void assertHomeShows(String name) {
		runUntil("main screen", () -> onTop(MainActivity.class));
		TextView user = current(MainActivity.class).findViewById(R.id.tv_username);
		runUntil("user " + name, () -> name.equals(user.getText().toString()));
	}

	/**
	 * Waits for any toast and returns its text. It then resets the shadow, so the next call waits
	 * for a new toast instead of seeing this one again.
	 */
	private String toastAfter(String what) {
		runUntil(what, () -> ShadowToast.getTextOfLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return t;
	}

	@Test
	public void sendCodeLocksPhoneAndCountsDown() {
		LoginActivity a = openLogin();
		type(a, R.id.et_phone, "1380013");
		a.findViewById(R.id.tv_send).performClick();
		// A seven-digit number is refused on the device with a toast, and the next check confirms
		// that it never reached the server.
		assertEquals("\u8bf7\u6b63\u786e\u8f93\u5165\u624b\u673a\u53f7", ShadowToast.getTextOfLatestToast());
		run(500);
		assertNull(backend.lastCode("1380013"));

		sendCode(a, PARENT);
		run(1000);
		// One second after sending, the label starts its countdown from 59 and the button has no
		// click listener. After 60 s more, it offers a new code and takes clicks again.
		assertEquals("59S\u540e\u91cd\u65b0\u83b7\u53d6", text(a, R.id.tv_send));
		assertFalse(a.findViewById(R.id.tv_send).hasOnClickListeners());
		run(60000);
		assertEquals("重新获取验证码", text(a, R.id.tv_send));
		assertTrue(a.findViewById(R.id.tv_send).hasOnClickListeners());
	}

	@Test
	public void codeLoginOpensHomeWithTheAccount() {
		LoginActivity a = openLogin();
		login(a, PARENT, sendCode(a, PARENT));
		assertHomeShows("张小明");
		// A successful login stores the phone under PHONE and takes the login screen off the top.
		assertEquals(PARENT, PrefsUtils.getString("PHONE", ""));
		assertFalse(onTop(LoginActivity.class));
	}

	@Test
	public void firstLoginSetsPasswordAndRegisters() {
		LoginActivity a = openLogin();
		login(a, NEWBIE, sendCode(a, NEWBIE));
		runUntil("set-password layout", () -> a.findViewById(R.id.ll_setpwd).isShown());
		assertFalse(a.findViewById(R.id.ll_login).isShown());
		assertTrue(visibleTexts(a.findViewById(R.id.fl_head)).contains("首次登录完善信息"));

		// each refused form sends nothing: the stand-in takes only one register per verified code
		String[][] refused = {{"", "secret1", "secret1", "\u8bf7\u8f93\u5165\u59d3\u540d"}, {"小刚", "secret1", "secret2", "\u524d\u540e\u5bc6\u7801\u4e0d\u4e00\u81f4\uff01"},
				{"小刚", "abc", "abc", "\u5bc6\u7801\u5fc5\u987b\u4ecb\u4e8e6-18\u4f4d\u4e4b\u95f4"}};
		for (String[] f : refused) {
			type(a, R.id.et_name, f[0]);
			type(a, R.id.et_pwd, f[1]);
			type(a, R.id.et_pwds, f[2]);
			a.findViewById(R.id.btn_save).performClick();
			assertEquals(f[3], toastAfter(f[3]));
			// The pause gives a refused form time to reach the server if it were sent, which would
			// spoil the final valid register.
			run(300);
		}
		type(a, R.id.et_name, "小刚");
		type(a, R.id.et_pwd, "secret1");
		type(a, R.id.et_pwds, "secret1");
		a.findViewById(R.id.btn_save).performClick();
		assertHomeShows("小刚");
		assertEquals(NEWBIE, PrefsUtils.getString("PHONE", ""));
	}

	@Test
	public void codeLoginAndRegisterGoOnlyOverHttps() throws Exception {
		LoginActivity a = openLogin();
		// Called only once the login screen is up. From here on only https reaches the server, so
		// the test passes only if sending the code, logging in and registering all use https.
		noPlainHttp();
		login(a, NEWBIE, sendCode(a, NEWBIE));
		runUntil("set-password layout", () -> a.findViewById(R.id.ll_setpwd).isShown());
		type(a, R.id.et_name, "小刚");
		type(a, R.id.et_pwd, "secret1");
		type(a, R.id.et_pwds, "secret1");
		a.findViewById(R.id.btn_save).performClick();
		runUntil("registered", () -> NEWBIE.equals(PrefsUtils.getString("PHONE", "")));
	}

	@Test
	public void passwordLoginAndWrongPassword() {
		LoginActivity a = openLogin();
		// The code box doubles as the password box: a wrong password gives one toast, and the
		// right one opens home.
		login(a, PARENT, "abc124");
		assertEquals("密码错误", toastAfter("wrong password"));
		login(a, PARENT, "abc123");
		assertHomeShows("张小明");
	}

	@Test
	public void wrongOrExpiredCodeShowsTheMessage() {
		LoginActivity a = openLogin();
		String code = sendCode(a, PARENT);
		// Picks a code that is sure to differ from the one sent.
		login(a, PARENT, code.equals("0000") ? "0001" : "0000");
		assertEquals("验证码错误", toastAfter("wrong code"));
		// A lifetime of 0 makes the code just sent count as expired when it is checked again.
		backend.codeLifetimeMs = 0;
		login(a, PARENT, code);
		assertEquals("验证码已过期，请重新获取", toastAfter("expired code"));
		// An unregistered phone with a password is refused with its own message. After all three
		// failures the login screen is still on top.
		login(a, NEWBIE, "secret1");
		assertEquals("该手机号尚未注册，请用验证码登录", toastAfter("unregistered"));
		assertTrue(onTop(LoginActivity.class));
	}

	/** An SMS-DELIVER pdu (no SMSC, UCS2 text) as the radio hands it to SMS_RECEIVED. */
	private static byte[] pdu(String body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// UCS2 here is UTF-16 big-endian with two bytes per character, so a 20-character body
		// gives 40 data bytes.
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		o.write(0); // no SMSC
		o.write(0x04); // SMS-DELIVER
		o.write(8); // sender: 8 digits, national, semi-octets
		o.write(0x81);
		o.writeBytes(new byte[] {0x01, 0x60, 0x09, 0x00});
		o.write(0); // protocol
		o.write(0x08); // UCS2
		o.writeBytes(new byte[] {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23}); // time stamp
		// For UCS2 the length counts octets, so the byte count goes in. write keeps only the low
		// eight bits, so a body must stay within 127 characters.
		o.write(ud.length);
		o.writeBytes(ud);
		return o.toByteArray();
	}

	/**
	 * Broadcasts the pdu as the system would, in the 3gpp format, then runs 100 ms so that a
	 * registered receiver can handle it.
	 */
	private void receiveSms(String body) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] {pdu(body)});
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		run(100);
	}

	@Test
	public void smsCodeFillsTheCodeField() {
		LoginActivity a = openLogin();
		// Only a message that has both the bracketed prefix and a code fills the box. A code
		// without the prefix, or the prefix without a code, leaves the box empty.
		receiveSms("您的短信验证码是：5678，请勿告诉他人");
		receiveSms("【示例课堂】欢迎使用");
		assertEquals("", text(a, R.id.et_checknum));
		receiveSms("【示例课堂】您的短信验证码是：1234");
		assertEquals("1234", text(a, R.id.et_checknum));
	}

	@Test
	public void backClosesTheLoginScreen() {
		LoginActivity a = openLogin();
		a.findViewById(R.id.Button_Previous).performClick();
		runUntil("main screen", () -> onTop(MainActivity.class));
		// The title bar's back button finishes the login activity; the next step destroys it and
		// returns MainActivity to the top.
		assertTrue(a.isDestroyed());
	}
}

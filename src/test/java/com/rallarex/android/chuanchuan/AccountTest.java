/*
 * Robolectric tests of the account screens that run against the backend test double, with users
 * and SMS codes looked up through UserApi. Each test drives the activities through the AppTesting
 * helpers: opening screens, typing, clicking, and waiting for asynchronous results. It then checks
 * the toast, the cached user, or the next activity started. Numbers are unique per test so the
 * users do not collide.
 */
package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.user.ForgetPasswordActivity;
import com.rallarex.android.chuanchuan.controller.user.LoginActivity;
import com.rallarex.android.chuanchuan.controller.user.RegisterActivity;
import com.rallarex.android.chuanchuan.controller.user.WebViewActivity;

import org.junit.Test;

import backend.UserApi;

/** Register, log in, a forgotten password, the agreement from login and an expired token. */
public class AccountTest extends AppTesting {

	@Test
	public void registerWithSmsCodeOpensMain() {
		RegisterActivity register = tapAndOpen(open(LoginActivity.class), R.id.register, RegisterActivity.class);
		type(register, R.id.phone, "13800000001");
		click(register, R.id.get_check_code);
		// The code exists only after the app has sent the request, so the test waits for it before
		// typing it in.
		waitFor(() -> UserApi.smsCode("13800000001") != null);
		type(register, R.id.check_code, UserApi.smsCode("13800000001"));
		type(register, R.id.password, "secret1");
		type(register, R.id.confirm_password, "secret1");
		click(register, R.id.register);
		waitFor(() -> UserCache.getUser() != null);
		assertEquals("13800000001", UserCache.getUser().getMobile());
		// Registering must start MainActivity and close the register screen.
		next(register, MainActivity.class);
		assertTrue(register.isFinishing());
	}

	@Test
	public void registerChecksInputBeforeSending() {
		RegisterActivity register = open(RegisterActivity.class);
		// A seven-digit number must be rejected with a toast before any code is requested.
		type(register, R.id.phone, "1380000");
		click(register, R.id.get_check_code);
		assertEquals("请输入正确的手机号码", toast());
		type(register, R.id.phone, "13800000002");
		type(register, R.id.check_code, "123456");
		// Three characters is below the 6-16 length rule.
		type(register, R.id.password, "123");
		type(register, R.id.confirm_password, "123");
		click(register, R.id.register);
		assertEquals("密码为6-16位", toast());
		type(register, R.id.password, "secret1");
		type(register, R.id.confirm_password, "secret2");
		click(register, R.id.register);
		assertEquals("两次输入的密码不一致", toast());
		// Every check failed locally, so no SMS code was issued and no user was cached.
		assertNull(UserApi.smsCode("13800000002"));
		assertNull(UserCache.getUser());
	}

	@Test
	public void loginShowsServerMessageOrOpensMain() {
		UserApi.createUser(backend, "13800000003", "secret1");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.phone, "13800000003");
		type(login, R.id.password, "wrong99");
		click(login, R.id.login);
		// The toast shows the server's own error message, and a failed login leaves no cached
		// user.
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertNull(UserCache.getUser());
		type(login, R.id.password, "secret1");
		click(login, R.id.login);
		waitFor(() -> UserCache.getUser() != null);
		next(login, MainActivity.class);
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		UserApi.createUser(backend, "13800000004", "secret1");
		ForgetPasswordActivity forget = tapAndOpen(open(LoginActivity.class), R.id.forget, ForgetPasswordActivity.class);
		type(forget, R.id.phone, "13800000004");
		click(forget, R.id.get_check_code);
		waitFor(() -> UserApi.smsCode("13800000004") != null);
		type(forget, R.id.check_code, UserApi.smsCode("13800000004"));
		type(forget, R.id.password, "newpass1");
		type(forget, R.id.confirm_password, "newpass1");
		click(forget, R.id.submit);
		// The screen closes once the reset succeeds. Logging in with the new password then proves
		// it was stored.
		waitFor(forget::isFinishing);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.phone, "13800000004");
		type(login, R.id.password, "newpass1");
		click(login, R.id.login);
		waitFor(() -> UserCache.getUser() != null);
	}

	@Test
	public void agreementOpensFromLogin() {
		WebViewActivity fromLogin = tapAndOpen(open(LoginActivity.class), R.id.agreement, WebViewActivity.class);
		String url = shadowOf((WebView) fromLogin.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The agreement page must load this exact URL in the WebView.
		assertEquals("http://api.service.example/set/agreement.htm", url);
		assertTrue(texts(fromLogin.getWindow().getDecorView()).contains("用户使用协议"));
	}

	@Test
	public void expiredTokenReturnsToLoginOnce() {
		signIn("13800000006");
		// Changing the stored token on the backend makes the app's saved token stale, as if the
		// account had signed in elsewhere.
		UserApi.byMobile(backend, "13800000006").put("accessToken", "another-device");
		MainActivity main = open(MainActivity.class);
		waitFor(() -> UserCache.getUser() == null);
		// settle lets any further pending work run, so a second Login launch would show up below.
		settle();
		Intent first = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName());
		// The "AGAIN" extra tells LoginActivity that it was reached because the session expired.
		assertEquals("again", first.getStringExtra("AGAIN"));
		// A second started activity would mean the expiry was handled more than once.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}
}
